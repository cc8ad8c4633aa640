/*
 * Drives the search tab end to end under Robolectric. Typing into the action bar's custom text
 * field lists matching stations, each row with a favourite star. Tapping a row opens station
 * details in search mode, and Back returns with the typed text and the list intact. Star state is
 * read back as the drawable resource each row's ImageView was created from.
 */
package com.zendelio.noaaweatherfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.zendelio.noaaweatherfree.fragments.StationDetails;

import org.junit.Test;

public class SearchTest extends AppTestBase {
    /**
     * Returns the resource id that the star drawable of a row was built from, so R.drawable.star
     * and R.drawable.star_hl can be told apart. The position counts child views, so the row must
     * be on screen.
     */
    private static int star(ListView list, int position) {
        ImageView star = list.getChildAt(position).findViewById(R.id.result_is_favorite);
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void typedTextListsMatchesWithStarsTapOpensDetailsBackRestoresTheField() {
        MainActivity main = startApp(null).get();
        favourite("EGLL");
        // After tab 4 is selected, the action bar's custom view is the EditText that is cast just
        // below.
        MainScreenTest.select(main.findViewById(R.id.tab_layout), 4);
        ActionBar bar = main.getSupportActionBar();
        ((EditText) bar.getCustomView()).setText("london");
        idle();
        ListView list = main.findViewById(R.id.search_list);
        // Only the first three of the four matches are pinned by the prefix check. EGLL was
        // favourited above, so row 2 (Heathrow) is the highlighted one.
        assertEquals(4, list.getCount());
        assertTrue(BrowseTest.rows(main, R.id.search_list).startsWith("London City Airport 51.51N, 0.06E EGLC  \n"
                + "London Gatwick Airport 51.15N, 0.19W EGKK  \n"
                + "London Heathrow Airport 51.47N, 0.46W EGLL  \n"));
        assertEquals(R.drawable.star, star(list, 1));
        assertEquals(R.drawable.star_hl, star(list, 2));

        BrowseTest.tapRow(main, R.id.search_list, 1);
        StationDetails details = (StationDetails) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertEquals("London Gatwick Airport", details.getArguments().getString("airportNameKey"));
        assertTrue(details.getArguments().getBoolean("isCalledFromSearch"));
        // Details hide the custom field and show a plain title, and Back has to bring the field
        // back.
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM);
        assertEquals("Station details", bar.getTitle());
        details.getView().findViewById(R.id.details_fav_button).performClick();

        main.onBackPressed();
        idle();
        EditText field = (EditText) bar.getCustomView();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0);
        assertEquals("london", field.getText().toString());
        assertEquals(4, list.getCount());
        assertEquals(R.drawable.star_hl, star(list, 1));    // starred in the details

        // a row shown again for another airport takes that airport's star
        field.setText("gatwick");
        idle();
        assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.result_is_favorite)).getColorFilter());
        field.setText("london city");
        idle();
        assertEquals(R.drawable.star, star(list, 0));

        // an empty field lists nothing
        field.setText("");
        idle();
        assertEquals(0, list.getCount());
    }
}
