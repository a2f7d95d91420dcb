/*
 * Shows a grid of radio stations and controls playback and the sleep timer for them. Pages of
 * stations come from the Retrofit FmRadioApi and are added to latestlist, whose size is the offset
 * LoadMoreRunnable passes to load() when the adapter asks for more. Playback state is kept in the
 * "FMRADIO" shared preferences: a "play" status read on back press, plus the current position and
 * station fields that onForward and onRewind rewrite between stopping and restarting MusicService.
 * Exit_Bus, Forward_Bus and Rewind_Bus events arrive on the main thread once onCreate registers
 * with EventBus. The sleep timer stores its length in milliseconds under "sleep" in the "SLEEP"
 * preferences, which onCreate and onDestroy reset to 0, and a CountDownTimer stops the service and
 * closes the activity when it runs out.
 */
package com.ixderex.radiosongs;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixderex.radiosongs.Favorite.FavouriteVideo_Activity;
import com.ixderex.radiosongs.utils.FmRadioApi;
import com.ixderex.radiosongs.utils.ServiceGenerator;
import com.rey.material.widget.ProgressView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * The other classes declare the same "FMRADIO" name, so a rename must change theirs too.
     */
    public static final String MY_PREFS_NAME = "FMRADIO";
    DrawerLayout drawerLayout;
    private static final String TAG = "Fm Channel";
    /**
     * Static, so each new instance overwrites these with its own views, and they point at the
     * views of the most recently created activity.
     */
    public static SlidingUpPanelLayout mLayout;
    public static TextView stationname;
    public static ImageView stationimage;
    public static ImageView headerimageView;
    public static TextView headername;
    public static TextView headersubname;
    public static TextView statiooffline;
    public static ImageButton playstop;
    public static EqualizerView equalizer;
    RecyclerView recyclerView;
    FmRadio_ListAdapter adapter;
    FmRadioApi api;

    SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressView progressBarrecycle;
    public static ProgressView progressview;
    private Menu mMenu;

    private TextView timertext,changetimer;
    private View timerline;

    /**
     * Sleep length in milliseconds from the timer dialog's seekbar, 100000 per step. It outlives
     * each dialog, so pressing set without moving the bar reuses the last value.
     */
    private int valueseekbar;
    private RelativeLayout playerview;

    private SearchView searchView;
    /**
     * Running sleep countdown, or null. Each path that starts or stops the timer first cancels and
     * nulls it, so this activity keeps at most one countdown.
     */
    CountDownTimer waitTimer;

    /**
     * Index last chosen by onForward or onRewind, written back to the "position" preference.
     */
    private int finalposition;
    /**
     * Every station loaded so far, in the order the pages arrived. Its size is the offset for the
     * next page, and the "position" preference is an index into it.
     */
    List<FmRadio_Model> latestlist;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // onExit(Exit_Bus) relaunches this activity with this extra, so this instance finishes at
        // once and skips all setup below.
        Boolean exit = getIntent().getBooleanExtra("Exit me", false);
        // An instance started this way also never registers with EventBus or loads stations.
        if(exit){
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return;
        }

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
            drawerLayout = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                    toolbar, R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);

            // The toggle follows drawer slides so the toolbar icon matches the drawer, and
            // syncState sets the icon to the drawer's current state.
            drawerLayout.setDrawerListener(drawerToggle);
            drawerToggle.syncState();

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            // Registration comes after the exit check, so an instance that finishes at once gets
            // no bus events.
            EventBus.getDefault().register(MainActivity.this);

            recyclerView = findViewById(R.id.recycler_view);
            mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
            progressBarrecycle = findViewById(R.id.progressBarrecycle);
            progressBarrecycle.setVisibility(View.VISIBLE);
            latestlist = new ArrayList<FmRadio_Model>();
            adapter = new FmRadio_ListAdapter(MainActivity.this, latestlist, latestlist);
            recyclerView.setHasFixedSize(true);

            // Three columns, scrolling vertically.
            GridLayoutManager layoutManager = new GridLayoutManager(MainActivity.this, 3,LinearLayoutManager.VERTICAL,false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.setLoadMoreListener(new FmRadio_ListAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Posting defers the load to a later pass of the main loop, outside the
                    // adapter callback that asked for more.
                    recyclerView.post(new LoadMoreRunnable(MainActivity.this));
                }
            });


            api = ServiceGenerator.createService(FmRadioApi.class);
            // The first page starts at offset 0.
            load(0);

            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // Refresh drops every loaded station, shows the spinner and reloads from
                    // offset 0. Load-more is switched back on because an earlier empty page may
                    // have switched it off.
                    adapter.notifyDataChanged();
                    latestlist.clear();
                    mSwipeRefreshLayout.setRefreshing(true);
                    load(0);
                    adapter.setMoreDataAvailable(true);
                }
            });
            mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
            timerline = findViewById(R.id.timerline);
            timerline.setVisibility(View.GONE);
            changetimer = findViewById(R.id.changetimer);
            timertext = findViewById(R.id.timertext);
            mLayout = findViewById(R.id.sliding_layout);

            progressview = findViewById(R.id.progressview);
            stationname = findViewById(R.id.stationname);
            statiooffline = findViewById(R.id.statiooffline);
            stationimage = findViewById(R.id.stationimage);
            playstop = findViewById(R.id.playstop);
            equalizer = findViewById(R.id.equalizer_view);
            playerview = findViewById(R.id.playerview);
            // The player panel starts hidden and stays so until something else changes its state.
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

            mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, Player_Activity.class));
                }
            });
            mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {
                    Log.i(TAG, "onPanelSlide, offset " + slideOffset);
                }

                @Override
                public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                    Log.i(TAG, "onPanelStateChanged " + newState);
                }
            });
            // Tapping the faded area over the list collapses the panel instead of passing the tap
            // through.
            mLayout.setFadeOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            });
            playerview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MainActivity.this, Player_Activity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                }
            });
            changetimer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    timersetting();
                }
            });
            // Each launch starts with no sleep timer, so the timer dialog hides its stop button
            // until one is set.
            SharedPreferences.Editor editor = getSharedPreferences("SLEEP", MODE_PRIVATE).edit();
            editor.putInt("sleep", 0);
            editor.apply();


    }


    @Override
    protected void onPause() {
        super.onPause();
        // Close Search box
        if (searchView != null && !searchView.equals("null")) {
            if (!searchView.isIconified()) {
                searchView.setIconified(true);
            }
            // Clears the query and collapses the search action, so the search box is closed when
            // the activity comes back.
            searchView.setQuery("", false);
            searchView.setIconified(true);
            if (mMenu != null) {
                mMenu.findItem(R.id.action_search).collapseActionView();
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back handles things in order: an open drawer, then an open search box, and only then the
        // choice between leaving playback running and asking to exit.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (!searchView.isIconified()) {
            searchView.setIconified(true);
        }else {
            //Chech Service Playing or stop
            SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
            String playstatus = prefs.getString("play", "no");
            if (playstatus != null && !playstatus.isEmpty() && !playstatus.equals("null")) {

                // Only "yes" keeps playback: an expanded panel collapses first, otherwise the task
                // goes to the background with the service still running. Any other stored value,
                // such as "no" or "buffer", opens the exit dialog.
                if (playstatus.equals("yes")) {

                    if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    } else {

                        moveTaskToBack(true);
                    }
                } else {
                    exitapp();

                }

            } else {

                exitapp();
            }



        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        getMenuInflater().inflate(R.menu.main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Lets the expanded search box take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.setQuery("", false);
                searchView.setIconified(true);
                if (mMenu != null) {
                    mMenu.findItem(R.id.action_search).collapseActionView();
                }
                // Filtered after the clearing above, since its empty text resets the filter.
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newState) {
                // Each keystroke refilters the station list at once.
                adapter.getFilter().filter(newState);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        boolean handled = false;
        int id = item.getItemId();
        // The timer item opens the same sleep dialog as the timer line's change button. Every
        // other item goes to the default handling.
        if (id == R.id.action_timer) {
            timersetting();
            handled = true;
        }

        if (!handled)
            handled = super.onOptionsItemSelected(item);

        return handled;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_favourite) {
            Intent i = new Intent(MainActivity.this, FavouriteVideo_Activity.class);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        } else if (id == R.id.nav_cantact) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            // The mail is sent through a chooser. With no mail app the catch below shows a toast
            // instead of crashing.
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@radioapp.example"});

            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            i.putExtra(Intent.EXTRA_TEXT, "body of email");
            try {
                startActivity(Intent.createChooser(i, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(MainActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }


        } else if (id == R.id.nav_share) {
            sharenow();


        }else if (id == R.id.nav_review) {
            Reviewnow();


        }else if (id == R.id.nav_exit) {
            exitapp();
        }

        // The drawer closes after any item, and returning true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Requests the page starting at index: 0 on first load or refresh, latestlist.size() from
     * LoadMoreRunnable. On Android, enqueue runs the request off the main thread and delivers the
     * callbacks on it, so they can touch views directly.
     */
    final void load(final int index) {
        Call<List<FmRadio_Model>> call = api.getMovies(index);
        call.enqueue(new Callback<List<FmRadio_Model>>() {
            @Override
            public void onResponse(Call<List<FmRadio_Model>> call, final Response<List<FmRadio_Model>> response) {
                if (response.isSuccessful()) {
                    // An empty page tells the adapter to stop asking for more. Adding the empty
                    // list below changes nothing.
                    if (response.body().isEmpty()) {
                        adapter.setMoreDataAvailable(false);
                    }
                    latestlist.addAll(response.body());
                    adapter.notifyDataChanged();

                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    // The centre spinner made visible in onCreate is hidden only here, after a
                    // successful page.
                    progressBarrecycle.setVisibility(View.GONE);

                } else {

                    // Errors only log and stop the refresh spinner. latestlist and the load-more
                    // state stay as they were.
                    Log.e(TAG, " Response Error " + response.code());
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<List<FmRadio_Model>> call, Throwable t) {

                Log.e(TAG, " Response Error " + t.getMessage());
                mSwipeRefreshLayout.setRefreshing(false);

            }
        });
    }

    public void exitapp(){
        // "Exit" stops MusicService and closes the activity. "Review Now" closes the activity and
        // opens the store listing. Cancelling the dialog leaves everything running.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this,R.style.MyAlertDialogStyle);

        builder.setMessage("We need your Review for feature app update. Review Now")
                .setTitle(getResources().getString(R.string.exit_app))
                .setCancelable(true)
                .setPositiveButton("Exit",
                        new DialogInterface.OnClickListener() {

                            public void onClick(final DialogInterface dialog, final int id) {
                                Log.d("CDA", "onBackPressed Called");
                                MainActivity.this.stopService(new Intent(MainActivity.this, MusicService.class));
                                finish();

                            }



                        });
        builder.setNegativeButton("Review Now",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                        finish();
                        Reviewnow();

                    }
                });


        AlertDialog alert = builder.create();
        alert.show();


            // AlertDialog builds its buttons only when shown, so the colours are set after show().
            Button buttonbackground1 = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            buttonbackground1.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));

        Button buttonbackground = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        buttonbackground.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorAccent));


    }
    private void Reviewnow(){
        try {
            // Opens the store page through a market URI. Any failure, such as no app handling that
            // scheme, is only logged.
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("market://details?id=com.ixderex.radiosongs"));
            startActivity(marketIntent);
        } catch (Exception e) {
            Log.e("Ringdroid", "Couldn't show privacy dialog");
        }
    }
    private void sharenow(){
        // Shares the app's share text and the store link as plain text.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_share)+" https://play.google.com/store/apps/details?id=com.ixderex.radiosongs");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }


    public void timersetting() {
        // The seekbar sets valueseekbar, set saves it and starts the countdown, and stop stores 0
        // and cancels the countdown.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_timer_layout);

        TextView closebutton = dialog.findViewById(R.id.closebutton);
        final TextView stopbutton = dialog.findViewById(R.id.stopbutton);
        final TextView setbutton = dialog.findViewById(R.id.setbutton);
        final TextView hours = dialog.findViewById(R.id.hours);
        final TextView minutes = dialog.findViewById(R.id.minutes);
        SeekBar seekbar = dialog.findViewById(R.id.seekbar);

        setbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A zero length does nothing and leaves the dialog open.
                if (valueseekbar > 0) {
                    // The raw millisecond count shows only until the countdown's ticks overwrite
                    // it.
                    timertext.setText(String.valueOf(valueseekbar));
                    timerline.setVisibility(View.VISIBLE);

                    SharedPreferences.Editor editor = getSharedPreferences("SLEEP", MODE_PRIVATE).edit();
                    editor.putInt("sleep", valueseekbar);
                    editor.apply();
                    sleeptime();
                    dialog.dismiss();
                }

            }
        });
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        SharedPreferences prefs = getSharedPreferences("SLEEP", MODE_PRIVATE);
        int sleepingtime = prefs.getInt("sleep", 0);
        // The stop button appears only when a timer was set since this activity was created,
        // because onCreate and stop both store 0.
        if (sleepingtime > 0) {

            stopbutton.setVisibility(View.VISIBLE);
        } else {

            stopbutton.setVisibility(View.GONE);
        }
        stopbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = getSharedPreferences("SLEEP", MODE_PRIVATE).edit();
                editor.putInt("sleep", 0);
                editor.apply();
                if (waitTimer != null) {
                    waitTimer.cancel();
                    waitTimer = null;
                }
                timerline.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress 36 gives 3600000 ms, which is 3600 seconds: hours1 is 1, secondsLeft 0
                // and minutes1 0, shown as "01" and "0". Progress 1 gives 100 seconds, shown as
                // "00" and "1".
                valueseekbar = 100000 * progress;

                int timeSecounds = valueseekbar / 1000;
                int hours1 = timeSecounds / 3600;
                int secondsLeft = timeSecounds - hours1 * 3600;
                int minutes1 = secondsLeft / 60;

                hours.setText("0" + hours1);
                minutes.setText(String.valueOf(minutes1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        dialog.show();

    }

    /**
     * Restarts the countdown from the stored "sleep" value. 86400000 ms is 24 hours, and a value
     * at or above it only cancels the running countdown without starting a new one.
     */
    public void sleeptime() {
        SharedPreferences prefs = getSharedPreferences("SLEEP", MODE_PRIVATE);

        int sleepingtime = prefs.getInt("sleep", 0);

        int maxSleepTime = 86400000;

        if (sleepingtime < maxSleepTime) {
            if (waitTimer != null) {
                waitTimer.cancel();
                waitTimer = null;
            }
            reverseTimer(sleepingtime, timertext);


        } else {
            if (waitTimer != null) {
                waitTimer.cancel();
                waitTimer = null;
            }
        }
    }

    /**
     * CountDownTimer takes the first argument as milliseconds and ticks once a second.
     */
    public void reverseTimer(int Seconds, final TextView tv) {
        tv.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.green));
        waitTimer = new CountDownTimer(Seconds, 1000) {
            public void onTick(long millisUntilFinished) {

                // Shows whole minutes, then the seconds left over after them. For example, 150000
                // ms shows "2 min, 30 sec".
                tv.setText(String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                ));
            }

            public void onFinish() {
                // When the countdown runs out, playback stops and this activity closes.
                MainActivity.this.stopService(new Intent(MainActivity.this, MusicService.class));
                MainActivity.this.finish();
                tv.setText("done!");

            }
        }.start();

    }
    //Closebus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExit(Exit_Bus event) {
        // Relaunches this activity with the "Exit me" extra. FLAG_ACTIVITY_CLEAR_TOP removes
        // activities above it in the task, and the relaunched instance finishes in onCreate, so
        // this activity and those above it close.
        Intent intent = new Intent(MainActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Exit me", true);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


//forwardClick
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForward(Forward_Bus event) {
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // current position
        int position = prefs.getInt("position", 0);
        // The stored position is an index into latestlist. An empty list returns before anything
        // is stopped or written.
        int totalitemcount = latestlist.size();
        if (totalitemcount == 0) return;
        position++;
        // Moving past the last station wraps to the first: with 5 stations, position 4 becomes 5,
        // which is not below 5, so index 0 is chosen.
        if (position < totalitemcount) {
            finalposition = position;
        } else {
            finalposition = 0;
        }

        final FmRadio_Model stationListItems = latestlist.get(finalposition);
        String NewStationId = stationListItems.post_id;
        String NewStationName = stationListItems.post_title;
        String NewStationURL = stationListItems.post_url;
        String NewStationImage = stationListItems.post_img;

        //destroy
        stopService(new Intent(MainActivity.this, MusicService.class));

        // Stop, save, start: apply() updates the in-memory preferences at once, so the new station
        // fields, position and "buffer" status are already in "FMRADIO" when the service starts
        // again.
        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.putString("NewStationId", NewStationId);
        editor.putString("NewStationName", NewStationName);
        editor.putString("NewStationURL", NewStationURL);
        editor.putString("NewStationImage", NewStationImage);
        editor.putInt("position", finalposition);
        editor.putString("play", "buffer");
        editor.apply();

        startService(new Intent(MainActivity.this, MusicService.class));

        //SlideUp
        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        // Collapses the panel and opens the player screen for the new station.
        Intent ii = new Intent(MainActivity.this, Player_Activity.class);
        startActivity(ii);

    }
    //rewindClick
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewind(Rewind_Bus event) {

        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // current position
        int position = prefs.getInt("position", 0);
        int totalitemcount = latestlist.size();
        if (totalitemcount == 0) return;
        position--;
        // Before the first station, or past the end of the list, the position goes to the last;
        // position 0 becomes size minus 1.
        if (position >= 0 && position < totalitemcount) {
            finalposition =  position;
        } else {
            // A stored position of 7 with 5 stations becomes 6, which is out of range, so index 4
            // is used.
            finalposition = totalitemcount - 1;
        }
        final FmRadio_Model stationListItems = latestlist.get(finalposition);
        String NewStationId = stationListItems.post_id;
        String NewStationName = stationListItems.post_title;
        String NewStationURL = stationListItems.post_url;
        String NewStationImage = stationListItems.post_img;

        //destroy
        stopService(new Intent(MainActivity.this, MusicService.class));

        // Same stop, save, start order as onForward.
        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.putString("NewStationId", NewStationId);
        editor.putString("NewStationName", NewStationName);
        editor.putString("NewStationURL", NewStationURL);
        editor.putString("NewStationImage", NewStationImage);
        editor.putInt("position", finalposition);
        editor.putString("play", "buffer");
        editor.apply();

        startService(new Intent(MainActivity.this, MusicService.class));


        //SlideUp
        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        Intent ii = new Intent(MainActivity.this, Player_Activity.class);
        startActivity(ii);

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the bus from delivering events to, or holding, a destroyed activity.
        EventBus.getDefault().unregister(MainActivity.this);
        //sleep reset
        SharedPreferences.Editor editor = getSharedPreferences("SLEEP", MODE_PRIVATE).edit();
        // Resets the stored sleep length and cancels the countdown, so a pending timer cannot stop
        // the service after this activity is gone.
        editor.putInt("sleep", 0);
        editor.apply();
        if (waitTimer != null) {
            waitTimer.cancel();
            waitTimer = null;
        }

        finish();


    }
}
