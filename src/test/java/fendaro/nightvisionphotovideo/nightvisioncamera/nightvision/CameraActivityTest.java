/*
 * Drives CameraActivity on Robolectric through CameraRig. Each test stores its settings in
 * "FREFS", starts the activity with a fake preview surface, and delivers NV21 frames through the
 * shadow camera. It then waits for a given colour at one pixel of the drawer's bitmap. The running
 * activity is kept in controller so tearDown can release it. A test that starts a second activity
 * tears the first one down itself, so the camera is free.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision;

import static fendaro.nightvisionphotovideo.nightvisioncamera.nightvision.CameraRig.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraRig.HeldCameras.class)
public class CameraActivityTest {

    private ActivityController<CameraActivity> controller;

    @Before
    public void setUp() {
        // Registers both cameras and the camera feature before any activity starts; without them
        // the activity shows "Camera not found." and finishes.
        addCameras();
        // The info dialog is tested on its own below.
        context().getSharedPreferences("FREFS", 0).edit().putBoolean("DIALOG_SHOWN", true).commit();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Releases the camera so the next start in the same test can open it.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void framesReachTheDrawerWithTheChosenTintAndRotation() throws Exception {
        // 0 degrees: a gray frame of luma 100 becomes val 100 split 0.1/0.8/0.1 onto the tint.
        setting("ROTATION", 1);
        // Indexed by COLOR_MODE: for a value of 100, green is (10, 80, 10), red (80, 10, 10) and
        // blue (10, 10, 80).
        int[] tints = {0xFF0A500A, 0xFF500A0A, 0xFF0A0A50};
        for (int tint = 0; tint < 3; tint++) {
            setting("COLOR_MODE", tint);
            controller = start();
            CameraActivity activity = controller.get();
            // Only the first start checks the placeholder text, which is drawn before any frame
            // arrives.
            if (tint == 0) {
                Canvas canvas = new Canvas();
                activity.drawer.onDraw(canvas);
                assertEquals("Loading camera...", shadowOf(canvas).getDrawnTextEvent(0).text);
            }
            awaitPixel(activity, frame(activity, 100, 128, 128), 0, 0, tints[tint]);
            assertEquals(activity.preview.getCameraPreviewWidth(), activity.drawer.bitmap.getWidth());
            tearDown();
        }

        // 90 degrees: the top-left block lands in the top-right corner of a transposed image.
        setting("ROTATION", 2);
        setting("COLOR_MODE", 0);
        controller = start();
        CameraActivity activity = controller.get();
        int width = activity.preview.getCameraPreviewWidth();
        int height = activity.preview.getCameraPreviewHeight();
        byte[] frame = frame(activity, 100, 128, 128);
        // Sets a 2x2 block at the top-left: the first two bytes of rows 0 and 1, which share one
        // chroma pair in NV21. Luma 250 splits to (25, 200, 25), which is 0xFF19C819.
        frame[0] = frame[1] = frame[width] = frame[width + 1] = (byte) 250;
        awaitPixel(activity, frame, height - 1, 0, 0xFF19C819);
        assertEquals(height, activity.drawer.bitmap.getWidth());
        assertEquals(width, activity.drawer.bitmap.getHeight());
        // The rest of the frame keeps luma 100, so the new top-left pixel is plain (10, 80, 10).
        assertEquals(0xFF0A500A, activity.drawer.bitmap.getPixel(0, 0));

        // A surface destroyed and made again at the same size still gets a frame buffer.
        activity.preview.surfaceDestroyed(activity.preview.getHolder());
        createSurface(activity);
        assertNotNull(activity.preview.previewBuffer);
        tearDown();

        // Following the display, the front camera (mounted at 270) is mirrored: also a quarter turn.
        setting("ROTATION", 0);
        setting("FACING", 1);
        controller = start();
        // Reuses frame and height from the back camera, so this relies on both cameras having the
        // same preview size.
        awaitPixel(controller.get(), frame, height - 1, 0, 0xFF19C819);
    }

    @Test
    public void brightnessSliderChangesTheNextFrames() throws Exception {
        controller = start();
        CameraActivity activity = controller.get();
        byte[] dark = frame(activity, 30, 128, 128);
        // Luma 30 gives (5, 46, 5), as traced in convertFrameAppliesTheLiftGrayModesAndClamping.
        awaitPixel(activity, dark, 0, 0, 0xFF052E05);

        ((SeekBar) activity.findViewById(R.id.seekPower)).setProgress(50);
        // The same frame after the slider moves gives (7, 58, 7), so the setting reaches later
        // frames without a restart.
        awaitPixel(activity, dark, 0, 0, 0xFF073A07);
    }

    /**
     * Finds the photo button by its visible text and takes the first match; with no match, get(0)
     * throws.
     */
    private View photoButton(CameraActivity activity) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "Photo", View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void photoIsSavedAsJpegWithThePermission() throws Exception {
        // Permission and mounted storage are set before start, so the click saves directly instead
        // of asking.
        shadowOf(context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = start();
        CameraActivity activity = controller.get();
        // Waits for one drawn frame so the preview is running before the click.
        awaitPixel(activity, frame(activity, 100, 128, 128), 0, 0, 0xFF0A500A);

        photoButton(activity).performClick();
        // The click only marks the next frame; the frame delivered here is the one written to
        // disk.
        deliver(activity, frame(activity, 100, 128, 128));
        await(() -> "Photo saved in phone gallery.".equals(ShadowToast.getTextOfLatestToast()));
        // Saved under Pictures/NightVisionCamera as nightvision_ followed by eight digits, an
        // underscore and six digits.
        File[] photos = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "NightVisionCamera").listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().matches("nightvision_\\d{8}_\\d{6}\\.jpg"));
        byte[] jpeg = Files.readAllBytes(photos[0].toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{jpeg[0], jpeg[1]});
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photos[0].getPath()));

        // Unmounted storage: nothing is written and the toast says so.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        photoButton(activity).performClick();
        deliver(activity, frame(activity, 100, 128, 128));
        await(() -> "Unable to save photo in phone gallery.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void photoWithoutPermissionAsksAndARefusalOffersToAskAgain() {
        controller = start();
        CameraActivity activity = controller.get();
        // Storage permission is not granted in this test, so the click requests it with code 1002
        // and does not arm saving.
        photoButton(activity).performClick();
        assertEquals(1002, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(activity.savePhoto);

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A grant only shows a toast; no dialog opens.
        activity.onRequestPermissionsResult(1002, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("2131492922", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getLastShownDialogId());

        // A denial shows dialog 3 with the explanation, and its positive button asks again with
        // code 123.
        activity.onRequestPermissionsResult(1002, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Integer.valueOf(3), shadowOf(activity).getLastShownDialogId());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Saving photos needs the storage permission.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs what the button click posted to the main looper, before the request is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void rotateFlipsTheFacingAndRestartsWithTheOtherCamera() {
        // opened is static and kept between tests, so it is cleared before this test's cameras are
        // checked.
        HeldCameras.opened.clear();
        controller = start();
        CameraActivity activity = controller.get();
        assertEquals(BACK_ID, ShadowCamera.getLastOpenedCameraId());

        activity.findViewById(R.id.imgrotatecamera).performClick();
        // The rotate click stores the other side, finishes this screen and starts a new
        // CameraActivity.
        assertEquals(1, context().getSharedPreferences("FREFS", 0).getInt("FACING", 0));
        assertTrue(activity.isFinishing());
        // The restarted screen must find the camera free.
        for (Camera camera : HeldCameras.opened) {
            assertTrue(shadowOf(camera).isReleased());
        }
        assertEquals(CameraActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tearDown();

        controller = start();
        assertEquals(FRONT_ID, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void noCameraClosesTheScreenWithAToast() {
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        // Built without start(), because no surface is needed when the activity finishes at once.
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertEquals("Camera not found.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // The feature is there, but no camera faces the saved side.
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Leaves only the back camera registered, so FACING 1 matches no camera.
        ShadowCamera.clearCameraInfo();
        addCamera(BACK_ID, Camera.CameraInfo.CAMERA_FACING_BACK);
        setting("FACING", 1);
        // Clears the first toast so the check below sees only the second start's toast.
        ShadowToast.reset();
        activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertEquals("Camera not found.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void infoDialogShowsOnTheFirstStartOnly() {
        // Clearing FREFS also drops the DIALOG_SHOWN set in setUp, so this start counts as the
        // first.
        context().getSharedPreferences("FREFS", 0).edit().clear().commit();
        controller = start();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(first);
        assertEquals(context().getString(R.string.info_dialog), shadowOf(first).getMessage().toString());
        tearDown();

        // Forgets the first dialog, so a null below means the second start showed none.
        ShadowAlertDialog.reset();
        controller = start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void convertFrameAppliesTheLiftGrayModesAndClamping() {
        // 4x2: the left block has neutral chroma, the right block u = v = +100.
        byte[] frame = {30, 0, 100, (byte) 250, 0, 0, 0, 0, (byte) 128, (byte) 128, (byte) 228, (byte) 228};
        // Frame layout: 8 luma bytes for the 4x2 image, then two (u, v) pairs, one per 2x2 block.
        // out gets one ARGB pixel per luma byte.
        int[] out = new int[8];

        // After out come width 4, height 2, colour mode 0 (green) and gray mode 0.
        CameraActivity.convertFrame(frame, out, 4, 2, 0, 0, 11);
        // Luma 30 is lifted to (44, 39, 39), averages 40 and the gray lift makes it 58.
        assertEquals(0xFF052E05, out[0]);
        // Luma 250 with u = v = +100 clamps red and blue at 255: (255 + 145 + 255) / 3 = 218.
        assertEquals(0xFF15AE15, out[3]);

        // Luma 100 with u = v = +100 is (200, 0, 200) after clamping green at 0.
        int[] byGrayMode = {0xFF0D6A0D, 0xFF0A500A, 0xFF063606};
        // For (200, 0, 200), gray mode 0 takes the average 133, giving (13, 106, 13). Mode 1 gives
        // 100, giving (10, 80, 10). Mode 2 gives the lifted luminosity 68, giving (6, 54, 6).
        for (int grayMode = 0; grayMode < 3; grayMode++) {
            CameraActivity.convertFrame(frame, out, 4, 2, 0, grayMode, 11);
            assertEquals("gray mode " + grayMode, byGrayMode[grayMode], out[2]);
        }
        // Red and blue tints put the 0.8 share on their own channel.
        CameraActivity.convertFrame(frame, out, 4, 2, 1, 0, 11);
        assertEquals(0xFF6A0D0D, out[2]);
        CameraActivity.convertFrame(frame, out, 4, 2, 2, 0, 11);
        assertEquals(0xFF0D0D6A, out[2]);
    }
}
