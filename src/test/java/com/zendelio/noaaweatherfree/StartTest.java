package com.zendelio.noaaweatherfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestBase {
    @Test
    public void launcherOpensMainWithItsFiveTabsAndPassesExtrasOn() {
        ActivityController<MainActivity> first = startApp(new Intent().putExtra("x", "y"));
        MainActivity main = first.get();
        assertEquals("y", main.getIntent().getStringExtra("x"));
        assertEquals(5, ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount());
        assertTrue(main.getSupportActionBar().getTitle().length() > 0);

        // Back leaves the process alive; a second launch still gets past the splash, and with a
        // favourite the favourites tab comes first.
        favourite("KJFK");
        first.pause().stop().destroy();
        main = startApp(null).get();
        assertEquals(0, ((TabLayout) main.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        assertEquals("Favorites", main.getSupportActionBar().getTitle());
    }
}
