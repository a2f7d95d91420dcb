/*
 * Shows the now-playing screen for the station whose id, name, stream URL, image and list position
 * were saved in the "FMRADIO" preferences, and lets the user pause or resume, skip, step back or
 * toggle the station as a favourite. Playback commands are not carried out here; they are posted
 * on EventBus as NotifigationPlayer_Bus, Forward_Bus and Rewind_Bus events, the latter two with
 * the saved position as a string. Favourites live in the PHONE_CONTACTS table through SqlHandler,
 * using SQL strings built from escaped values. onCreateOptionsMenu must run before addtoFavorites
 * because it keeps the Menu whose icon is swapped. A counter in the "COUNT" preferences offers an
 * interstitial ad on leaving once in five openings.
 */
package com.ixderex.radiosongs;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alex.siriwaveview.SiriWaveView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.joooonho.SelectableRoundedImageView;
import com.ixderex.radiosongs.Favorite.SqlHandler;
import com.rey.material.widget.ProgressView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class Player_Activity extends AppCompatActivity {

    /**
     * Same preferences file that NoteActivity reads the position from.
     */
    public static final String MY_PREFS_NAME = "FMRADIO";
    private String NewStationId;
    private String NewStationName;
    private String NewStationURL;
    private String NewStationImage;
    private int NewPosition;
    /**
     * Holds the "play" preference: "yes", "no", other text while a stream is loading, or null when
     * never set.
     */
    private String ISPlaying;
    /**
     * These views are public static so other code can reach them without an instance; each
     * onCreate points them at the newest screen's views.
     */
    public static TextView stationname;
    public static SiriWaveView siriWaveView;
    public static ProgressView progressview;
    private ImageButton playprivies;
    private ImageButton playnext;
    private CoordinatorLayout coordinatorLayout;
    private Menu menu;
    /**
     * The station id is appended directly to this URL in onCreate, giving one request per opening
     * of the screen.
     */
    private String ADDVIEWS = "http://www.fmradio.example/indianfm/malayalamfmapi/v1.1/addviews.php?postid=";
    public static SelectableRoundedImageView stationimage;
    SqlHandler sqlHandler;
    private Toolbar toolbar;
    //animation
    RotateAnimation anim;
    InterstitialAd mInterstitialAd;
    /**
     * Count read from the "COUNT" preferences before it is incremented; an interstitial is
     * attempted only when it equals 4.
     */
    private int tcount;


    public static ImageButton playstop;
    public static TextView statiooffline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Keeps the display on while the player is visible; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Look up the AdView as a resource and load a request.
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Requested at creation so it has time to load before the user leaves; isLoaded is checked
        // before show.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(this.getString(R.string.unit_id_interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // tcount is assigned at the end of onCreate, which has finished before any click
                // can arrive.
                if (tcount == 4){
                    Log.e("nagucount", String.valueOf(tcount));
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        Log.e("nagushowInterstitial", "showInterstitial" + tcount);
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                }
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            }
        });

        SharedPreferences prefs = this.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        NewStationId = prefs.getString("NewStationId", null);
        NewStationName = prefs.getString("NewStationName", null);
        NewStationURL = prefs.getString("NewStationURL", null);
        NewStationImage = prefs.getString("NewStationImage", null);
        NewPosition = prefs.getInt("position", 0);
        ISPlaying = prefs.getString("play", null);

        sqlHandler = new SqlHandler(this);
        try {
            // The call is enqueued on OkHttp's background thread, so onCreate does not wait for
            // it; a null NewStationId leaves the URL ending in "null".
            addpostview(ADDVIEWS + NewStationId);
        } catch (IOException e) {
            e.printStackTrace();
        }

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        progressview = findViewById(R.id.progressview);
        playstop = findViewById(R.id.playstop);
        siriWaveView = findViewById(R.id.siriWaveView);
        statiooffline = findViewById(R.id.statiooffline);
        stationimage = findViewById(R.id.stationimage);
        playnext = findViewById(R.id.playnext);
        playprivies = findViewById(R.id.playprivies);

        // One full turn around the image centre every 4800 ms at constant speed, repeating without
        // end; cancel and reset leave it stopped until startAnimation is called.
        anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(4800);
        anim.cancel();
        anim.reset();

        Glide.with(this)
                .load(NewStationImage)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(stationimage);

        getSupportActionBar().setTitle("");
        toolbar_title.setText(NewStationName);

        // When the preference is null, empty or the text "null", the views keep their layout
        // defaults.
        if (ISPlaying != null && !ISPlaying.isEmpty() && !ISPlaying.equals("null") ){
            if (ISPlaying.equals("yes")) {
                stationimage.startAnimation(anim);
                siriWaveView.setVisibility(View.VISIBLE);
                progressview.setVisibility(View.GONE);
                playstop.setImageResource(R.drawable.ic_pause);
            } else if (ISPlaying.equals("no")) {
                anim.cancel();
                anim.reset();
                progressview.setVisibility(View.GONE);
                siriWaveView.setVisibility(View.INVISIBLE);
                playstop.setImageResource(R.drawable.ic_play);
            } else {
                progressview.setVisibility(View.VISIBLE);
                siriWaveView.setVisibility(View.INVISIBLE);
            }
        }

        playstop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                //Create an event
                EventBus.getDefault().post(new NotifigationPlayer_Bus(-1, "done!!"));

            }
        });

        playnext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Create an event
                EventBus.getDefault().post(new Forward_Bus(-1,String.valueOf(NewPosition)));
                // Finishing right after posting keeps this screen from lingering on the station
                // details read once in onCreate.
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        playprivies.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Create an event
                EventBus.getDefault().post(new Rewind_Bus(-1,String.valueOf(NewPosition)));
                finish();
                // The slide runs the opposite way from the next button, so stepping back animates
                // in reverse.
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
            }
        });

        //count tocalculate ads should play
        SharedPreferences countpref = getSharedPreferences("COUNT", Context.MODE_PRIVATE);
        tcount = countpref.getInt("count", 0);
        // Stored counts run 1 to 5 and a 5 read back wraps to 0, so tcount cycles 0 to 4 and the
        // ad check at 4 matches every fifth opening. Example: stored 4 gives tcount 4 (ad
        // eligible) and writes 5; the next opening reads 5, wraps to 0 and writes 1.
        if (tcount == 5) {
            tcount = 0;
        }
        SharedPreferences.Editor editor = getSharedPreferences("COUNT", Context.MODE_PRIVATE).edit();
        editor.putInt("count", (tcount + 1));
        editor.apply();
    }

    /**
     * Issues an asynchronous GET and discards the result; network errors arrive at onFailure,
     * which does nothing.
     */
    public static void addpostview(String url) throws IOException {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Reading the body consumes and closes it, releasing the connection; the text
                // itself is unused.
                response.body().string();
            }
        });
    }

    // Escapes single quotes so a value can be placed inside a quoted SQL literal.
    private static String sqlEscape(String value) {
        // A null value becomes the text null, which callers wrap in quotes, storing the string
        // 'null'. Example: O'Neil becomes O''Neil, which inside '...' reads back as O'Neil.
        return value == null ? "null" : value.replace("'", "''");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.player_menu, menu);
        // Kept so addtoFavorites can change the icon later; it stays null until this method has
        // run.
        this.menu = menu;
        String query = "SELECT * FROM PHONE_CONTACTS WHERE NewStationId ='" + sqlEscape(NewStationId) + "'";
        Cursor cursor = sqlHandler.selectQuery(query);
        // A matching row means the station is already a favourite, shown with the
        // ic_action_favarite2 icon.
        if (cursor.getCount() > 0) {
            menu.findItem(R.id.action_favarites)
                    .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_favarite2));
        } else {
            menu.findItem(R.id.action_favarites)
                    .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_favarite));
        }
        cursor.close();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        if (id == R.id.action_favarites) {
            addtoFavorites();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    private void addtoFavorites() {
        String query = "SELECT * FROM PHONE_CONTACTS WHERE NewStationId ='" + sqlEscape(NewStationId) + "'";
        Cursor cursor = sqlHandler.selectQuery(query);
        // Toggles the state: an existing row is deleted, otherwise one is inserted, and the icon
        // is switched to match.
        if (cursor.getCount() > 0) {
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, getString(R.string.remove_favr), Snackbar.LENGTH_LONG);
            snackbar.show();
            String delQuery = "DELETE FROM PHONE_CONTACTS WHERE NewStationId ='" + sqlEscape(NewStationId) + "' ";
            sqlHandler.executeQuery(delQuery);
            menu.findItem(R.id.action_favarites)
                    .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_favarite));
        } else {
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, getString(R.string.add_favr), Snackbar.LENGTH_LONG);
            snackbar.show();

            // NewPosition is an int and is concatenated without escaping; the type column is
            // always set to 'movie'.
            String insertQuery = "INSERT INTO PHONE_CONTACTS(NewStationId,NewStationName,NewStationURL,NewStationImage,NewPosition,type) values ('" + sqlEscape(NewStationId) + "','" + sqlEscape(NewStationName) + "','" + sqlEscape(NewStationURL) + "','" + sqlEscape(NewStationImage) + "','" + NewPosition + "','movie')";
            sqlHandler.executeQuery(insertQuery);
            menu.findItem(R.id.action_favarites)
                    .setIcon(ContextCompat.getDrawable(this, R.drawable.ic_action_favarite2));
        }
        // The cursor came from the select run before the delete or insert and is closed after
        // either branch.
        cursor.close();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen for any reason, such as pressing Home, finishes it, so it is never
        // resumed from the background.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the ad check below still runs in the
        // same call.
        super.onBackPressed();

        // Same once-in-five rule as the toolbar navigation button.
        if (tcount == 4){
            Log.e("nagucount", String.valueOf(tcount));
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                Log.e("nagushowInterstitial", "showInterstitial" + tcount);
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
