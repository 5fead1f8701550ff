/*
 * Detects which app stores are installed and provides static helpers for package presence, image
 * bounds, network state and screen width. A single instance is created on the first getInstance
 * call and computes its three store flags once, in its constructor. Later calls return that same
 * instance and ignore the context passed in.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision.promo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

@SuppressWarnings("unused")
public class PromoStoreChecker {

    private boolean playStore;

    private boolean amazonStore;

    private boolean otherStore;

    private static PromoStoreChecker instance;

    public static PromoStoreChecker getInstance(Context context) {
        if (instance == null) {
            instance = new PromoStoreChecker(context);
        }
        return instance;
    }

    private PromoStoreChecker(Context context) {

        playStore = isInstalled("com.android.vending", context);
        amazonStore = isInstalled("com.amazon.mShop.android", context);

        // otherStore is false only when the second package checked is installed and the first is
        // not; every other combination sets it true.
        if (!isInstalled("com.sec.android.app.sns3", context) && isInstalled("com.sec.android.app.samsungapps", context)) {
            otherStore = false;
        } else {
            otherStore = true;
        }
    }

    public static boolean isInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            // Presence is inferred from whether the lookup throws NameNotFoundException; the
            // returned package info is discarded.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public final static Rect getImageSize(Context ctx, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the bounds, so no pixel data is allocated; the returned bitmap is null and
        // the sizes are read from options.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(ctx.getResources(), resId, options);
        return new Rect(0, 0, options.outWidth, options.outHeight);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null value means there is no active network, which yields false.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public static int getScreenWidthDp(Context ctx) {
        // smallestScreenWidthDp exists from API 13 onward and gives the smallest width across
        // orientations. Older devices instead divide the width in the current orientation by
        // density, for example 720 px at density 2.0 gives 360.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
            return ctx.getResources().getConfiguration().smallestScreenWidthDp;

        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels / metrics.density);
    }
}
