/*
 * Every test class here extends this fixture. launch starts the local API server, which the JVM's
 * http proxy points at, builds MainActivity and waits for 20 stations. tap, row and
 * startRequestedService then reproduce a list tap, and close tears down the service and the
 * activity after each test. Only one MusicService is kept, in service.
 */
package com.ixderex.radiosongs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import radioapi.RadioApiServer;

/** Test fixture: MainActivity launched against the stand-in server, with helpers to play a station as a tap does. */
abstract class MainScreen {
    RadioApiServer server;
    ActivityController<MainActivity> main;
    ServiceController<MusicService> service;
    SharedPreferences prefs;

    @Before
    public void launch() throws Exception {
        server = Served.start();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        prefs = main.get().getSharedPreferences(MainActivity.MY_PREFS_NAME, Context.MODE_PRIVATE);
        // 20 is how many stations the first page holds; tests count positions against it, such as
        // 19 for the last.
        Served.waitFor(() -> main.get().latestlist.size() == 20);
    }

    @After
    public void close() {
        // Null when no test step started a service.
        if (service != null) {
            service.destroy();
        }
        main.destroy();
    }

    /** Taps the station's row and, as the host would, creates and starts the service it asked for. */
    void tap(String title) throws Exception {
        RecyclerView grid = main.get().findViewById(R.id.recycler_view);
        for (int i = 0; i < main.get().latestlist.size(); i++) {
            if (main.get().latestlist.get(i).post_title.equals(title)) {
                // Scrolling brings the row into the grid's children; with duplicate titles, the
                // last match wins.
                grid.scrollToPosition(i);
            }
        }
        // row only sees laid-out children, so this waits for the scroll to take effect.
        Served.waitFor(() -> row(grid, title) != null);
        row(grid, title).performClick();
        startRequestedService();
    }

    static View row(RecyclerView grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (((TextView) row.findViewById(R.id.imagetitle)).getText().toString().equals(title)) {
                return row;
            }
        }
        return null;
    }

    void startRequestedService() {
        if (service != null) {
            // Destroying the previous instance keeps only one MusicService alive at a time.
            service.destroy();
        }
        Intent intent = shadowOf(main.get()).getNextStartedService();
        assertEquals(MusicService.class.getName(), intent.getComponent().getClassName());
        // getNextStartedService takes the oldest queued start; startCommand passes flags 0 and
        // start id 1.
        service = Robolectric.buildService(MusicService.class, intent).create().startCommand(0, 1);
    }

    void waitForPlay(String state) throws Exception {
        // play holds yes, no or buffer, as the tests read it.
        Served.waitFor(() -> state.equals(prefs.getString("play", null)));
    }

    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
