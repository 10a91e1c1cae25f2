package com.fenrotro.crazypads.Youtube;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView that list_item_video holds for a video thumbnail.
 */
public class UrlImageView extends ImageView {

    /**
     * Only the layout-inflation constructor is declared.
     */
    public UrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
