// Stand-in for the Google Mobile Ads banner view (AdView): the ads SDK is not served by the
// package registries here. A plain View the layouts inflate; loadAd shows nothing (the layout
// gives it its background).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the SDK, which requests and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
