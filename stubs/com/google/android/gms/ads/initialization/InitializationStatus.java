// Stand-in for the Google Mobile Ads InitializationStatus: the ads SDK is not served by the
// package registries here. An empty value handed to the completion listener.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
