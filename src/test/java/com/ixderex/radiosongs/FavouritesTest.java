/*
 * Checks favourites end to end. The star menu on Player_Activity writes and deletes the current
 * station's row in PHONE_CONTACTS, and its icon reflects whether that row exists.
 * FavouriteVideo_Activity lists those rows and plays one from its saved position, and the recent
 * stations API call maps its JSON. player waits for the star's icon, toggle waits for the snackbar
 * that follows a tap, and saved reads the table directly through SqlHandler.
 */
package com.ixderex.radiosongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderex.radiosongs.Favorite.FavouriteVideo_Activity;
import com.ixderex.radiosongs.Favorite.FavouriteVideo_Model;
import com.ixderex.radiosongs.Favorite.SqlHandler;
import com.ixderex.radiosongs.utils.FavouriteVideoApi;
import com.ixderex.radiosongs.utils.ServiceGenerator;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends MainScreen {

    Player_Activity player() throws Exception {
        Player_Activity player = Robolectric.buildActivity(Player_Activity.class).setup().get();
        // The star starts with no resource icon, so waiting for a non-zero id waits until the
        // screen has set it.
        Served.waitFor(() -> star(player) != 0);
        return player;
    }

    static int star(Player_Activity player) {
        // Zero when the icon was not created from a resource.
        return shadowOf(((Toolbar) player.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_favarites).getIcon()).getCreatedFromResId();
    }

    /** Taps the star and returns the snackbar's text, once an earlier snackbar has made way for it. */
    static String toggle(Player_Activity player) throws Exception {
        shadowOf(player).clickMenuItem(R.id.action_favarites);
        // The snackbar's text view exists only once the snackbar is shown, so its appearance marks
        // the toggle as done.
        Served.waitFor(() -> player.findViewById(android.support.design.R.id.snackbar_text) != null);
        return ((TextView) player.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    int saved(String name) {
        SqlHandler sqlHandler = new SqlHandler(main.get());
        Cursor cursor = sqlHandler.selectQuery("SELECT * FROM PHONE_CONTACTS");
        // Asserts that each row holds name and returns the row count; with no rows nothing is
        // asserted, so saved(null) only checks that the table is empty.
        int count = 0;
        while (cursor.moveToNext()) {
            assertEquals(name, cursor.getString(cursor.getColumnIndex("NewStationName")));
            count++;
        }
        cursor.close();
        sqlHandler.close();
        return count;
    }

    @Test
    public void theStarAddsTheStationToFavouritesAndRemovesIt() throws Exception {
        tap("Club FM");
        Player_Activity player = player();
        // ic_action_favarite marks a station that is not saved and ic_action_favarite2 one that
        // is; a new Player_Activity reads that state back from the table.
        assertEquals(R.drawable.ic_action_favarite, star(player));
        assertEquals(main.get().getString(R.string.add_favr), toggle(player));
        assertEquals(R.drawable.ic_action_favarite2, star(player));
        assertEquals(1, saved("Club FM"));

        player = player();
        assertEquals(R.drawable.ic_action_favarite2, star(player));
        assertEquals(main.get().getString(R.string.remove_favr), toggle(player));
        assertEquals(R.drawable.ic_action_favarite, star(player));
        assertEquals(0, saved(null));
    }

    @Test
    public void aNameWithAQuoteIsSavedAndFoundAsItIs() throws Exception {
        // The apostrophes must survive both the insert and the lookup that the star does on a new
        // screen.
        tap("Rock 'n' Roll FM");
        toggle(player());
        assertEquals(1, saved("Rock 'n' Roll FM"));
        assertEquals(R.drawable.ic_action_favarite2, star(player()));
    }

    @Test
    public void theFavouritesScreenListsSavedStationsAndPlaysOneFromItsPosition() throws Exception {
        tap("Radio Mango");
        toggle(player());
        // Playing another station first shows that a tap on the favourites screen plays the saved
        // station, not the current one.
        tap("Club FM");
        ((NavigationView) main.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_favourite, 0);
        assertEquals(FavouriteVideo_Activity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

        FavouriteVideo_Activity favourites = Robolectric.buildActivity(FavouriteVideo_Activity.class).setup().get();
        // The activity's content view is the RecyclerView itself, the first child of
        // android.R.id.content.
        RecyclerView list = (RecyclerView) ((ViewGroup) favourites.findViewById(android.R.id.content)).getChildAt(0);
        Served.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Radio Mango", ((TextView) list.getChildAt(0).findViewById(R.id.imagetitle)).getText().toString());
        list.getChildAt(0).performClick();
        assertEquals("Radio Mango", prefs.getString("NewStationName", null));
        // Position 1 is Radio Mango's saved position, so next from the player then goes to Red FM
        // at position 2.
        assertEquals(1, prefs.getInt("position", -1));
        assertEquals("buffer", prefs.getString("play", null));
        assertEquals(MusicService.class.getName(), shadowOf(favourites).getNextStartedService().getComponent().getClassName());
        assertEquals(Player_Activity.class.getName(), shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());

        player().findViewById(R.id.playnext).performClick();
        assertEquals("Red FM", prefs.getString("NewStationName", null));
    }

    @Test
    public void theRecentStationsCallReturnsThePage() throws Exception {
        List<FavouriteVideo_Model> recent = ServiceGenerator.createService(FavouriteVideoApi.class).getMovies(20).execute().body();
        // getMovies(20) sends startrow=20 as a query parameter to recent.php, and that call is the
        // last request recorded.
        assertTrue(server.requests.get(server.requests.size() - 1).endsWith("/recent.php?startrow=20"));
        assertEquals(7, recent.size());
        assertEquals("Melody FM", recent.get(0).post_title);
        assertEquals("movie", recent.get(0).type);
        assertEquals("http://stream.radio-api.example/live/melody-fm.mp3", recent.get(0).post_url);
    }
}
