/*
 * Checks the favourites tab end to end. Cloud items are listed in order, leaving out EDDF, which
 * is stored but not a favourite. Tapping a row opens station details. A swipe removes a row, and a
 * long-press drag reorders rows. The star asks before unfavouriting, and only Yes writes
 * isFavorite=false to the cloud and the phone. Gestures are sent as raw MotionEvents, with the
 * main looper clock advanced between them. A separate test checks onItemMove's reordering on a
 * plain list.
 */
package com.zendelio.noaaweatherfree;

import static com.zendelio.noaaweatherfree.Cloud.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.zendelio.noaaweatherfree.adapters.FavoriteAdapter;
import com.zendelio.noaaweatherfree.fragments.StationDetails;
import com.zendelio.noaaweatherfree.models.models.Airport;
import com.zendelio.noaaweatherfree.utils.DBHelper;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavoritesTest extends AppTestBase {
    /**
     * Throws if the row at that position has no view holder, for example when it is not laid out.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Joins every adapter row's name with ';', so every row must be bound.
     */
    private static String names(RecyclerView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            s.append(((TextView) row(list, i).findViewById(R.id.favorite_item_name)).getText()).append(';');
        }
        return s.toString();
    }

    /** Presses at (x, y) of the list, waits (a long press if long), moves in steps to (x + dx, y + dy), releases. */
    private static void gesture(RecyclerView list, float x, float y, long waitMs, float dx, float dy) {
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // The pause before moving: 800 ms makes a long press, and 0 makes a plain swipe.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs));
        // Ten move events, each a further tenth of dx and dy.
        for (int i = 1; i <= 10; i++) touch(list, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        touch(list, MotionEvent.ACTION_UP, x + dx, y + dy);
        // A second of looper time lets the release animation settle before rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        // Advances the clock 20 ms after each event so timed handlers see time pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Taps the row's star and returns the dialog it opened.
     */
    private static AlertDialog tapStar(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.unfavorite_button).performClick();
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void cloudItemsListedTapOpensDetailsSwipeDragAndRemoveAfterAsking() {
        favourite("EGLL");
        ActivityController<MainActivity> app = startApp(null);
        MainActivity main = app.get();
        String items = "Users/" + FirebaseAuth.getInstance().getUid() + "/Items/";
        Map<String, Object> stored = map();
        for (String code : new String[]{"EGLL", "KJFK", "LFPG", "EDDF"}) {
            stored.put(code, map("favoriteDate", 1600000000L, "isFavorite", !code.equals("EDDF")));
        }
        // Written after start, so the list shows it only once it reloads.
        Cloud.put(items, stored);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(0).select();
        app.pause().resume(); // the list reloads on resume
        idle();
        RecyclerView list = main.findViewById(R.id.list_fragment_favorites);
        // EDDF is stored but not a favourite: left out
        assertEquals("London Heathrow Airport;John F Kennedy International Airport;Paris Charles de Gaulle Airport;", names(list));

        row(list, 1).performClick();
        idle();
        StationDetails details = (StationDetails) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // The details fragment gets the airport name under the airportNameKey argument.
        assertEquals("John F Kennedy International Airport", details.getArguments().getString("airportNameKey"));
        assertEquals("John F Kennedy International Airport", ((TextView) details.getView().findViewById(R.id.details_airport_name)).getText().toString());
        main.onBackPressed();
        idle();
        assertEquals("Favorites", main.getSupportActionBar().getTitle());

        // a swipe drops the row at once; a long-press drag moves the first row below the second
        View second = row(list, 1);
        // A 300-pixel swipe to the right along the middle of row 1 (KJFK), with no wait, so no
        // long press starts.
        gesture(list, 10, second.getTop() + second.getHeight() / 2f, 0, 300, 0);
        assertEquals("London Heathrow Airport;Paris Charles de Gaulle Airport;", names(list));
        View first = row(list, 0);
        // After an 800 ms press at the middle of row 0, the drag moves down by the distance
        // between the two rows' bottoms plus 8 pixels, ending just past the second row.
        gesture(list, first.getWidth() / 2f, first.getHeight() / 2f, 800, 0, row(list, 1).getBottom() - first.getBottom() + 8);
        assertEquals("Paris Charles de Gaulle Airport;London Heathrow Airport;", names(list));

        // the star asks first: No keeps the favourite, Yes writes isFavorite=false to the cloud and the phone
        tapStar(list, 1).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(true, Cloud.get(items + "EGLL/isFavorite"));
        assertEquals(2, list.getAdapter().getItemCount());
        // The positive button is Yes.
        tapStar(list, 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(false, Cloud.get(items + "EGLL/isFavorite"));
        // Only EGLL changes; LFPG stays a favourite.
        assertEquals(true, Cloud.get(items + "LFPG/isFavorite"));
        assertEquals(0, DBHelper.getInstance(main).getAirportByICAO("EGLL").getIsFavorite());
        assertEquals("Paris Charles de Gaulle Airport;", names(list));
    }

    @Test
    public void onItemMoveBackwardShiftsTheRowsBetween() {
        List<Airport> rows = new ArrayList<>();
        for (String t : new String[]{"A", "B", "C", "D"}) {
            Airport a = new Airport();
            a.setTitle(t);
            rows.add(a);
        }
        FavoriteAdapter adapter = new FavoriteAdapter(null, rows);
        // Moving index 3 to index 1: D is inserted at 1 and B and C shift one place later, so ABCD
        // becomes ADBC. The move returns true.
        assertTrue(adapter.onItemMove(3, 1));
        assertEquals("ADBC", titles(rows));
    }

    private static String titles(List<Airport> rows) {
        StringBuilder s = new StringBuilder();
        for (Airport a : rows) s.append(a.getTitle());
        return s.toString();
    }
}
