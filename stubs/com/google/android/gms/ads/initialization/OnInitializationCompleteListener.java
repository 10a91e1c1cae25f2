// Stand-in for the Google Mobile Ads initialization listener: the ads SDK is not served by the
// package registries here.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
