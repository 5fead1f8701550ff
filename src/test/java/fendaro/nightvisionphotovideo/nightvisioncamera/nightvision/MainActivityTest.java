/*
 * Robolectric tests of MainActivity. They check that what it stores in "FREFS" is what the static
 * getters return, what the next MainActivity shows, and what CameraActivity, started through
 * CameraRig, uses. Spinner changes are saved by a listener call that goes through the main looper,
 * so choose idles it after each selection. The camera tests call addCameras first.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision;

import static fendaro.nightvisionphotovideo.nightvisioncamera.nightvision.CameraRig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.widget.ImageView;
import android.widget.Spinner;

import fendaro.nightvisionphotovideo.nightvisioncamera.nightvision.promo.PromoRotation;
import fendaro.nightvisionphotovideo.nightvisioncamera.nightvision.promo.PromoStoreChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.function.ToIntFunction;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity open() {
        // Each open builds a fresh activity that reads FREFS again, so a second open shows what
        // the first one saved.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Spinner selection listeners are called through the main looper, so idling makes the save
        // happen before the check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void spinnerChoicesAreWhatTheGettersReturnAndTheCameraUses() throws Exception {
        MainActivity main = open();
        Spinner[] spinners = {main.spinnerFilter, main.spinnerNightFilter, main.spinnerRotation};
        ToIntFunction<MainActivity> color = MainActivity::getColorMode;
        ToIntFunction<MainActivity> gray = MainActivity::getGrayMode;
        ToIntFunction<MainActivity> rotation = MainActivity::getRotationSetting;
        // A raw array of the function type, since Java cannot create a generic array directly.
        ToIntFunction<MainActivity>[] getters = new ToIntFunction[]{color, gray, rotation};
        for (int s = 0; s < spinners.length; s++) {
            // Walks down from the last position, so every step changes the selection and fires the
            // listener, ending at position 0.
            for (int position = spinners[s].getCount() - 1; position >= 0; position--) {
                choose(spinners[s], position);
                assertEquals(position, getters[s].applyAsInt(main));
            }
        }

        // Red, luminosity, 90 degrees: shown again on the next open, and used by the camera.
        choose(main.spinnerFilter, 1);
        choose(main.spinnerNightFilter, 2);
        choose(main.spinnerRotation, 2);
        MainActivity again = open();
        assertEquals(1, again.spinnerFilter.getSelectedItemPosition());
        assertEquals(2, again.spinnerNightFilter.getSelectedItemPosition());
        assertEquals(2, again.spinnerRotation.getSelectedItemPosition());

        // Cameras are added only now, because MainActivity itself opens none.
        addCameras();
        ActivityController<CameraActivity> controller = start();
        CameraActivity camera = controller.get();
        // Chroma 228 is +100 for both u and v.
        byte[] frame = frame(camera, 100, 228, 228);
        // Luma 100 with u = v = +100 is (200, 0, 200): luminosity 56, lifted to 68, tinted red.
        awaitPixel(camera, frame, 0, 0, 0xFF360606);
        // Rotation 2 is a quarter turn, so the bitmap's width is the preview's height.
        assertEquals(camera.preview.getCameraPreviewHeight(), camera.drawer.bitmap.getWidth());
        controller.pause().stop().destroy();
    }

    @Test
    public void backOrFrontChoiceIsTheCameraThatOpens() {
        addCameras();
        MainActivity main = open();
        // Front first, then back, so the final fresh open must show back checked.
        int[][] cases = {{R.id.btnfront, FRONT_ID}, {R.id.btnback, BACK_ID}};
        for (int[] c : cases) {
            main.findViewById(c[0]).performClick();
            ActivityController<CameraActivity> controller = start();
            // The click saved FACING, and the CameraActivity started next opens that camera.
            assertEquals(c[1], ShadowCamera.getLastOpenedCameraId());
            controller.pause().stop().destroy();
        }
        assertTrue(open().btnback.isChecked());
    }

    @Test
    public void cameraButtonsOpenTheCameraWithTheirTintAfterThePermission() {
        MainActivity main = open();
        main.imgredcamera.performClick();
        // Without CAMERA granted, the click only asks for it.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity; consuming it shows
        // that no CameraActivity was started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(context()).grantPermissions(Manifest.permission.CAMERA);
        ImageView[] buttons = {main.imggreencamera, main.imgredcamera, main.imgbluecamera};
        // Buttons are in tint order (green 0, red 1, blue 2), so each click's stored COLOR_MODE
        // equals its index.
        for (int tint = 0; tint < buttons.length; tint++) {
            buttons[tint].performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(tint, MainActivity.getColorMode(main));
        }
    }

    @Test
    public void rateMenuAndPromoSlots() {
        MainActivity main = open();
        main.imgrateus.performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The rate button opens the store page of this app's own package.
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());

        main.imgmenu.performClick();
        // The host renders frames: each one lets the drawer's slide go on.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.drawerLayout.computeScroll();
        }
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));

        ImageView[] slots = {main.ivOthergames1, main.ivOthergames2, main.ivOthergames3,
                main.ivOthergames4, main.ivOthergames5, main.ivOthergames6};
        for (int i = 0; i < slots.length; i++) {
            // Slot i must show a non-zero image id taken from APPS[i].
            int image = PromoRotation.APPS[i].getImageResId(main);
            assertTrue(image != 0);
            assertEquals(image, shadowOf(slots[i].getDrawable()).getCreatedFromResId());
        }
        // Robolectric's active network is connected.
        assertTrue(PromoStoreChecker.isNetworkAvailable(main));
    }
}
