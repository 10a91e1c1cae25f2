// Stand-in for the Google Mobile Ads AdRequest: the ads SDK is not served by the package
// registries here. An empty request made by its Builder.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
