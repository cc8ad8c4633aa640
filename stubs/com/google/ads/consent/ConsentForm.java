// Stand-in for the ad consent SDK's consent form (an ad service): it has no page, so it loads at once and show()
// reports it opened and closed with the stored status and no ad-free choice.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {
    private final Context context;
    private final ConsentFormListener listener;

    private ConsentForm(Context context, ConsentFormListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void load() {
        listener.onConsentFormLoaded();
    }

    public void show() {
        listener.onConsentFormOpened();
        listener.onConsentFormClosed(ConsentInformation.getInstance(context).getConsentStatus(), false);
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener formListener) {
            listener = formListener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public Builder withAdFreeOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(context, listener);
        }
    }
}
