/*
 * Test helpers for CameraActivity on Robolectric. addCameras must run before an activity starts,
 * and start then fires the preview surface's callbacks by hand. frame, deliver and awaitPixel push
 * one NV21 frame through the camera's preview callback. They then poll the main looper until the
 * drawer's bitmap shows the expected colour. HeldCameras records every opened camera, so a test
 * can check that all of them were released.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for CameraActivity on Robolectric's camera: the camera feature and infos,
 * the preview surface's callbacks and NV21 frames.
 */
final class CameraRig {

    /**
     * Camera ids as registered by addCameras; tests compare them with
     * ShadowCamera.getLastOpenedCameraId.
     */
    static final int BACK_ID = 0;
    static final int FRONT_ID = 1;

    private CameraRig() {
    }

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    static void addCameras() {
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        addCamera(BACK_ID, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(FRONT_ID, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // Back sensors sit at 90 and front ones at 270, so both need a quarter turn to follow the
        // display.
        info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    static void setting(String key, int value) {
        // commit stores the value before the activity built next reads it.
        context().getSharedPreferences("FREFS", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    /** Starts CameraActivity and creates its preview surface. */
    static ActivityController<CameraActivity> start() {
        // setup runs create, start and resume; Robolectric creates no surface itself, so
        // createSurface fires the callbacks.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        createSurface(controller.get());
        return controller;
    }

    static void createSurface(CameraActivity activity) {
        SurfaceHolder holder = activity.preview.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(activity.preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            // The 1x1 size given here does not set the frame size: tests expect the drawer bitmap
            // at the camera's preview size.
            callback.surfaceChanged(holder, PixelFormat.OPAQUE, 1, 1);
        }
    }

    /** A frame of the preview's size: every luma byte y, every chroma pair (u, v). */
    static byte[] frame(CameraActivity activity, int y, int u, int v) {
        // NV21 holds width*height luma bytes and then half as many chroma bytes; for example, 4x2
        // gives 8 + 4 = 12.
        int size = activity.preview.getCameraPreviewWidth() * activity.preview.getCameraPreviewHeight();
        byte[] frame = new byte[size * 3 / 2];
        Arrays.fill(frame, 0, size, (byte) y);
        for (int i = size; i < frame.length; i += 2) {
            frame[i] = (byte) u;
            frame[i + 1] = (byte) v;
        }
        return frame;
    }

    static void deliver(CameraActivity activity, byte[] frame) throws Exception {
        // camera is a private field of CameraActivity, so it is read by reflection. The frame goes
        // to the preview callback the activity set on that camera.
        java.lang.reflect.Field field = CameraActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        shadowOf((Camera) field.get(activity)).invokePreviewCallback(frame);
    }

    /** Idles the main looper until the condition holds, for up to five seconds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms: sleeping gives other threads time, and idling runs what
        // they posted to the main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more so that a timeout fails the test.
        assertTrue(condition.getAsBoolean());
    }

    /** Delivers the frame and waits until the drawer shows expected at (x, y). */
    static void awaitPixel(CameraActivity activity, byte[] frame, int x, int y, int expected) throws Exception {
        deliver(activity, frame);
        // The null check covers the time before any bitmap exists.
        await(() -> activity.drawer.bitmap != null && activity.drawer.bitmap.getPixel(x, y) == expected);
    }

    /** Robolectric's camera, keeping every camera opened, which a device holds until release. */
    @Implements(Camera.class)
    public static class HeldCameras extends ShadowCamera {
        /**
         * Static, so it outlives a single test; tests clear it before use.
         */
        static final List<Camera> opened = new ArrayList<>();

        @Implementation
        protected static Camera open(int cameraId) {
            // Delegates to ShadowCamera.open, so the last opened id that tests check is still
            // recorded.
            Camera camera = ShadowCamera.open(cameraId);
            opened.add(camera);
            return camera;
        }
    }
}
