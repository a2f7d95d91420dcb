/*
 * Shows a list of station models in a RecyclerView, where each row's view type comes from the
 * model's type string, and asks a listener for more data when the last row is bound. Two lists are
 * shared: latestlist is what is displayed and fullList is what the title filter searches. The
 * isLoading flag is set when more data is requested and cleared only in notifyDataChanged, so
 * callers must use that method after adding items. Tapping a row calls playStation, which saves
 * the station to shared preferences, restarts MusicService and opens Player_Activity.
 */
package com.ixderex.radiosongs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.joooonho.SelectableRoundedImageView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

public class FmRadio_ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String MY_PREFS_NAME = "FMRADIO";
    /**
     * Rows whose type is exactly "movie" get TYPE_MOVIE; any other type string gets TYPE_LOAD,
     * which shows a progress row.
     */
    public final int TYPE_MOVIE = 0;
    public final int TYPE_LOAD = 1;
    /**
     * Stops onLoadMore from firing again on later binds while a page is still being fetched.
     */
    boolean isLoading = false;
    /**
     * Once set false through setMoreDataAvailable, binding the last row no longer asks for more
     * data.
     */
    boolean isMoreDataAvailable = true;
    public OnLoadMoreListener loadMoreListener;
    private Context context;
    List<FmRadio_Model> latestlist;
    private List<FmRadio_Model> fullList;

    /**
     * latestlist is the list shown and replaced by filtering; fullList is the full list that
     * filtering searches.
     */
    public FmRadio_ListAdapter(Context context, List<FmRadio_Model> latestlist, List<FmRadio_Model> fullList) {
        this.fullList = fullList;
        this.context = context;
        this.latestlist = latestlist;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // A recycled view would otherwise keep running an animation that was started while it was
        // visible.
        holder.itemView.clearAnimation();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_MOVIE)
            return new MovieHolder(inflater.inflate(R.layout.row_video, parent, false));
        else
            return new LoadHolder(inflater.inflate(R.layout.row_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example: with 20 items, binding position 19 calls onLoadMore once, and later binds of
        // position 19 skip the call until notifyDataChanged resets isLoading. The check comes
        // before the type test, so a trailing progress row also triggers it.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
            // Progress rows have no data to bind.
            if (getItemViewType(position) == TYPE_MOVIE) {
                ((MovieHolder) holder).bindData(latestlist.get(position));
            }
    }

    @Override
    public int getItemViewType(int position) {
        return ((latestlist.get(position).type.equals("movie") ) ? TYPE_MOVIE : TYPE_LOAD  );
    }

    @Override
    public int getItemCount() {
        return latestlist.size();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataSetChanged is final method so we can't override it
         call adapter.notifyDataChanged(); after update the list
         */
    public void notifyDataChanged() {
        // With isLoading cleared, the next bind of the last row can request another page.
        notifyDataSetChanged();
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    interface OnLoadMoreListener {
        void onLoadMore();
    }

    static class AdmobHolder extends RecyclerView.ViewHolder {
        public AdmobHolder(View itemView) {
            super(itemView);
            // Looks up the ad view by that id and loads an ad built with default request options.
            AdView mAdView = itemView.findViewById(R.id.activity_chooser_view_content);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

        }
    }

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    public class MovieHolder extends RecyclerView.ViewHolder {
        /**
         * Position in fullList from indexOf, or -1 if the station is not there. FmRadio_Model does
         * not override equals, so only the same object that is held in fullList is found.
         */
        private int finalposition;
        TextView imagetitle;
        SelectableRoundedImageView img_thumbnail;

        /**
         * Copied on every bind because the click listener is created once per holder, and recycled
         * holders must play the station that is currently bound.
         */
        String POST_ID;
        String POST_TITLE;
        String POST_IMG;
        String POST_URL;

        public MovieHolder(View itemView) {
            super(itemView);
            imagetitle = itemView.findViewById(R.id.imagetitle);
            img_thumbnail = itemView.findViewById(R.id.img_thumbnail);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The station's place in the full list, which next and previous walk, also
                    // while a search shows fewer rows.
                    playStation(context, POST_ID, POST_TITLE, POST_URL, POST_IMG, finalposition);
                }
            });
        }

        void bindData(FmRadio_Model station) {
            POST_ID = station.post_id;
            POST_TITLE = station.post_title;
            POST_IMG = station.post_img;
            POST_URL = station.post_url;
            finalposition = fullList.indexOf(station);

            imagetitle.setText(POST_TITLE);

            // Glide loads the image asynchronously and binds the request to this view.
            Glide.with(context).load(POST_IMG).into(img_thumbnail);
        }
    }

    /**
     * Plays a station as a tapped row does; position is where next and previous go on from.
     */
    public static void playStation(Context context, String POST_ID, String POST_TITLE, String POST_URL, String POST_IMG, int position) {
        // Stopping first makes the startService call below create the service again, instead of
        // only passing a command to an instance that is already running.
        context.stopService(new Intent(context, MusicService.class));
        SharedPreferences.Editor prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString("NewStationId", POST_ID);
        prefs.putString("NewStationName", POST_TITLE);
        prefs.putString("NewStationURL", POST_URL);
        prefs.putString("NewStationImage", POST_IMG);
        prefs.putInt("position", position);
        prefs.putString("play", "buffer");
        // apply updates the in-memory preferences at once, so the service that starts next reads
        // the new values.
        prefs.apply();
        context.startService(new Intent(context, MusicService.class));
        // Requires MainActivity.mLayout to be set before any station is played.
        MainActivity.mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        // The context must be an Activity, since the transition call casts it.
        Intent intent = new Intent(context, Player_Activity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                // Runs on a background thread, so the shown list is replaced only in publishResults.
                List<FmRadio_Model> shown;

                // An empty query shows fullList itself, not a copy.
                if (charString.isEmpty()) {

                    shown = fullList;
                } else {
                    List<FmRadio_Model> filteredList = new ArrayList<>();
                    for (FmRadio_Model row : fullList) {

                        // case-insensitive match on the station title
                        if (row.post_title.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    shown = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast needs an ArrayList, so an empty query requires fullList itself to be
                // an ArrayList.
                latestlist = (ArrayList<FmRadio_Model>) filterResults.values;
                // Only redraws the list; isLoading is left as it is.
                notifyDataSetChanged();
            }
        };
    }
}
