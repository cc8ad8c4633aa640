package com.zendelio.noaaweatherfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void launcherOpensMainWithItsFiveTabsAndPassesExtrasOn() {
        MainActivity main = startApp(new Intent().putExtra("x", "y")).get();
        assertEquals("y", main.getIntent().getStringExtra("x"));
        assertEquals(5, ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount());
        assertTrue(main.getSupportActionBar().getTitle().length() > 0);
    }
}
