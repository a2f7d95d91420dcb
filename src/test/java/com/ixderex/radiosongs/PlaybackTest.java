/*
 * Checks playback from outside MusicService. A tapped station is saved to preferences, played and
 * shown in a foreground notification, and a dead stream is shown offline and reported to the
 * server. The player screen's buttons pause, resume and step through the list, and next and
 * previous wrap around the 20 stations. A ringing phone pauses playback until the call state
 * returns to idle.
 */
package com.ixderex.radiosongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends MainScreen {
    @Test
    public void aTappedStationIsStoredPlayedAndNotified() throws Exception {
        tap("Club FM");
        // Club FM is the first station, with id 101 at position 0.
        assertEquals("101", prefs.getString("NewStationId", null));
        assertEquals(0, prefs.getInt("position", -1));
        assertEquals(Player_Activity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        waitForPlay("yes");
        assertEquals(R.drawable.ic_pause, icon(MainActivity.playstop));
        assertTrue(MainActivity.equalizer.isAnimating());
        assertEquals("Club FM", MainActivity.stationname.getText().toString());
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(notification);
        // Applying the notification's RemoteViews inflates them into real views, so their text and
        // buttons can be read and clicked.
        View shown = notification.contentView.apply(main.get().getApplication(), new FrameLayout(main.get().getApplication()));
        assertEquals("Club FM", ((TextView) shown.findViewById(R.id.notname)).getText().toString());
        shown.findViewById(R.id.btnPlay).performClick();
        Intent control = shadowOf(main.get().getApplication()).getNextStartedActivity();
        // The notification's play button opens an activity with DO set to btnPlay, the same extra
        // NoteActivity acts on in ControlsTest.
        assertEquals("btnPlay", control.getStringExtra("DO"));
    }

    @Test
    public void aDeadStationIsShownOfflineAndReported() throws Exception {
        tap("Kochi FM");
        waitForPlay("no");
        assertEquals(View.VISIBLE, MainActivity.statiooffline.getVisibility());
        assertEquals(R.drawable.ic_play, icon(MainActivity.playstop));
        // A failed stream sends one report with its name and URL; pressing play again retries and
        // sends a second report.
        Served.waitFor(() -> server.reports.size() == 1);
        assertEquals("Kochi FM", server.reports.get(0).get("name"));
        assertEquals("http://stream.radio-api.example/offline/kochi-fm.mp3", server.reports.get(0).get("url"));
        MainActivity.playstop.performClick();
        Served.waitFor(() -> server.reports.size() == 2);
    }

    @Test
    public void thePlayerScreenShowsTheStationAndItsButtonsControlPlayback() throws Exception {
        tap("Radio Mango");
        waitForPlay("yes");
        Player_Activity player = Robolectric.buildActivity(Player_Activity.class).setup().get();
        assertEquals("Radio Mango", ((TextView) player.findViewById(R.id.toolbar_title)).getText().toString());
        // Opening the player screen makes the server count one view under id 102.
        Served.waitFor(() -> Integer.valueOf(1).equals(server.views.get("102")));

        player.findViewById(R.id.playstop).performClick();
        waitForPlay("no");
        assertEquals(R.drawable.ic_play, icon(Player_Activity.playstop));
        player.findViewById(R.id.playstop).performClick();
        waitForPlay("yes");
        assertEquals(R.drawable.ic_pause, icon(Player_Activity.playstop));

        player.findViewById(R.id.playnext).performClick();
        assertEquals("Red FM", prefs.getString("NewStationName", null));
        assertEquals(2, prefs.getInt("position", -1));
        startRequestedService();
        waitForPlay("yes");

        // A fresh Player_Activity is built after the station changed; previous then takes Red FM
        // at 2 back to Radio Mango at 1.
        player = Robolectric.buildActivity(Player_Activity.class).setup().get();
        player.findViewById(R.id.playprivies).performClick();
        assertEquals("Radio Mango", prefs.getString("NewStationName", null));
        assertEquals(1, prefs.getInt("position", -1));
    }

    @Test
    public void nextAndPreviousWrapAtBothEndsOfTheList() throws Exception {
        tap("Club FM");
        // Previous from position 0 wraps to the last of 20 stations, position 19, and next from 19
        // wraps back to 0.
        EventBus.getDefault().post(new Rewind_Bus(-1, "0"));
        assertEquals("Radio Jockey", prefs.getString("NewStationName", null));
        assertEquals(19, prefs.getInt("position", -1));
        EventBus.getDefault().post(new Forward_Bus(-1, "19"));
        assertEquals("Club FM", prefs.getString("NewStationName", null));
        assertEquals(0, prefs.getInt("position", -1));

        // Position 25 is past the end; previous from it lands on 19, the last index.
        prefs.edit().putInt("position", 25).apply();
        EventBus.getDefault().post(new Rewind_Bus(-1, "25"));
        assertEquals(19, prefs.getInt("position", -1));
        // With an empty list, next and previous are called directly and leave the stored position
        // as it was.
        main.get().latestlist.clear();
        main.get().onForward(new Forward_Bus(-1, "19"));
        main.get().onRewind(new Rewind_Bus(-1, "19"));
        assertEquals(19, prefs.getInt("position", -1));
    }

    @Test
    public void aRingingPhonePausesAndAnIdleOneResumes() throws Exception {
        tap("Club FM");
        waitForPlay("yes");
        TelephonyManager phone = (TelephonyManager) main.get().getSystemService(Context.TELEPHONY_SERVICE);
        // The call state is set on the shadow TelephonyManager: ringing pauses playback and idle
        // resumes it.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        waitForPlay("no");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        waitForPlay("yes");
    }

    @Test
    public void tappingTheMiniPlayerOpensThePlayerScreen() {
        // No station is tapped first; the mini player opens Player_Activity anyway.
        main.get().findViewById(R.id.playerview).performClick();
        assertEquals(Player_Activity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
