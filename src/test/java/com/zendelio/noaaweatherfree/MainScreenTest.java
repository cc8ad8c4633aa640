/*
 * Checks how the main screen reacts to tab choices: which pager page and action bar title each tab
 * sets, which tab icon takes the highlighted variant, and when the action bar shows the search
 * field as its custom view. It ends by opening the credits screen over the search tab and pressing
 * Back, expecting the field to return and the activity to stay open.
 */
package com.zendelio.noaaweatherfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zendelio.noaaweatherfree.fragments.Credit;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class MainScreenTest extends AppTestBase {
    /**
     * Returns the resource entry name of the drawable the tab icon was created from, so a
     * highlighted icon reads as the plain name plus _hl, as in near_hl.
     */
    static String icon(TabLayout tabs, int i) {
        return tabs.getResources().getResourceEntryName(shadowOf(tabs.getTabAt(i).getIcon()).getCreatedFromResId());
    }

    static void select(TabLayout tabs, int i) {
        // Selecting alone is not enough: idle runs the queued work so that the pager, title and
        // icons are updated before the checks.
        tabs.getTabAt(i).select();
        idle();
    }

    @Test
    public void tabsSetPagesIconsTitlesAndSearchFieldAndBackRestoresIt() {
        MainActivity main = startApp(null).get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        ActionBar bar = main.getSupportActionBar();
        // no favourites, GPS on: the nearest station tab comes first
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("favs near_hl select map search", icon(tabs, 0) + " " + icon(tabs, 1) + " "
                + icon(tabs, 2) + " " + icon(tabs, 3) + " " + icon(tabs, 4));
        assertEquals("Station details", bar.getTitle());

        select(tabs, 3);
        assertEquals("Map", bar.getTitle());
        assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("near map_hl", icon(tabs, 1) + " " + icon(tabs, 3));

        select(tabs, 4);
        assertEquals("search_hl map", icon(tabs, 4) + " " + icon(tabs, 3));
        // A nonzero result of this bit test means the custom search view is shown.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0);
        assertEquals(R.id.search_edit_text, bar.getCustomView().getId());

        select(tabs, 0);
        assertEquals("Favorites", bar.getTitle());
        assertEquals("favs_hl search", icon(tabs, 0) + " " + icon(tabs, 4));
        assertFalse((bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0);

        // a screen opened over the search tab hides the field; Back pops it and shows the field again
        select(tabs, 4);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.credit));
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof Credit);
        assertFalse((bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0);
        main.onBackPressed();
        idle();
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0);
        assertFalse(main.isFinishing());
    }
}
