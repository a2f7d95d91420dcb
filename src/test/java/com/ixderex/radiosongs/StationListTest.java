/*
 * Robolectric tests of MainActivity's station grid, run against the local RadioApiServer that
 * launch starts through Served. launch also waits until the first 20 stations are in latestlist
 * and laid out, so every test starts on page one. The tests check paging, pull-to-refresh and
 * title search, mostly by counting the startrow requests the server receives.
 */
package com.ixderex.radiosongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import radioapi.RadioApiServer;

@RunWith(RobolectricTestRunner.class)
public class StationListTest {
    /**
     * Page requests end with this plus their first row: 0, then 20, then 27, which gets an empty
     * page after the 27 stations.
     */
    static final String PAGE = "/ixderex.php?startrow=";
    RadioApiServer server;
    MainActivity activity;
    RecyclerView grid;

    @Before
    public void launch() throws Exception {
        server = Served.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = activity.findViewById(R.id.recycler_view);
        // title reads laid-out child views, so the list size alone isn't enough to wait for.
        Served.waitFor(() -> activity.latestlist.size() == 20 && grid.getChildCount() > 0);
    }

    /**
     * row indexes laid-out children, not adapter positions, so it follows list order only while
     * the grid is at its top.
     */
    String title(int row) {
        return ((TextView) grid.getChildAt(row).findViewById(R.id.imagetitle)).getText().toString();
    }

    @Test
    public void firstPageIsListedInThreeColumnsAndTheSpinnerHides() {
        assertTrue(server.requests.get(0).endsWith(PAGE + "0"));
        assertEquals("Club FM", title(0));
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarrecycle).getVisibility());
    }

    @Test
    public void theLastRowLoadsTheNextPageAndAnEmptyPageEndsLoading() throws Exception {
        assertEquals(0, Served.count(PAGE + "20"));
        // Showing row 19, the last of page one, requests startrow=20, and its 7 stations bring the
        // list to 27.
        grid.scrollToPosition(19);
        Served.waitFor(() -> activity.latestlist.size() == 27);
        assertEquals(1, Served.count(PAGE + "20"));
        assertEquals("Temple Town FM", activity.latestlist.get(26).post_title);

        grid.scrollToPosition(26);
        // Row 26 requests the empty startrow=27 page; after 30 scrolls between top and bottom it
        // must still have been requested once, with nothing added.
        Served.waitFor(() -> Served.count(PAGE + "27") == 1);
        for (int i = 0; i < 30; i++) {
            Served.waitFor(() -> true);
            grid.scrollToPosition(i % 2 == 0 ? 0 : 26);
            Thread.sleep(10);
        }
        assertEquals(1, Served.count(PAGE + "27"));
        assertEquals(27, activity.latestlist.size());
    }

    @Test
    public void refreshEmptiesTheListAndReloadsFromTheStart() throws Exception {
        grid.scrollToPosition(19);
        Served.waitFor(() -> activity.latestlist.size() == 27);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // No swipe is simulated, so the private listener is reached by reflection; this relies on
        // the support library's field name mListener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Served.waitFor(() -> !swipe.isRefreshing());
        assertEquals(2, Served.count(PAGE + "0"));
        // A repeated post_id would mean the reload was appended to the old stations rather than
        // replacing them.
        Set<String> ids = new HashSet<>();
        for (FmRadio_Model station : activity.latestlist) {
            assertTrue("listed twice: " + station.post_title, ids.add(station.post_id));
        }
        assertEquals("Club FM", activity.latestlist.get(0).post_title);
    }

    @Test
    public void searchFiltersByTitleIgnoringCaseAndAnEmptyQueryShowsAll() throws Exception {
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        SearchView searchView = (SearchView) search.getActionView();
        searchView.setQuery("RADIO ma", false);
        Served.waitFor(() -> grid.getAdapter().getItemCount() == 3);
        Served.waitFor(() -> grid.getChildCount() == 3 && title(2).equals("Radio Mattoli"));
        assertEquals("Radio Mango", title(0));

        searchView.setQuery("", false);
        Served.waitFor(() -> grid.getAdapter().getItemCount() == activity.latestlist.size());
        Served.waitFor(() -> title(0).equals("Club FM"));

        // A submitted query is checked without waiting, so filtering must be done by the time
        // setQuery returns.
        searchView.setQuery("mango", true);
        assertEquals("a submitted search stays applied", 1, grid.getAdapter().getItemCount());
        Served.waitFor(() -> grid.getChildCount() == 1 && title(0).equals("Radio Mango"));
        grid.getChildAt(0).performClick();
        // Radio Mango is row 0 of the filtered grid but row 1 of the full list, and the full-list
        // position is what gets saved.
        assertEquals("its place in the full list", 1, activity.getSharedPreferences(MainActivity.MY_PREFS_NAME, Context.MODE_PRIVATE).getInt("position", -1));
    }
}
