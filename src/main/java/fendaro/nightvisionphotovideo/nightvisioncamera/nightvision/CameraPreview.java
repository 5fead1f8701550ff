/*
 * Shows a camera's live preview on a surface and tunes the camera for low light once that surface
 * exists. On creation it chooses white balance, night scene mode and focus mode, then picks the
 * largest supported preview size within a pixel budget taken from the display size. It also sets
 * maximum exposure compensation and starts the preview. The size the camera then reports decides
 * the length of one callback buffer queued with the camera. Surface changes repeat that size
 * check, and destroying the surface drops the buffer so the next check allocates and queues a
 * fresh one.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback
{

    private SurfaceHolder surfaceHolder;
    private Context context;
    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    /**
     * Holds one frame in the camera's preview format; it is null until the first size check and
     * again after the surface is destroyed.
     */
    public byte[] previewBuffer = null;

    public CameraPreview(Context context, Camera camera)
    {
        super(context);
        this.context = context;
        this.camera = camera;
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // Older platforms need the push-buffers type for a camera preview surface; newer ones
        // ignore this setting.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public int getCameraPreviewWidth()
    {
        return previewWidth;
    }

    public int getCameraPreviewHeight()
    {
        return previewHeight;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder)
    {
        Camera.Parameters parameters = camera.getParameters();
        List<String> whiteBalanceModes = parameters.getSupportedWhiteBalance();
        if (whiteBalanceModes != null)
        {
            // Shade is preferred when listed, auto otherwise; if neither is listed the camera
            // keeps its current white balance.
            if (whiteBalanceModes.contains(Camera.Parameters.WHITE_BALANCE_SHADE))
                parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_SHADE);
            else if (whiteBalanceModes.contains(Camera.Parameters.WHITE_BALANCE_AUTO))
                parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }
        List<String> sceneModes = parameters.getSupportedSceneModes();
        if ((sceneModes != null) && (sceneModes.contains(Camera.Parameters.SCENE_MODE_NIGHT)))
            parameters.setSceneMode(Camera.Parameters.SCENE_MODE_NIGHT);
        List<String> focusModes = parameters.getSupportedFocusModes();

        // Continuous-video focus exists only from Gingerbread on, so earlier versions can only
        // fall back to auto focus.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }else {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        WindowManager windowManager;
        int displayWidth;
        int displayHeight;
        Display display;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            display.getSize(point);
            displayWidth = point.x;
            displayHeight = point.y;
        } else {
            displayWidth = display.getWidth();  // deprecated
            displayHeight = display.getHeight();  // deprecated
        }
        int displayPixels = displayWidth * displayHeight;
        // The budget shrinks as the display grows: 1920x1080 is 2,073,600 pixels, over 2,000,000,
        // so the budget is 20%, or 414,720; 1280x720 is 921,600, between 400,000 and 1,000,000, so
        // the budget is half, or 460,800.
        int preferredPixels = (displayPixels > 2000000) ? (int) (displayPixels * 0.2) :
                (displayPixels > 1000000) ? (int) (displayPixels * 0.4) :
                        (displayPixels > 400000) ? displayPixels / 2 :
                                (int) (displayPixels * 0.85);
        // find camera size to use
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        DebugLog.log("cameraPreview available=");
        for (Camera.Size size : previewSizes)
            DebugLog.log("w=" + size.width + " h=" + size.height);
        Camera.Size prevSize = null;
        Camera.Size bestSize = null;
        // Keeps the largest-area size within the budget, and the strict comparison keeps the first
        // of equal areas; with a budget of 414,720, 640x480 (307,200) loses to 720x480 (345,600).
        for (Camera.Size size : previewSizes)
        {
			if (size.width * size.height <= preferredPixels) {
			    if (bestSize == null || bestSize.width * bestSize.height < size.width * size.height)
			        bestSize = size;
			}
                prevSize = size;
        }
        // nothing fits the pixel budget: fall back to the last listed size
        if (bestSize == null)
            bestSize = prevSize;
        DebugLog.log("Best res=" + bestSize.width + "x" + bestSize.height);
        parameters.setPreviewSize(bestSize.width, bestSize.height);

        // set max exposure compensation
        parameters.setExposureCompensation(parameters.getMaxExposureCompensation());

        // All choices above take effect only here, so a mode the camera rejects surfaces at this
        // call, outside the try block.
        camera.setParameters(parameters);

        try
        {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            // get actual preview width/height, which may differ from what we requested above
            updatePreviewSize();
        }
        catch (Exception e)
        {
            // If setting the display or starting the preview fails, the size and buffer stay unset
            // until surfaceChanged runs the size check.
            DebugLog.log("Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {
        // Dropping the buffer makes the next size check allocate and queue a new one even when the
        // size is unchanged.
        previewBuffer = null;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
    {
        // This runs after surfaceCreated, so the check usually finds the size and buffer current
        // and queues nothing.
        updatePreviewSize();
    }

    /**
     * Reallocates and queues a buffer when the camera's size differs from the stored one or the
     * buffer was dropped with the surface; repeated calls at the same size queue nothing.
     */
    private void updatePreviewSize()
    {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size previewSize = parameters.getPreviewSize();
        if (previewSize.width != previewWidth || previewSize.height != previewHeight || previewBuffer == null)
        {
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
            DebugLog.log("cameraPreview actual w=" + previewWidth + " h=" + previewHeight);
            // Float division keeps fractional bytes per pixel: NV21's 12 bits at 640x480 gives
            // 640*480*1.5 = 460,800 bytes, where integer 12/8 would give only 307,200.
            int bufferSize = (int) (previewWidth * previewHeight * (ImageFormat.getBitsPerPixel(parameters.getPreviewFormat()) / 8.0f));
            previewBuffer = new byte[bufferSize];
            addPreviewCallbackBuffer();
        }
    }

    public void addPreviewCallbackBuffer()
    {
        // Queues the same array each time; nothing is queued before the first size check or after
        // the surface is destroyed.
        if ((camera != null) && (previewBuffer != null))
            camera.addCallbackBuffer(previewBuffer);
    }
}
