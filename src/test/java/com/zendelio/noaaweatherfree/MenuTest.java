/*
 * Covers three menu items on a freshly started main screen. Credits opens a Credit fragment that
 * Back removes without ending the activity. Privacy starts a view intent for the privacy URL and
 * leaves the back stack alone. Prime expands the bottom sheet, whose no-ads button shows an offer
 * dialog in which only Yes starts a store intent.
 */
package com.zendelio.noaaweatherfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zendelio.noaaweatherfree.fragments.Credit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MenuTest extends AppTestBase {
    @Test
    public void creditsScreenOpensAndBackLeavesIt() {
        MainActivity main = startApp(null).get();
        shadowOf(main).clickMenuItem(R.id.credit);
        idle();
        Credit credit = (Credit) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        String text = ((TextView) credit.getView().findViewById(R.id.credit_text)).getText().toString();
        // The credits text must begin with the app name and build version joined by one space; the
        // message argument prints the whole text if the check fails.
        assertTrue(text, text.startsWith(main.getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME));
        assertTrue(text, text.contains("METAR and TAF data: "));
        main.onBackPressed();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.main_container));
        assertFalse(main.isFinishing());
    }

    @Test
    public void privacyOpensThePrivacyPage() {
        MainActivity main = startApp(null).get();
        shadowOf(main).clickMenuItem(R.id.menu_privacy);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(main.getString(R.string.privacy_url), view.getDataString());
        // A back stack count of 0 shows that privacy leaves for another activity rather than
        // pushing a fragment.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void primeExpandsTheSheetWhoseButtonOffersTheStoreOnYesOnly() {
        MainActivity main = startApp(null).get();
        BottomSheetBehavior<?> sheet = BottomSheetBehavior.from(main.findViewById(R.id.bottomSheet));
        // Checked before the click so that the expanded state can only come from the prime item.
        assertFalse(sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        shadowOf(main).clickMenuItem(R.id.prime);
        idle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());

        main.findViewById(R.id.no_ads_button).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.no).performClick();
        assertFalse(offer.isShowing());
        // A null next started activity proves No started nothing, and it leaves the queue empty
        // for the Yes check below.
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.no_ads_button).performClick();
        offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.yes).performClick();
        assertFalse(offer.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().contains("/store/apps/details?id="));
    }
}
