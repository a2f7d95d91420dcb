package com.ixderex.radiosongs;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import radioapi.RadioApiServer;

/**
 * The start command (see README), not a test: serves the stand-in API on the port given by -Dhttp.proxyPort,
 * launches MainActivity as Android would, prints the station titles the first screen shows, then stops.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        RadioApiServer server = new RadioApiServer(Integer.parseInt(System.getProperty("http.proxyPort")));
        try {
            final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Served.waitFor(() -> !activity.latestlist.isEmpty());
            RecyclerView grid = activity.findViewById(R.id.recycler_view);
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 1920);
            System.out.println("First screen, " + activity.getString(R.string.app_name) + ":");
            for (int i = 0; i < grid.getChildCount(); i++) {
                System.out.println("  " + ((TextView) grid.getChildAt(i).findViewById(R.id.imagetitle)).getText());
            }
        } finally {
            server.stop();
        }
    }
}
