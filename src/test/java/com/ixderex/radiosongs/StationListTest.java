package com.ixderex.radiosongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import radioapi.RadioApiServer;

@RunWith(RobolectricTestRunner.class)
public class StationListTest {
    RadioApiServer server;
    MainActivity activity;
    RecyclerView grid;

    @Before
    public void launch() throws Exception {
        server = Served.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = activity.findViewById(R.id.recycler_view);
        Served.waitFor(() -> activity.latestlist.size() == 20);
    }

    @Test
    public void firstPageIsListedInThreeColumnsAndTheSpinnerHides() throws Exception {
        assertTrue(server.requests.get(0).endsWith("/ixderex.php?startrow=0"));
        Served.waitFor(() -> grid.getChildCount() > 0);
        assertEquals("Club FM", ((TextView) grid.getChildAt(0).findViewById(R.id.imagetitle)).getText().toString());
        assertEquals(3, ((android.support.v7.widget.GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarrecycle).getVisibility());
    }
}
