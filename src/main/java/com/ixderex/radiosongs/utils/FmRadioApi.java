package com.ixderex.radiosongs.utils;

import com.ixderex.radiosongs.FmRadio_Model;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FmRadioApi {
    /**
     * An int is never null, so startrow is always sent, e.g. ixderex.php?startrow=20.
     */
    @GET("ixderex.php")
    Call<List<FmRadio_Model>> getMovies(@Query("startrow") int startrow);
}
