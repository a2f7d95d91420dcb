/*
 * Retrofit interface that issues a GET to recent.php and parses the reply as a list of
 * FavouriteVideo_Model.
 */
package com.ixderex.radiosongs.utils;

import com.ixderex.radiosongs.Favorite.FavouriteVideo_Model;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FavouriteVideoApi {
    /**
     * Because startrow is a primitive int, it is always appended, e.g. recent.php?startrow=0 for
     * the first request.
     */
    @GET("recent.php")
    Call<List<FavouriteVideo_Model>> getMovies(@Query("startrow") int startrow);
}
