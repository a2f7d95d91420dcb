/*
 * Drives MainActivity's controls from outside. Notification actions arrive as NoteActivity
 * launches carrying a DO extra, the sleep timer is set through its menu dialog, drawer items are
 * fired on the navigation menu, and back presses are checked in their order of precedence. Each
 * test inherits a MainActivity with 20 stations loaded, and settle runs the frames that drawer and
 * panel slides need.
 */
package com.ixderex.radiosongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest extends MainScreen {

    NoteActivity note(String action) {
        // setup runs create, start and resume, so the action has been handled by the time this
        // returns, which each assertion after a call relies on.
        return Robolectric.buildActivity(NoteActivity.class, new Intent().putExtra("DO", action)).setup().get();
    }

    String stoppedService(android.app.Activity activity) {
        Intent stopped = shadowOf(activity).getNextStoppedService();
        // Null when no stop is queued; Robolectric hands out each stopped service only once.
        return stopped == null ? null : stopped.getComponent().getClassName();
    }

    @Test
    public void notificationControlsActOnTheirAction() throws Exception {
        // Each of these three notification taps only brings MainActivity forward and finishes
        // NoteActivity.
        for (String opener : new String[]{"notimage", "notname", "notsubname"}) {
            NoteActivity note = note(opener);
            assertEquals(MainActivity.class.getName(), shadowOf(note).getNextStartedActivity().getComponent().getClassName());
            assertTrue(note.isFinishing());
        }
        tap("Radio Mango");
        waitForPlay("yes");
        note("playnext");
        // Radio Mango is at position 1, so next gives Red FM and previous returns to Radio Mango.
        assertEquals("Red FM", prefs.getString("NewStationName", null));
        note("playprivies");
        assertEquals("Radio Mango", prefs.getString("NewStationName", null));
        // The test creates requested services itself, so playback resumes only after this call.
        startRequestedService();
        waitForPlay("yes");
        // btnPlay toggles; here it takes playback from playing to paused.
        note("btnPlay");
        waitForPlay("no");

        NoteActivity close = note("btnclose");
        // Closing stops MusicService, finishes MainActivity and relaunches it with Exit me; a
        // fresh MainActivity answers that extra by finishing at once.
        assertEquals(MusicService.class.getName(), stoppedService(close));
        assertTrue(main.get().isFinishing());
        Intent exit = shadowOf(main.get()).getNextStartedActivity();
        assertTrue(exit.getBooleanExtra("Exit me", false));
        assertTrue(Robolectric.buildActivity(MainActivity.class, exit).setup().get().isFinishing());
    }

    Dialog openTimer(int progress) {
        shadowOf(main.get()).clickMenuItem(R.id.action_timer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekbar)).setProgress(progress);
        return dialog;
    }

    @Test
    public void theSleepTimerCountsDownThenStopsPlaybackAndStopCancelsIt() {
        Dialog dialog = openTimer(2);
        // The label shows the seekbar progress plus one, so 2 becomes 3.
        assertEquals("3", ((TextView) dialog.findViewById(R.id.minutes)).getText().toString());
        dialog.findViewById(R.id.setbutton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.timerline).getVisibility());
        // Idling moves the main looper's clock, so the countdown's posted ticks run without real
        // waiting; 60 seconds in, the label reads 2 min, 20 sec.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("2 min, 20 sec", ((TextView) main.get().findViewById(R.id.timertext)).getText().toString());

        main.get().findViewById(R.id.changetimer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.stopbutton).performClick();
        assertEquals(View.GONE, main.get().findViewById(R.id.timerline).getVisibility());
        // 200 seconds is past the point where the earlier countdown would have ended, so a finish
        // here would show that stop had not cancelled it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
        assertFalse(main.get().isFinishing());

        openTimer(1).findViewById(R.id.setbutton).performClick();
        // With progress 1 the timer runs out within 101 seconds, then stops MusicService and
        // finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
        assertEquals(MusicService.class.getName(), stoppedService(main.get()));
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void aZeroTimerSetsNothingAndLeavesTheDialogOpen() {
        // Progress 0 is refused: the dialog stays up, the timer bar stays hidden and no timer
        // object is created.
        Dialog dialog = openTimer(0);
        dialog.findViewById(R.id.setbutton).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, main.get().findViewById(R.id.timerline).getVisibility());
        assertNull(main.get().waitTimer);
    }

    /** Robolectric draws no frames, so this plays the ones that carry a view's slide to its end. */
    static void settle(View view) {
        // 60 steps of 16 ms is just under a second of clock; computeScroll advances the view's
        // scroller on each step.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.computeScroll();
        }
    }

    Intent drawerAction(int id) {
        DrawerLayout drawer = main.get().findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        settle(drawer);
        ((NavigationView) main.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        settle(drawer);
        // Each drawer item closes the drawer; the returned intent is null when nothing was
        // started.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        return shadowOf(main.get()).getNextStartedActivity();
    }

    @Test
    public void drawerActionsContactShareReviewAndExit() {
        // Contact wraps a message/rfc822 intent in a chooser, share sends text ending in the store
        // details link, and the next item opens the market link directly.
        Intent chooser = drawerAction(R.id.nav_cantact);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Intent share = drawerAction(R.id.nav_share);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.ixderex.radiosongs"));
        assertEquals("market://details?id=com.ixderex.radiosongs", drawerAction(R.id.nav_review).getDataString());

        // From here startActivity throws when no activity resolves the intent. Contact then shows
        // a toast instead, and the market item logs under the Ringdroid tag instead.
        shadowOf(main.get().getApplication()).checkActivities(true);
        assertNull(drawerAction(R.id.nav_cantact));
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
        assertNull(drawerAction(R.id.nav_review));
        assertFalse(ShadowLog.getLogsForTag("Ringdroid").isEmpty());

        // Exit asks first with an AlertDialog instead of closing at once.
        drawerAction(R.id.nav_exit);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs the work the button click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backClosesDrawerThenSearchThenPanelOrExits() throws Exception {
        DrawerLayout drawer = main.get().findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        settle(drawer);
        MenuItem search = ((Toolbar) main.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        // Back closes the open drawer first and leaves the expanded search alone; a second back
        // then collapses the search.
        main.get().onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(((SearchView) search.getActionView()).isIconified());
        main.get().onBackPressed();
        assertTrue(((SearchView) search.getActionView()).isIconified());

        tap("Club FM");
        waitForPlay("yes");
        // Lets any panel slide started by playback finish before the panel is forced open.
        settle(MainActivity.mLayout);
        MainActivity.mLayout.setPanelState(PanelState.EXPANDED);
        settle(MainActivity.mLayout);
        assertEquals(PanelState.EXPANDED, MainActivity.mLayout.getPanelState());
        main.get().onBackPressed();
        settle(MainActivity.mLayout);
        assertEquals(PanelState.COLLAPSED, MainActivity.mLayout.getPanelState());
        Dialog before = ShadowDialog.getLatestDialog();
        // With the panel collapsed and a station playing, back shows no dialog and does not
        // finish.
        main.get().onBackPressed();
        assertSame(before, ShadowDialog.getLatestDialog());
        assertFalse(main.get().isFinishing());

        note("btnPlay");
        waitForPlay("no");
        // Once paused, back asks before leaving; the negative button finishes and opens the app's
        // market page.
        main.get().onBackPressed();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.get().isFinishing());
        assertEquals("market://details?id=com.ixderex.radiosongs", shadowOf(main.get()).getNextStartedActivity().getDataString());

        main.destroy();
        // A fresh MainActivity with nothing played; here the positive button stops MusicService
        // and finishes.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MusicService.class.getName(), stoppedService(main.get()));
        assertTrue(main.get().isFinishing());
    }
}
