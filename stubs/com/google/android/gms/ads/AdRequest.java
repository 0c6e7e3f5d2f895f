// Stand-in for Google Mobile Ads / AdMob (an ad service we can't have here): an ad request,
// which carries nothing because no ad is fetched.
package com.google.android.gms.ads;

/** An (empty) ad request; build one with {@link Builder}. */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
