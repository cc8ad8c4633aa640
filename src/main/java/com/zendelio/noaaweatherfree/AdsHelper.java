/*
 * Decides how ads are requested from the user's stored ad consent, and runs a repeating
 * interstitial ad timer. For a banner, setupAd(AdView) asks the consent SDK for the current
 * status, then loads a personalized or non-personalized request, or shows the consent form through
 * requestConsent(AdView). The interstitial path works the same way through setupAd() and
 * requestConsent(), but only stores the answer in consentStatus, which loadInterstitialAd reads
 * later. Both consent forms are kept in the shared form field, and showForm displays it once it
 * has loaded. For interstitials, prepareInterstitialAd must run before displayInterstitial, and
 * stopInterstitialAd cancels the timer.
 */
package com.zendelio.noaaweatherfree;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zendelio.noaaweatherfree.utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The class extends AdListener so that the instance itself can be set as the interstitial's
 * listener in prepareInterstitialAd.
 */
public class AdsHelper extends AdListener {
    public static String TAG = "ConsentSDK";
    final Context mContext;
    /**
     * MyApp.mMyApp must already be set by MyApp.onCreate, because the interstitial is built with
     * the application context. The context passed here is later cast to Activity in showForm, so
     * it must be an Activity whenever a consent form is shown.
     */
    AdsHelper(Context context) {
        mContext = context;
        mInterstitialAd = new InterstitialAd(MyApp.mMyApp.getApplicationContext());
        mInterstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
    }
    /**
     * A null adview is allowed: the known statuses then load nothing, but an UNKNOWN status in the
     * EEA still shows the consent form.
     */
    public void setupAd(final AdView adview) {
        String[] publisherIds = {"pub-0000000000000000"};
        ConsentInformation.getInstance(mContext).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                switch (consentStatus) {
                    case PERSONALIZED:
                        Log.d(TAG, "Showing Personalized ads");
                        if (adview != null)
                            showPersonalizedAds(adview);
                        break;
                    case NON_PERSONALIZED:
                        Log.d(TAG, "Showing Non-Personalized ads");
                        if (adview != null)
                            showNonPersonalizedAds(adview);
                        break;

                    // Outside the EEA, an unknown status loads personalized ads, and
                    // showPersonalizedAds also stores PERSONALIZED as the consent status.
                    case UNKNOWN:
                        Log.d(TAG, "Requesting Consent");
                        if (ConsentInformation.getInstance(mContext).isRequestLocationInEeaOrUnknown()) {
                            requestConsent(adview);
                        } else {
                            if (adview != null)
                                showPersonalizedAds(adview);
                        }
                        break;
                }

            }

            // If the update fails, no ad is requested, so the banner stays empty.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }
    /**
     * Reads the status the SDK has stored, not the consentStatus field used for interstitials.
     */
    public ConsentStatus getCurrentStatus() {
        return ConsentInformation.getInstance(mContext).getConsentStatus();
    }
    public void reset() {
        ConsentInformation.getInstance(mContext).reset();
    }
    /**
     * Loading the form is asynchronous: it is shown only when onConsentFormLoaded calls showForm.
     */
    public void requestConsent(final AdView adView) {
        URL privacyUrl = null;
        try {
            Resources res = mContext.getResources();

            // If the privacy URL string is malformed, the stack trace is printed and privacyUrl
            // stays null when it is passed to the builder.
            privacyUrl = new URL(res.getString(R.string.privacy_url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The form is stored in the shared field so that showForm can reach it from the load
        // callback, and a later call to either requestConsent method replaces it.
        form = new ConsentForm.Builder(mContext, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        Log.d(TAG, "Requesting Consent: onConsentFormLoaded");
                        showForm();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.d(TAG, "Requesting Consent: onConsentFormError. Error - " + errorDescription);
                    }

                    @Override
                    public void onConsentFormOpened() {
                        Log.d(TAG, "Requesting Consent: onConsentFormOpened");
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        Log.d(TAG, "Requesting Consent: onConsentFormClosed");
                        // Choosing ad-free opens the paid version in the store and loads no
                        // banner.
                        if (userPrefersAdFree) {
                            // Code to show your app's ad-free experience.
                            Utils.openPlayStoreForPaidVersion(mContext);
                            Log.d(TAG, "Requesting Consent: User prefers AdFree");
                        } else {
                            Log.d(TAG, "Requesting Consent: Requesting consent again");

                            switch (consentStatus) {
                                case PERSONALIZED:
                                    if (adView != null)
                                        showPersonalizedAds(adView);
                                    break;
                                case NON_PERSONALIZED:
                                    if (adView != null)
                                        showNonPersonalizedAds(adView);
                                    break;
                                // An UNKNOWN answer after the form closes is treated like
                                // NON_PERSONALIZED.
                                case UNKNOWN:
                                    if (adView != null)
                                        showNonPersonalizedAds(adView);
                                    break;
                            }
                        }
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();

        form.load();
    }
    /**
     * Stores PERSONALIZED in the SDK before loading a plain request with no extras.
     */
    private void showPersonalizedAds(AdView adView) {
        ConsentInformation.getInstance(mContext).setConsentStatus(ConsentStatus.PERSONALIZED);
        adView.loadAd(new AdRequest.Builder().build());
    }
    /**
     * The "npa" extra set to "1" and passed through AdMobAdapter asks AdMob for non-personalized
     * ads, and NON_PERSONALIZED is stored as the status.
     */
    private void showNonPersonalizedAds(AdView adView) {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        ConsentInformation.getInstance(mContext).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        adView.loadAd(adRequest);
    }
    ConsentForm form;
    private void showForm() {
        // Skips showing the form when none has been built or the activity is finishing, because
        // showing a dialog on a closing activity would fail.
        if (form == null || mContext == null ||  ((Activity)mContext).isFinishing()) {
            Log.d(TAG, "Consent form is null");
            Log.d(TAG, "Not Showing consent form");
            return;
        }
        form.show();
    }
    // interstitial
    private boolean isAdShowing;
    /**
     * Created once in the constructor. From prepareInterstitialAd onward it reports its events to
     * this object's AdListener methods.
     */
    private InterstitialAd mInterstitialAd;
    @Override
    public void onAdLoaded() {
        // Each interstitial is shown as soon as it loads, unless one is already on screen.
        // isAdShowing is set in onAdOpened and cleared in onAdClosed.
        if (!isAdShowing) {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }
    @Override
    public void onAdOpened() {
        isAdShowing = true;
        Log.d(TAG,"Ads Showing on");
    }
    @Override
    public void onAdClosed() {
        super.onAdClosed();
        isAdShowing = false;
        Log.d(TAG,"Ads Showing off");
    }
    /**
     * 1000 * 60 * 5 = 300000 ms, which is five minutes between interstitial loads.
     */
    private final int AD_DELAY_TIME = 1000 * 60 * 5; // every five minute update once
    /**
     * Stops repeated displayInterstitial calls from posting the runnable more than once.
     */
    private boolean hasInitiated;
    /**
     * prepareInterstitialAd must run first, because it creates mHandler and displayAd. Only the
     * first call after a start or a stop schedules anything. The first load happens five minutes
     * after that call, not right away.
     */
    public void displayInterstitial() {
        if (!hasInitiated) {
            hasInitiated = true;
            mHandler.postDelayed(displayAd, AD_DELAY_TIME);
        }
    }
    /**
     * Removes the pending runnable and drops the handler. Because mHandler becomes null,
     * prepareInterstitialAd must run again before the next displayInterstitial.
     */
    public void stopInterstitialAd() {
        if (mHandler != null) {
            mHandler.removeCallbacks(displayAd);
            mHandler = null;
        }
        hasInitiated = false;
    }
    /**
     * Stays null until a setupAd() or requestConsent() callback sets it, and while it is null
     * loadInterstitialAd does nothing.
     */
    private ConsentStatus consentStatus;
    private Handler mHandler;
    private Runnable displayAd;
    /**
     * Any earlier schedule is cancelled first, so a runnable posted on the old handler does not
     * keep running. The handler uses the main looper, so loads happen on the UI thread.
     */
    void prepareInterstitialAd() {
        if (mHandler != null)
            stopInterstitialAd();
        mInterstitialAd.setAdListener(this);
        mHandler = new Handler(Looper.getMainLooper());
        // Each run loads an interstitial and then posts itself again 300000 ms later. This repeats
        // until stopInterstitialAd removes it.
        displayAd = new Runnable() {
            @Override
            public void run() {
                loadInterstitialAd();
                // make sure to execute again
                mHandler.postDelayed(this, AD_DELAY_TIME);
            }
        };
    }
    /**
     * Keeps the field used by loadInterstitialAd and the SDK's stored status in step.
     */
    private void setConsentStatus(ConsentStatus status) {
        consentStatus = status;
        ConsentInformation.getInstance(mContext).setConsentStatus(status);
    }
    /**
     * Only PERSONALIZED sends a plain request. NON_PERSONALIZED and UNKNOWN both add the npa
     * extra. For example, an UNKNOWN status stored outside the EEA gives non-personalized
     * interstitials, while the banner path loads personalized ads in that case.
     */
    private void loadInterstitialAd() {
        if (mInterstitialAd != null && consentStatus != null) {
            boolean isPersonalized = consentStatus == ConsentStatus.PERSONALIZED;
            AdRequest.Builder builder = new AdRequest.Builder();
            if (!isPersonalized) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            mInterstitialAd.loadAd(builder.build());
        }
    }
    // consent setup for the interstitial ads
    void setupAd() {
        // Works like setupAd(AdView), but it only records the status for later interstitial loads
        // and requests no ad here.
        String[] publisherIds = {"pub-0000000000000000"};
        ConsentInformation.getInstance(mContext).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                switch (consentStatus) {
                    case PERSONALIZED:
                        Log.d(TAG, "Showing Personalized ads");
                        setConsentStatus(consentStatus);
                        break;
                    case NON_PERSONALIZED:
                        Log.d(TAG, "Showing Non-Personalized ads");
                        setConsentStatus(consentStatus);
                        break;
                    case UNKNOWN:
                        Log.d(TAG, "Requesting Consent");
                        // In the EEA, consentStatus stays unset until the form closes with an
                        // answer, so scheduled loads are skipped until then.
                        if (ConsentInformation.getInstance(mContext).isRequestLocationInEeaOrUnknown()) {
                            requestConsent();
                        } else {
                            setConsentStatus(consentStatus);
                        }
                        break;
                }
            }

            // A failed update leaves consentStatus as it was. If it was never set, no interstitial
            // is ever requested.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }
    /**
     * Works like requestConsent(AdView), but it saves the user's answer with setConsentStatus
     * instead of loading a banner.
     */
    void requestConsent() {
        URL privacyUrl = null;
        try {
            Resources res = mContext.getResources();
            privacyUrl = new URL(res.getString(R.string.privacy_url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        form = new ConsentForm.Builder(mContext, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        Log.d(TAG, "Requesting Consent: onConsentFormLoaded");
                        showForm();
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.d(TAG, "Requesting Consent: onConsentFormError. Error - " + errorDescription);
                    }

                    @Override
                    public void onConsentFormOpened() {
                        Log.d(TAG, "Requesting Consent: onConsentFormOpened");
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        Log.d(TAG, "Requesting Consent: onConsentFormClosed");
                        // When the user picks ad-free, consentStatus is not changed here.
                        if (userPrefersAdFree) {
                            // Code to show your app's ad-free experience.
                            Utils.openPlayStoreForPaidVersion(mContext);
                            Log.d(TAG, "Requesting Consent: User prefers AdFree");
                        } else {
                            Log.d(TAG, "Requesting Consent: Requesting consent again");

                            // Each answer is stored as it is. An UNKNOWN answer is later treated
                            // as non-personalized by loadInterstitialAd.
                            switch (consentStatus) {
                                case PERSONALIZED:
                                    setConsentStatus(consentStatus);
                                    break;
                                case NON_PERSONALIZED:
                                    setConsentStatus(consentStatus);
                                    break;
                                case UNKNOWN:
                                    setConsentStatus(consentStatus);
                                    break;
                            }
                        }
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();

        // Loads the form asynchronously. It is shown from onConsentFormLoaded through showForm.
        form.load();
    }
}
