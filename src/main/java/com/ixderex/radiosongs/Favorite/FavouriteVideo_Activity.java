/*
 * Reads every saved favourite row once in onCreate, copies each into an in-memory list, and shows
 * the list as a three-column grid of title and thumbnail. Tapping a cell hands that station, with
 * its stored list position, to FmRadio_ListAdapter.playStation. The cursor and helper are closed
 * before the grid is built, so the adapter only reads the copied list. Favourites added or removed
 * later appear only when the activity is created again.
 */
package com.ixderex.radiosongs.Favorite;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixderex.radiosongs.FmRadio_ListAdapter;
import com.ixderex.radiosongs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stations saved in PHONE_CONTACTS; a tap plays one as a tap in the main list does, from
 * its saved position.
 */
public class FavouriteVideo_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Final so the anonymous adapter below can capture it; an empty table leaves it empty, and
        // the grid then shows no cells.
        final List<FavouriteVideo_Model> favourites = new ArrayList<>();
        SqlHandler sqlHandler = new SqlHandler(this);
        Cursor cursor = sqlHandler.selectQuery("SELECT * FROM PHONE_CONTACTS");
        while (cursor.moveToNext()) {
            FavouriteVideo_Model station = new FavouriteVideo_Model();
            station.post_id = cursor.getString(cursor.getColumnIndex("NewStationId"));
            station.post_title = cursor.getString(cursor.getColumnIndex("NewStationName"));
            station.post_url = cursor.getString(cursor.getColumnIndex("NewStationURL"));
            station.post_img = cursor.getString(cursor.getColumnIndex("NewStationImage"));
            // SqlHandler declares NewPosition as TEXT, and getInt reads it back as a number.
            // Keeping the position lets next and previous carry on from where the station sits in
            // the main list.
            station.position = cursor.getInt(cursor.getColumnIndex("NewPosition"));
            favourites.add(station);
        }
        // Both can close here because every row has already been copied into favourites.
        cursor.close();
        sqlHandler.close();

        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
                // row_video cell.
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.row_video, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final FavouriteVideo_Model station = favourites.get(position);
                ((TextView) holder.itemView.findViewById(R.id.imagetitle)).setText(station.post_title);
                Glide.with(FavouriteVideo_Activity.this).load(station.post_img)
                        .into((ImageView) holder.itemView.findViewById(R.id.img_thumbnail));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // As FavouritesTest checks, this stores the station and its position,
                        // marks it buffering, starts MusicService and opens Player_Activity.
                        FmRadio_ListAdapter.playStation(FavouriteVideo_Activity.this, station.post_id,
                                station.post_title, station.post_url, station.post_img, station.position);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return favourites.size();
            }
        });
        setContentView(recyclerView);
    }
}
