/*
 * Describes one promoted app by an image number, plus a slot view id and a hidden flag that
 * PromoRotation sets and reads.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision.promo;

import android.content.Context;

public class PromoApp {

    int imageIndex;

    int viewId;
    boolean hidden;

    public PromoApp(int image) {
        this.imageIndex = image;
    }

    public int getImageResId(Context context) {
        // Resolves the drawable named "apps_" plus the number at runtime; getIdentifier returns 0
        // when no such drawable exists in this package.
        return context.getResources().getIdentifier("apps_" + imageIndex, "drawable", context.getPackageName());
    }
}
