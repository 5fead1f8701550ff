/*
 * Fills a fixed set of ImageView slots with promoted-app images and rotates which apps appear over
 * time. init must run first to supply the slot view ids. show then reads a start index and a
 * timestamp from shared preferences and advances the index once more than two minutes have passed.
 * It then walks APPS from that index, skipping hidden entries and wrapping at the end. Apps placed
 * into slots are collected in shownApps, and each one records its slot's view id.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision.promo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class PromoRotation {

    /**
     * Set only by init; show reads viewIds.length, so calling show before init throws
     * NullPointerException.
     */
    static int[] viewIds;
    static PromoStoreChecker checker;

    static ArrayList<PromoApp> shownApps;

    /**
     * Array order is the rotation order, and each number is the drawable suffix used by PromoApp.
     */
    public static final PromoApp[] APPS = new PromoApp[]
            {
                    new PromoApp(400),
                    new PromoApp(401),
                    new PromoApp(402),
                    new PromoApp(1),
                    new PromoApp(403),
                    new PromoApp(405),
                    new PromoApp(406),
                    new PromoApp(407),
                    new PromoApp(408),
                    new PromoApp(409),
                    new PromoApp(201),
                    new PromoApp(410),
                    new PromoApp(411),
            };

    public static void init(Context context, int[] ids) {
        viewIds = ids;
        checker = PromoStoreChecker.getInstance(context);
    }

    public static void show(final Activity activity) {

        long savedTime = getRotationTime(activity);
        // No time has been stored yet, so the current time is saved, and the first advance waits a
        // full two minutes.
        if (savedTime == Long.MIN_VALUE) {
            savedTime = System.currentTimeMillis();
            saveRotationTime(activity);
        }

        int savedIndex = getRotationIndex(activity);

        // every two minutes
        if (System.currentTimeMillis() - savedTime > (2 * 60 * 1000)) {
            // Advances by one less than the slot count, so the last app shown becomes the first.
            // For example, with 4 slots and index 8 the new index is 11. Past the last entry the
            // index resets to 0 rather than wrapping: index 11 plus 3 gives 14, which is greater
            // than 12, so 0.
            int newIndex = savedIndex + (viewIds.length - 1);
            if (newIndex > (APPS.length - 1)) {
                newIndex = 0;
            }
            savedIndex = newIndex;

            saveRotationIndex(activity, savedIndex);
            saveRotationTime(activity);
        }

        // Rebuilt on every call, so it lists only the apps placed by the latest show.
        shownApps = new ArrayList<PromoApp>();

        // i caps the loop at APPS.length, so it ends even when every app is hidden. slot counts
        // filled slots.
        for (int i = 0, slot = 0; i < APPS.length && slot < viewIds.length; i++) {
            // Wraps the read position inside the loop; the advanced index is not saved back to
            // preferences.
            if (savedIndex > (APPS.length - 1)) {
                savedIndex = 0;
            }
            final PromoApp app = APPS[savedIndex];

            // if hidden
            if (app.hidden) {
                // A hidden app uses up an index but not a slot, so the next visible app moves into
                // that slot.
                savedIndex++;
                continue;
            }

            // set image
            {
                ImageView image = (ImageView) activity.findViewById(viewIds[slot]);
                // When the view is missing, the slot and the index still advance, but that app is
                // neither shown nor added to shownApps.
                if (null != image) {
                    shownApps.add(app);
                    image.setImageResource(app.getImageResId(activity));
                    image.setVisibility(View.VISIBLE);

                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    // Links the app to the slot it now occupies.
                    app.viewId = viewIds[slot];
                }
            }

            savedIndex++;
            slot++;
        }

    }

    public final static long getRotationTime(Context context) {
        // Long.MIN_VALUE is the marker that show treats as "never saved".
        return context.getSharedPreferences("megazoomcamera.shared.name", Context.MODE_PRIVATE).getLong("megazoomcamera" +
                ".othergamesrotationtime", Long.MIN_VALUE);
    }

    public final static void saveRotationTime(Context context) {
        SharedPreferences sp = context.
                getSharedPreferences("megazoomcamera.shared.name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("megazoomcamera.othergamesrotationtime", System.currentTimeMillis());
        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded; the result is ignored here.
        editor.commit();
    }

    public final static int getRotationIndex(Context context) {
        return context.getSharedPreferences("megazoomcamera.shared.name", Context.MODE_PRIVATE).getInt("megazoomcamera" +
                ".othergamesrotationindex", 0);
    }

    public final static void saveRotationIndex(Context context, int index) {
        SharedPreferences sp = context.
                getSharedPreferences("megazoomcamera.shared.name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("megazoomcamera.othergamesrotationindex", index);
        editor.commit();
    }
}
