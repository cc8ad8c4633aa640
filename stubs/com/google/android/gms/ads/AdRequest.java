// Stand-in for Google Mobile Ads' ad request: keeps the network extras added to it.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public Bundle networkExtras;

    public static class Builder {
        private final AdRequest request = new AdRequest();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            request.networkExtras = extras;
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }
}
