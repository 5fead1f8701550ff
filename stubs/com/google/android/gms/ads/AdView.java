// Stand-in for the ad service's banner view (the ad service is not rebuilt): a plain empty view,
// so the layouts that hold an ad slot inflate and bind.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Extends View, unlike the real AdView, which is a ViewGroup; this stub also reads no ad
 * attributes.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
