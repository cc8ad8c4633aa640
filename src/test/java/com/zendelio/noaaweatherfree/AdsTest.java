/*
 * A Robolectric test of the ad flow in MainActivity, driven through AppTestBase helpers. It checks
 * that the banner's request follows the consent status. It then opens a station through an icao
 * intent extra, taps the TAF button, and checks that the ads helper keeps a runnable posted on the
 * main looper until the activity stops.
 */
package com.zendelio.noaaweatherfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

public class AdsTest extends AppTestBase {
    @Test
    public void consentDecidesTheBannerAndTheTafButtonStartsAnInterstitialLoopThatStopsWithTheScreen() throws Exception {
        ActivityController<MainActivity> controller = startApp(null);
        MainActivity main = controller.get();
        // Unknown consent: the form is shown; closed without a choice, the banner is non-personalized.
        AdView banner = main.findViewById(R.id.adView);
        // "1" under "npa" marks the request as non-personalized. After consent is set to
        // personalized and the activity resumes, the request carries no extras.
        assertEquals("1", banner.request.networkExtras.getString("npa"));
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(main).getConsentStatus());
        ConsentInformation.getInstance(main).setConsentStatus(ConsentStatus.PERSONALIZED);
        controller.pause().resume();
        assertNull(banner.request.networkExtras);

        controller.newIntent(new Intent().putExtra("icao", "KJFK"));
        idle();
        main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView()
                .findViewById(R.id.details_taf_button).performClick();
        Object ads = field(main, "mAdsHelper");
        Handler handler = (Handler) field(ads, "mHandler");
        Runnable loop = (Runnable) field(ads, "displayAd");
        assertTrue(handler.hasCallbacks(loop));
        // Advancing the main looper by five minutes and finding the runnable still posted shows
        // that the loop stays scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(handler.hasCallbacks(loop));
        controller.pause().stop();
        assertFalse(handler.hasCallbacks(loop));
    }

    /**
     * Reads a private field by reflection. getDeclaredField looks only at the object's exact
     * class, so fields declared in a superclass are not found.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
