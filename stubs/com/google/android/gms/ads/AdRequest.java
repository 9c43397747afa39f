/* Stand-in for the Google Mobile Ads SDK (an ad service, not served by any registry here): only the
 * members that the app calls, with plain behaviour so that the app's own ad logic runs. */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
