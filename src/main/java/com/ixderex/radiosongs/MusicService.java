/*
 * Plays one internet radio station from a started background service and mirrors its state onto
 * views that MainActivity and Player_Activity expose as static fields, and onto a foreground
 * notification. onCreate reads the station name, URL and image from shared preferences. It also
 * registers for event bus messages and phone call state, and takes a Wi-Fi lock and a partial wake
 * lock. Each start command releases any earlier player and builds a new ExoPlayer over an OkHttp
 * data source, wrapping the stream in a looping source. A player listener then drives the spinner,
 * play/pause buttons, equalizer, rotating image, notification and the "play" preference. onDestroy
 * undoes what onCreate and the start command set up.
 */
package com.ixderex.radiosongs;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.NotificationTarget;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A started, unbound service; callers reach it through startService and NotifigationPlayer_Bus
 * events, not a binder.
 */
public class MusicService extends Service {
    private static final String TAG = "MyService";
    public static final String MY_PREFS_NAME = "FMRADIO";
    /**
     * Held for the whole life of the service, from onCreate until onDestroy, so the stream keeps
     * loading with the screen off.
     */
    private WifiManager.WifiLock mWifiLock;
    private PowerManager.WakeLock mWakeLock;
    private Uri streamUri;
    OkHttpClient okHttpClient;
    /**
     * The three station fields are assigned only in onCreate, so a later start command on a live
     * service replays the same station until the service is recreated.
     */
    private String NewStationName;
    private String NewStationURL;
    private String NewStationImage;
    /**
     * Endpoint that receives a GET with the station name and URL whenever the player reports an
     * error.
     */
    private String ERRORMAIL = "http://www.radio-api.example/indianfm/malayalamfmapi/v1.1/404mail.php";
    /**
     * Used as the notification id, the channel id (as the string "2141") and the
     * NotificationTarget id; all three must match so Glide's image update, startForeground and the
     * cancel in onDestroy act on the same notification.
     */
    int channelid = 2141;
    /**
     * Kept in a field so play taps and bus events can prepare the same source again after the
     * player has gone idle.
     */
    LoopingMediaSource loopingSource;
    /**
     * anim spins MainActivity's station image and anim2 spins Player_Activity's; each is started
     * on READY and reset on pause or buffering.
     */
    RotateAnimation anim;
    RotateAnimation anim2;

    private SimpleExoPlayer player;
    /**
     * True only while a ringing call has paused a stream that was playing, so the end of the call
     * resumes that stream but never one the user paused.
     */
    private boolean pausedByCall;

    private NotificationManager mNotificationManager;

    //implemented the method of the lifecycle
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes binding fail; the service is driven only by start commands and the
        // event bus.
        return null;
    }

    @Override
    public void onCreate() {
        // A missing key leaves the field null; onStartCommand needs NewStationURL to be non-null
        // because it calls contains on it.
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        NewStationName = prefs.getString("NewStationName", null);
        NewStationURL = prefs.getString("NewStationURL", null);
        NewStationImage = prefs.getString("NewStationImage", null);
        // Delivers NotifigationPlayer_Bus events to onPlayPause; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if(mgr != null) {
            // onDestroy stops these callbacks by passing LISTEN_NONE to the same listener object.
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        //Never sleep policy
        setNeverSleepPolicy();

        //initialize the wifilock
        mWifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "Transistor_wifi_lock");

        //get the power manager
        mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Transistor_wake_lock");
        // Both locks are reference counted by default, so the isHeld checks keep the count at one
        // and the single release in onDestroy frees them.
        if (!mWifiLock.isHeld()) {
            mWifiLock.acquire();
        }

        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    /**
     * Only RINGING and IDLE are handled, so an outgoing call does not pause playback; IDLE also
     * arrives after an answered call ends.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                //A call is coming in
                /*手机呼入时操作*/
                if (player != null && player.getPlayWhenReady()){
                    player.setPlayWhenReady(false);
                    pausedByCall = true;
                }
            } else if(state == TelephonyManager.CALL_STATE_IDLE) {
                //No call activity
                /*呼叫结束或者怠机时操作*/
                if (player != null && pausedByCall){
                    // The flag is cleared before resuming, so a later IDLE with no call in between
                    // does not restart a stream the user paused.
                    pausedByCall = false;
                    player.setPlayWhenReady(true);
                }
            }
            super.onCallStateChanged(state, phoneNumber);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //check if the player is already instantiated.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        //initialize with default new station
        streamUri = Uri.parse(NewStationURL);

        //build the HTTP client, with longer timeouts for HLS streams
        if (NewStationURL.contains("m3u8")) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(25, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(25, TimeUnit.SECONDS)
                    .build();
        } else {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }

        //declare the bandwidth metering
        DefaultBandwidthMeter defaultBandWidthMeter = new DefaultBandwidthMeter();
        //declare the datasource factory
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, defaultBandWidthMeter,
                new OkHttpDataSourceFactory(okHttpClient, Util.getUserAgent(this, "exoplayer2example"), defaultBandWidthMeter));
        //declare the extractor factory and instantiate a new one
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();


        //create a video track selection factory
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(defaultBandWidthMeter);
        //create a track selector using the created video track selection factory
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);
        //declare a load controller;
        LoadControl loadControl = new DefaultLoadControl();

        // A new player instance on every start command, configured with the selector and default
        // buffering above.
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);

        if (NewStationURL.contains("m3u8")) {
            // The arguments after the factory are a minimum loadable retry count of 1 and no event
            // handler or listener, so HLS load events are not reported here.
            HlsMediaSource videoSource = new HlsMediaSource(streamUri,
                    dataSourceFactory, 1,null, null);
            // Looping restarts a finite stream from its start instead of letting it end, which is
            // why STATE_ENDED is left empty below.
            loopingSource = new LoopingMediaSource(videoSource);
            player.prepare(loopingSource);
        } else {
            // Progressive streams are parsed by the default extractors, with no event handler or
            // listener attached.
            MediaSource mediaSource = new ExtractorMediaSource(streamUri, dataSourceFactory, extractorsFactory, null, null);
            loopingSource = new LoopingMediaSource(mediaSource);
            player.prepare(loopingSource);
        }
        // A linear, endlessly repeating full turn around the image's centre every 4800 ms; cancel
        // and reset leave it at 0 degrees until STATE_READY starts it.
        anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(4800);
        anim.cancel();
        anim.reset();

        anim2 = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim2.setInterpolator(new LinearInterpolator());
        anim2.setRepeatCount(Animation.INFINITE);
        anim2.setDuration(4800);
        anim2.cancel();
        anim2.reset();

        // The old spin is cleared and the new station's image is loaded before playback is ready.
        if (MainActivity.stationimage != null && !MainActivity.stationimage.equals("null")) {
            MainActivity.stationimage.clearAnimation();
            Glide.with(this).load(NewStationImage).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(MainActivity.stationimage);
        }

        if (Player_Activity.stationimage != null && !Player_Activity.stationimage.equals("null")) {
            Player_Activity.stationimage.clearAnimation();
            Glide.with(this).load(NewStationImage).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(Player_Activity.stationimage);
        }

        // Initial UI while connecting: spinner shown, play button and offline label hidden, until
        // the listener reports READY or an error.
        if (MainActivity.progressview != null && !MainActivity.progressview.equals("null"))
            MainActivity.progressview.setVisibility(View.VISIBLE);

        if (Player_Activity.progressview != null && !Player_Activity.progressview.equals("null"))
            Player_Activity.progressview.setVisibility(View.VISIBLE);

        if (MainActivity.playstop != null && !MainActivity.playstop.equals("null"))
            MainActivity.playstop.setVisibility(View.GONE);

        if (Player_Activity.playstop != null && !Player_Activity.playstop.equals("null"))
            Player_Activity.playstop.setVisibility(View.GONE);

        if (MainActivity.stationname != null && !MainActivity.stationname.equals("null"))
            MainActivity.stationname.setText(NewStationName);

        if (MainActivity.statiooffline != null && !MainActivity.statiooffline.equals("null"))
            MainActivity.statiooffline.setVisibility(View.GONE);

        if (Player_Activity.statiooffline != null && !Player_Activity.statiooffline.equals("null"))
            Player_Activity.statiooffline.setVisibility(View.GONE);


        //this is to manage the notification.
        mNotificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);

        // The listeners are set again on each start command so they capture the current player. A
        // tap pauses while playing; otherwise it first prepares again if the player is idle (after
        // an error) and then plays.
        if (MainActivity.playstop != null && !MainActivity.playstop.equals("null")) {
            MainActivity.playstop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player.getPlayWhenReady()) {
                        player.setPlayWhenReady(false);
                    } else {
                        if (player.getPlaybackState() == Player.STATE_IDLE)
                            player.prepare(loopingSource);
                        player.setPlayWhenReady(true);
                    }
                }
            });
        }

        if (Player_Activity.playstop != null && !Player_Activity.playstop.equals("null")) {
            Player_Activity.playstop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player.getPlayWhenReady()) {
                        player.setPlayWhenReady(false);
                    } else {
                        if (player.getPlaybackState() == Player.STATE_IDLE)
                            player.prepare(loopingSource);
                        player.setPlayWhenReady(true);
                    }
                }
            });
        }

        // Runs for the lifetime of this player; every UI change during playback goes through this
        // listener.
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {
                Log.v(TAG, "Listener-onTimelineChanged...");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.v(TAG, "Listener-onLoadingChanged...");
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, final int playbackState) {
                Log.v(TAG, "Listener-onPlayerStateChanged...");
                // ExoPlayer calls this when either the state or playWhenReady changes, so a pause
                // while READY arrives here as READY with playWhenReady false.
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        if (MainActivity.progressview != null && !MainActivity.progressview.equals("null"))
                            MainActivity.progressview.setVisibility(View.VISIBLE);

                        if (Player_Activity.progressview != null && !Player_Activity.progressview.equals("null"))
                            Player_Activity.progressview.setVisibility(View.VISIBLE);

                        if (MainActivity.playstop != null && !MainActivity.playstop.equals("null"))
                            MainActivity.playstop.setVisibility(View.GONE);

                        if (Player_Activity.playstop != null && !Player_Activity.playstop.equals("null"))
                            Player_Activity.playstop.setVisibility(View.GONE);

                        if (Player_Activity.siriWaveView != null && !Player_Activity.siriWaveView.equals("null"))
                            Player_Activity.siriWaveView.setVisibility(View.INVISIBLE);

                        if (MainActivity.equalizer != null && !MainActivity.equalizer.equals("null")) {
                            MainActivity.equalizer.setVisibility(View.VISIBLE);
                            MainActivity.equalizer.stopBars();
                        }

                        anim2.cancel();
                        anim2.reset();

                        // The "play" preference publishes the state for other code: "buffer" while
                        // loading, "yes" while playing and "no" when paused or failed.
                        SharedPreferences.Editor editor1 = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                        editor1.putString("play", "buffer");
                        editor1.apply();

                        break;
                    // ENDED is not reached with a looping source, and IDLE follows stop or an
                    // error, which onPlayerError handles.
                    case Player.STATE_ENDED:
                        break;
                    case Player.STATE_IDLE:
                        break;
                    // READY with playWhenReady true means sound is playing; false means the stream
                    // is loaded but paused, for example by the user or by a call.
                    case Player.STATE_READY:
                        if (player.getPlayWhenReady()) {
                            // Posts the notification with the pause icon and keeps the service in
                            // the foreground.
                            playupdatenitification();

                            if (MainActivity.progressview != null && !MainActivity.progressview.equals("null"))
                                MainActivity.progressview.setVisibility(View.GONE);

                            if (Player_Activity.progressview != null && !Player_Activity.progressview.equals("null"))
                                Player_Activity.progressview.setVisibility(View.GONE);

                            if (MainActivity.equalizer != null && !MainActivity.equalizer.equals("null")) {
                                MainActivity.equalizer.setVisibility(View.VISIBLE);
                                MainActivity.equalizer.animateBars();
                            }

                            if (MainActivity.stationimage != null && !MainActivity.stationimage.equals("null"))
                                MainActivity.stationimage.startAnimation(anim);

                            if (Player_Activity.stationimage != null && !Player_Activity.stationimage.equals("null"))
                                Player_Activity.stationimage.startAnimation(anim2);

                            if (MainActivity.playstop != null && !MainActivity.playstop.equals("null")) {
                                MainActivity.playstop.setVisibility(View.VISIBLE);
                                MainActivity.playstop.setImageResource(R.drawable.ic_pause);
                            }

                            if (Player_Activity.playstop != null && !Player_Activity.playstop.equals("null")) {
                                Player_Activity.playstop.setVisibility(View.VISIBLE);
                                Player_Activity.playstop.setImageResource(R.drawable.ic_pause);
                            }

                            if (Player_Activity.siriWaveView != null && !Player_Activity.siriWaveView.equals("null"))
                                Player_Activity.siriWaveView.setVisibility(View.VISIBLE);

                            SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                            editor.putString("play", "yes");
                            editor.apply();

                        } else {

                            // Paused state: the notification switches to the play icon but stays
                            // posted through startForeground.
                            SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                            editor.putString("play", "no");
                            editor.apply();

                            pauseupdatenitification();

                            if (MainActivity.playstop != null && !MainActivity.playstop.equals("null"))
                                MainActivity.playstop.setImageResource(R.drawable.ic_play);

                            if (Player_Activity.playstop != null && !Player_Activity.playstop.equals("null"))
                                Player_Activity.playstop.setImageResource(R.drawable.ic_play);

                            if (Player_Activity.siriWaveView != null && !Player_Activity.siriWaveView.equals("null"))
                                Player_Activity.siriWaveView.setVisibility(View.INVISIBLE);

                            if (MainActivity.equalizer != null && !MainActivity.equalizer.equals("null")) {
                                MainActivity.equalizer.setVisibility(View.VISIBLE);
                                MainActivity.equalizer.stopBars();
                            }

                            // Both spins are reset so the images return to their original angle
                            // instead of freezing mid-turn.
                            anim.cancel();
                            anim.reset();

                            anim2.cancel();
                            anim2.reset();

                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.v(TAG, "Listener-onPlayerError...");
                // The player is left idle; pausing it matches the play button shown, whose tap
                // prepares the station again.
                player.setPlayWhenReady(false);
                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putString("play", "no");
                editor.apply();
                if (MainActivity.progressview != null && !MainActivity.progressview.equals("null"))
                    MainActivity.progressview.setVisibility(View.GONE);

                if (Player_Activity.progressview != null && !Player_Activity.progressview.equals("null"))
                    Player_Activity.progressview.setVisibility(View.GONE);

                if (MainActivity.statiooffline != null && !MainActivity.statiooffline.equals("null"))
                    MainActivity.statiooffline.setVisibility(View.VISIBLE);

                if (Player_Activity.statiooffline != null && !Player_Activity.statiooffline.equals("null"))
                    Player_Activity.statiooffline.setVisibility(View.VISIBLE);

                if (MainActivity.playstop != null && !MainActivity.playstop.equals("null")) {
                    MainActivity.playstop.setVisibility(View.VISIBLE);
                    MainActivity.playstop.setImageResource(R.drawable.ic_play);
                }

                if (Player_Activity.playstop != null && !Player_Activity.playstop.equals("null")) {
                    Player_Activity.playstop.setVisibility(View.VISIBLE);
                    Player_Activity.playstop.setImageResource(R.drawable.ic_play);
                }

                if (MainActivity.equalizer != null && !MainActivity.equalizer.equals("null"))
                    MainActivity.equalizer.setVisibility(View.GONE);


                // The name and URL are encoded so characters such as & or spaces cannot break the
                // query. The IOException is declared by senderrorfmEmail, but request failures go
                // to its callback instead.
                try {
                    senderrorfmEmail(ERRORMAIL + "?name=" + Uri.encode(NewStationName) + "&url=" + Uri.encode(NewStationURL) + "&subject=Malayalam Fm Radio 404");
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPositionDiscontinuity(int reason) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });

        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // never read, so a null intent on restart is harmless.
        player.setPlayWhenReady(true);
        return START_STICKY;
    }

    /**
     * Builds the playing-state notification with a pause icon; it is the same as
     * pauseupdatenitification apart from the button image.
     */
    public void playupdatenitification() {

        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, String.valueOf(channelid));
        final RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.notificationlayout);

        remoteViews.setTextViewText(R.id.notname, NewStationName);
        remoteViews.setInt(R.id.btnPlay, "setImageResource", R.drawable.ic_pause);

        // From Android O a channel must exist before posting; creating it again with the same id
        // does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(channelid), getString(R.string.app_name), importance);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // setWhen(0) and disabled auto cancel keep the notification in place, and the same
        // RemoteViews serves as both the normal and the expanded layout.
        notificationBuilder.setSmallIcon(R.drawable.ic_play_circle_outline_white_18dp)
                .setAutoCancel(false)
                .setContent(remoteViews)
                .setPriority(Notification.PRIORITY_MAX)
                .setWhen(0)
                .setCustomBigContentView(remoteViews);

        final Notification notification = notificationBuilder.build();

        // Once Glide finishes loading, the target puts the bitmap into notimage and posts the
        // notification again under channelid.
        final NotificationTarget notificationTarget = new NotificationTarget(
                this,
                remoteViews,
                R.id.notimage,
                notification,
                channelid);

        // Glide requests must start on the main thread, and this method is also reached from bus
        // events, so the load is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                Glide.with(getApplicationContext())
                        .load(NewStationImage)
                        .asBitmap()
                        .into(notificationTarget);
            }
        });


        // Attaches the tap intents to the layout, then posts the notification and marks the
        // service as foreground under the same id.
        setListeners(remoteViews);
        startForeground(channelid, notification);

    }

    /**
     * Paused-state twin of playupdatenitification, showing a play icon; it still calls
     * startForeground, so the service stays in the foreground while paused.
     */
    public void pauseupdatenitification() {

        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, String.valueOf(channelid));
        final RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.notificationlayout);

        remoteViews.setTextViewText(R.id.notname, NewStationName);
        remoteViews.setInt(R.id.btnPlay, "setImageResource", R.drawable.ic_play);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(channelid), getString(R.string.app_name), importance);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        notificationBuilder.setSmallIcon(R.drawable.ic_play_circle_outline_white_18dp)
                .setAutoCancel(false)
                .setContent(remoteViews)
                .setPriority(Notification.PRIORITY_MAX)
                .setWhen(0)
                .setCustomBigContentView(remoteViews);

        final Notification notification = notificationBuilder.build();

        final NotificationTarget notificationTarget = new NotificationTarget(
                this,
                remoteViews,
                R.id.notimage,
                notification,
                channelid);

        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                Glide.with(getApplicationContext())
                        .load(NewStationImage)
                        .asBitmap()
                        .into(notificationTarget);
            }
        });

        setListeners(remoteViews);
        startForeground(channelid, notification);
    }

    public void setListeners(RemoteViews view) {
        // Each element gets its own request code, 0 to 6, because PendingIntents that differ only
        // in extras would otherwise match. With flags 0 a match keeps the first intent's extras,
        // and every tap would send the same "DO" value to NoteActivity.
        Intent notimage = new Intent(this, NoteActivity.class);
        notimage.putExtra("DO", "notimage");
        PendingIntent imagepending = PendingIntent.getActivity(this, 0, notimage, 0);
        view.setOnClickPendingIntent(R.id.notimage, imagepending);

        Intent notname = new Intent(this, NoteActivity.class);
        notname.putExtra("DO", "notname");
        PendingIntent namepending = PendingIntent.getActivity(this, 1, notname, 0);
        view.setOnClickPendingIntent(R.id.notname, namepending);

        Intent notsubname = new Intent(this, NoteActivity.class);
        notsubname.putExtra("DO", "notsubname");
        PendingIntent subnamepending = PendingIntent.getActivity(this, 2, notsubname, 0);
        view.setOnClickPendingIntent(R.id.notsubname, subnamepending);

        Intent btnplayprivies = new Intent(this, NoteActivity.class);
        btnplayprivies.putExtra("DO", "playprivies");
        PendingIntent playpriviespending = PendingIntent.getActivity(this, 3, btnplayprivies, 0);
        view.setOnClickPendingIntent(R.id.playprivies, playpriviespending);

        Intent btnPlay = new Intent(this, NoteActivity.class);
        btnPlay.putExtra("DO", "btnPlay");
        PendingIntent btnpalypending = PendingIntent.getActivity(this, 4, btnPlay, 0);
        view.setOnClickPendingIntent(R.id.btnPlay, btnpalypending);

        Intent btnplaynext = new Intent(this, NoteActivity.class);
        btnplaynext.putExtra("DO", "playnext");
        PendingIntent btnnextpending = PendingIntent.getActivity(this, 5, btnplaynext, 0);
        view.setOnClickPendingIntent(R.id.playnext, btnnextpending);

        Intent btnclose = new Intent(this, NoteActivity.class);
        btnclose.putExtra("DO", "btnclose");
        PendingIntent btnclosepending = PendingIntent.getActivity(this, 6, btnclose, 0);
        view.setOnClickPendingIntent(R.id.btnclose, btnclosepending);

    }

    /**
     * Runs on the main thread and needs the player created by onStartCommand. When resuming, it
     * prepares again if the player is idle, seeks to position 0 of the source, and updates the
     * notification at once rather than waiting for the listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayPause(NotifigationPlayer_Bus event) {
        if (player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
            pauseupdatenitification();
        } else {
            if (player.getPlaybackState() == Player.STATE_IDLE)
                player.prepare(loopingSource);
            player.seekTo(0);
            player.setPlayWhenReady(true);
            playupdatenitification();
        }
    }

    /**
     * Sends a fire-and-forget GET on OkHttp's own threads with a new client each time. Reading the
     * body with string() consumes and closes the response, and failures are ignored.
     */
    public static void senderrorfmEmail(String url) throws IOException {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                response.body().string();
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    /**
     * Writes the never-sleep Wi-Fi policy to system settings; any exception, such as lacking
     * permission to write them, is only printed so service creation carries on.
     */
    private void setNeverSleepPolicy() {
        try {
            ContentResolver cr = getContentResolver();
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                Settings.System.putInt(cr, Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);
            } else {
                Settings.System.putInt(cr, Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Releasing the player stops the stream and its listener; the locks, bus registration,
        // phone listener and notification are then released in turn.
        super.onDestroy();
        Log.v(TAG, "onDestroy()...");
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        // The isHeld checks match the single acquire in onCreate.
        if (mWifiLock.isHeld()) {
            mWifiLock.release();
        }

        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }

        EventBus.getDefault().unregister(this);
        TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if(mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // Removes the notification posted under channelid by startForeground.
        mNotificationManager.cancel(channelid);
    }
}
