/*
 * Shows a live night-vision view of the camera and saves snapshots of it. Camera frames arrive in
 * FrameCallback, which hands each buffer to a single FrameProcessor background task. That task
 * converts the YUV data to tinted ARGB with convertFrame and nightVisionPixel, rotates it into one
 * reused Bitmap, optionally saves it as JPEG, and publishes it to CameraDrawer on the UI thread.
 * The activity opens the camera in onStart and tears everything down in onStop. The teardown and
 * each frame's processing both run under lock, so they never overlap. The chosen camera facing is
 * kept in the "FREFS" preferences and read by openCamera and getDisplayRotation.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class CameraActivity extends Activity {

    /**
     * Set in onStart and cleared in onStop, so it is non-null only while the screen is started.
     */
    public static CameraActivity instance;

    private Camera camera;
    	/**
    	 * colorMode, grayMode and rotationSetting are reloaded through MainActivity on each
    	 * onStart. The frame loop reads colorMode and grayMode on every frame; rotationSetting is
    	 * read once, when a FrameProcessor is built.
    	 */
    	private int colorMode;
	    private int grayMode;
	    private int rotationSetting = 0;
	    /**
	     * Seek bar progress, written by the listener on the UI thread and passed to
	     * nightVisionPixel, which adds 33 before using it.
	     */
	    private int brightness = 11;
	    private int cameraOrientation = 90;
	    private SeekBar seekBar;
	    private RelativeLayout previewContainer;

		CameraDrawer drawer;
	 CameraPreview preview;

	    /**
	     * Created by the first preview frame after a start, and stopped in onStop by clearing its
	     * running flag.
	     */
	    FrameProcessor processor;

    static int baseLevel = 16 * 4;


    static float lowGain = 0.5f;
    static float highGain = 0.5f;

    static int pixelR;
    static int pixelG;
    static int pixelB;




    static Random random = new Random();
    @BindView(R.id.imgrotatecamera)
    ImageView imgrotatecamera;

    

    /**
     * Indexed by a nonzero rotationSetting: 1 gives 0, 2 gives 90, 3 gives 180 and 4 gives 270
     * degrees. Index 0 is never read, because a setting of 0 means the rotation is computed
     * instead.
     */
    private static final int[] ROTATION_DEGREES = new int[]{
            0, 0, 90, 180, 270
    };

    /**
     * Channel weights for the tint: the dominant channel gets 0.8 of the gray value and the other
     * two get 0.1 each.
     */
    private static final float[] WEIGHTS = new float[]{
            0.8f, 0.1f, 0.1f
    };



    /**
     * Shared by onStop's teardown and the frame loop in FrameProcessor, so a frame is never
     * converted while the camera and preview are being released.
     */
    private Object lock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        ButterKnife.bind(this);

        // Without a camera feature the activity finishes at once. The orientation of camera 0 is
        // read into cameraOrientation; if that fails, the default of 90 stays.
        boolean hasCamera = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        if (hasCamera) {
        		    
            Camera.CameraInfo info = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                info = new Camera.CameraInfo();
            }

            try {
                Camera.getCameraInfo(0, info);
                cameraOrientation = info.orientation;
            } catch (RuntimeException ignore) {
            }
            
            // The listener only stores the progress value. The next processed frame picks it up,
            // so no redraw is requested here.
            seekBar = (SeekBar) findViewById(R.id.seekPower);
			seekBar.setProgress(brightness);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
			{
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
				{
					brightness = progress;
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {}
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {}
			});
			
			// The flag is saved before the dialog opens, so the dialog appears only the first
			// time, even if the user leaves without pressing OK.
			if(!(isDialogShown(this))) {
				SharedPreferences.Editor editor = getSharedPreferences("FREFS", MODE_PRIVATE).edit();
				editor.putBoolean("DIALOG_SHOWN", true);
				editor.commit();
				showInfoDialog();
			}
        } else {
            showErrorAndExit("Camera not found.");
        }
    }

    /**
     * Does the same setup as onStart, but only when no camera is held. If a camera is already
     * open, it does nothing.
     */
    public void callcamera() {

        if (camera == null) {
            camera = openCamera();
            if (camera == null) {
                showErrorAndExit("Camera not found.");
                return;
            }

            drawer = (CameraDrawer) findViewById(R.id.cameraDrawer);
            previewContainer = (RelativeLayout) findViewById(R.id.camera_preview);

            // Frames reach the loop through setPreviewCallbackWithBuffer. The preview view is
            // added at 1x1 pixel at index 0, so the image the user sees is the one CameraDrawer
            // paints.
            camera.setPreviewCallbackWithBuffer(new FrameCallback(this));
            preview = new CameraPreview(this, camera);
            previewContainer.addView(preview, 0, new RelativeLayout.LayoutParams(1, 1));


        }
    }


    /**
     * Everything is released under lock. The frame loop checks preview inside that same lock, so
     * it sees either a complete setup or a cleared one. Stopping the processor only clears
     * running; its loop exits on its next pass and frees its own buffers.
     */
    @Override
    public void onStop() {
        super.onStop();
        instance = null;
        synchronized (lock) {
            if (processor != null) {
                processor.running = false;
                processor = null;
            }
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }
            if (preview != null && previewContainer != null) {
                previewContainer.removeView(preview);
                preview = null;
            }
            if (drawer != null) {
                // Clearing the drawer's bitmap makes it show the loading text if it is drawn
                // again.
                drawer.bitmap = null;
                drawer = null;
            }
            System.gc();
        }
    }

    /**
     * Settings are reread on every start, so changes made while the screen was stopped apply to
     * the next FrameProcessor. That processor is built from the first frame after this.
     */
    @Override
    public void onStart() {
        super.onStart();
        instance = this;
        {
            colorMode = MainActivity.getColorMode(this);
            grayMode = MainActivity.getGrayMode(this);
			rotationSetting = MainActivity.getRotationSetting(this);
      
            // camera is null after onStop, so each return to the screen opens a camera afresh.
            if (camera == null) {
                camera = openCamera();
                if (camera == null) {
                    showErrorAndExit("Camera not found.");
                    return;
                }

                drawer = (CameraDrawer) findViewById(R.id.cameraDrawer);
                previewContainer = (RelativeLayout) findViewById(R.id.camera_preview);

                camera.setPreviewCallbackWithBuffer(new FrameCallback(this));
                preview = new CameraPreview(this, camera);
                previewContainer.addView(preview, 0, new RelativeLayout.LayoutParams(1, 1));


            }
        }
    }



    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the caller before closing.
        setResult(RESULT_OK);
        finish();
    }
    public void showInfoDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.info_dialog)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

	/**
	 * Reads the flag that onCreate writes; it is false until the first info dialog has been shown.
	 */
	public final static boolean isDialogShown(Context context){
		return context.getSharedPreferences("FREFS", MODE_PRIVATE).getBoolean("DIALOG_SHOWN", false);
	}

    /**
     * Returns the camera whose facing equals the saved FACING preference: 0 matches
     * CAMERA_FACING_BACK and 1 matches CAMERA_FACING_FRONT. If several match, the first that opens
     * is returned. Returns null if none match or every open fails.
     */
    public Camera openCamera() {
					
			Camera.CameraInfo info = new Camera.CameraInfo();
			int numberOfCameras = Camera.getNumberOfCameras();
			Camera camera = null;
			for (int id = 0; id < numberOfCameras && camera == null; id++) {
				Camera.getCameraInfo(id, info);
				
				// open the camera whose facing matches the saved preference
				if (info.facing == getSharedPreferences("FREFS", MODE_PRIVATE).getInt("FACING", 0)) {
					try {
						camera = Camera.open(id);
					} catch (RuntimeException e) {
						Log.e("TAG", "Camera failed to open: " + e.getLocalizedMessage());
					}
				}
			}
			
			return camera;

    }
    /**
     * commit stores the value before returning, so openCamera and getDisplayRotation see the new
     * facing straight away.
     */
    private void setFacing(int facing) {
		SharedPreferences.Editor editor = getSharedPreferences("FREFS", MODE_PRIVATE).edit();
		editor.putInt("FACING", facing);
		editor.commit();
	}

    /**
     * finish does not end the calling method, so callers return right after this.
     */
    public void showErrorAndExit(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }
	/**
	 * Handles only request 1002, the one onClick_Photo sends. A grant shows a toast but leaves
	 * savePhoto false, so the photo is taken on the next tap. A denial opens dialog 3 from
	 * onCreateDialog.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
		if(requestCode == 1002) 
		{
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
			{
				Toast.makeText(this, "2131492922", Toast.LENGTH_SHORT).show();
				
			} 
			else 
			{
				showDialog(3);
				return;
			}
		}
	}


	/**
	 * Set on the UI thread by onClick_Photo and consumed by the frame loop. The loop clears it
	 * before saving, so one tap saves at most one frame.
	 */
	boolean savePhoto = false;
    public void onClick_Photo(View v) 
	{		
		
		// From API 23 the storage permission must be granted at run time. Below that, the
		// install-time grant is enough and the photo is requested at once.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
        {
            int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) 
            {
            	savePhoto = true;
            }
            else 
            {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
            }
        }
        else 
        {
        	savePhoto = true;
        }
		
	}
	
    /**
     * Flips the FACING preference between 0 and 1, lets go of the current camera and restarts this
     * activity. The new instance's onStart then opens the camera with the new facing.
     */
    public void onClick_Rotate(View v) 
	{
    	Log.e("TAG", "rotate clicked");
		if (getSharedPreferences("FREFS", MODE_PRIVATE).getInt("FACING", 0) == 0)
		{
			setFacing(1);
		}
		else
		{
			setFacing(0);
		}
		drawer = null;
		{
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}
	
		camera = openCamera();
		callcamera();
		// The restarted screen opens the camera itself, so none may stay held here.
		if (camera != null) {
			camera.release();
			camera = null;
		}
		finish();
		startActivity(new Intent(this, CameraActivity.class));
	}

    /**
     * Runs for each preview frame. The first frame after a start creates FrameProcessor with the
     * preview size. Later frames only replace frameData, so a frame that arrives before the loop
     * has taken the previous one overwrites it. Nothing happens while drawer is null, as after
     * onStop or onClick_Rotate.
     */
    final class FrameCallback implements Camera.PreviewCallback {
        final CameraActivity activity;

        FrameCallback(final CameraActivity activity) {
            this.activity = activity;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public final void onPreviewFrame(byte[] data, Camera camera) {
            if (data != null) {
                int width = activity.preview.getCameraPreviewWidth();
                int height = activity.preview.getCameraPreviewHeight();

                if (camera != null && activity.drawer != null) {
                    if (activity.processor == null) {
                        activity.processor = new FrameProcessor(activity, width, height);
                        activity.processor.frameData = data;

                        // From Honeycomb, AsyncTask runs tasks one at a time by default. The
                        // thread pool executor keeps this endless loop from holding up other
                        // tasks.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            activity.processor.execute();
                        } else {
                            activity.processor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                    else {
                        activity.processor.frameData = data;
                    }
                }
            }
        }
    }
    /**
     * True only when external storage is mounted with read and write access.
     */
    public static boolean isSdCardMounted() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }

    /**
     * Polls frameData on a pool thread, converts and rotates each frame into a single Bitmap, and
     * publishes that Bitmap to the drawer. pixels and outPixels are sized width*height from the
     * preview size when the task is built, and are kept for the task's life.
     */
    final class FrameProcessor extends AsyncTask<Void, Void, Void> {
        final CameraActivity activity;
		public volatile boolean running;
        private Bitmap bitmap = null;
        byte[] frameData = null;
  
        private int[] pixels = null;
        private int[] outPixels = null;
        private int width;
        private int height;
        private int rotation;

        public FrameProcessor(CameraActivity activity, int width, int height) {
            this.activity = activity;
        	running = true;

            this.width = width;
            this.height = height;
            pixels = new int[width * height];
            outPixels = new int[width * height];
            // For 90 and 270 the bitmap's sides are swapped: a 640x480 preview at 90 gives a
            // 480x640 bitmap.
            rotation = getDisplayRotation(activity);

			DebugLog.log("Rotation set to=" + rotation);

            switch (rotation) {
                case 90:
                case 270:
                	bitmap = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
					DebugLog.log("Camera rotate=" + rotation);
                    break;

                case 0:
                case 180:
                default:
					bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					DebugLog.log("Camera rotate=" + rotation);
                    break;
            }
        }
        /**
         * Spins while running and yields when no frame is waiting. Each frame is handled inside
         * activity.lock, and only while the preview exists. Once running is cleared, the buffers
         * are dropped before the task returns.
         */
        private Void processFrames() {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

						
            while(running) 
            {
            	if(frameData != null) 
                	{
                		synchronized(activity.lock) 
                    	{
                			
                			if(activity.preview != null) 
                			{
                				convertFrame(frameData, pixels, width, height, colorMode, grayMode, brightness);

                				// Cleared before rotating, so the loop waits for a new frame
                				// instead of converting this one again.
                				frameData = null;

                				activity.preview.addPreviewCallbackBuffer();
                				switch (rotation) 
                				{
                				// Rotates clockwise into an image height pixels wide: source (xx,
                				// yy) goes to row xx, column height - yy - 1. With width 4 and
                				// height 3, the top-left pixel lands at index 2, the top-right
                				// corner of the 3-wide output.
                				case 90:
                				{
                					for (int yy = 0; yy < height; ++yy) {
                						for (int xx = 0; xx < width; ++xx) {
                							outPixels[(height * xx) + (height - yy - 1)] = pixels[(width * yy) + xx];
                						}
                				}
                					bitmap.setPixels(outPixels, 0, height, 0, 0, height, width);
                				}
                				break;
                	
                				case 180:
                				{
                					for (int yy = 0; yy < height; ++yy) {
                						for (int xx = 0; xx < width; ++xx) {
                							outPixels[(height * xx) + (height - yy - 1)] = pixels[(height * (width - xx - 1)) + yy];
                						}
                				}
                					bitmap.setPixels(outPixels, 0, width, 0, 0, width, height);
                				}
                				break;
                	
                				// Rotates the other way: source (xx, yy) goes to row width - xx -
                				// 1, column yy. With width 4 and height 3, the top-left pixel
                				// lands at index 9, the start of the last row.
                				case 270:
                                {
                					for (int yy = 0; yy < height; ++yy) {
                						for (int xx = 0; xx < width; ++xx) {
                							outPixels[(height * (width - xx - 1)) + yy] = pixels[(width * yy) + xx];
                						}
                				}
                					bitmap.setPixels(outPixels, 0, height, 0, 0, height, width);
                					}
                				break;
                	
                				// No rotation, so the converted pixels are copied as they are.
                				case 0:
                				{
                					bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                				}
                				
                				break;

                				}

								// Saving runs on this thread while the lock is held, so frame
								// processing waits until the JPEG is written.
								if(savePhoto) 
								{
									savePhoto = false;
									saveBitmap(bitmap);
								}
                				// publishProgress makes onProgressUpdate run on the UI thread,
                				// which hands the same Bitmap to the drawer.
                				publishProgress();
                			}
                    	}
                	}
            	else {
            	Thread.yield();
            }
            }
            
            bitmap = null;
            frameData = null;
            outPixels = null;
            pixels = null;
            System.gc();
            
            return null;
        }

		/**
		 * The local bitmap doubles as the result. It is nulled when storage is not mounted, when
		 * compress reports failure or when writing throws, and the toast text depends on whether
		 * it is still set. Files go to a NightVisionCamera folder under the public Pictures
		 * directory, named nightvision_ plus the time to the second.
		 */
		private void saveBitmap(Bitmap bitmap) {
			File file = null;
			if(!CameraActivity.isSdCardMounted()) 
			{
				bitmap = null;
			}

			if (bitmap != null) 
			{
				file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"NightVisionCamera");
				file.mkdirs();
				String photo = "nightvision_" 
						+ new SimpleDateFormat(
								"yyyyMMdd_HHmmss").format(new Date()) 
								+ ".jpg";

				// JPEG at quality 90. A failure while writing is logged and reported as not saved.
				try (FileOutputStream out = new FileOutputStream(new File(file,photo))) {
					 if (!bitmap
								.compress(Bitmap.CompressFormat.JPEG, 90,
										out))
						bitmap = null;

				} catch (Throwable e) {
					
					DebugLog.log("" + e.getMessage());
					bitmap = null;

				}
				if(bitmap != null) 
				{
				// Scanning the new file lets the media store, and so the gallery, list it.
				MediaScannerConnection.scanFile(
						activity,
						new String[] { new File(file, photo).getPath() },
						null, null);
				}
			}

			final String message = bitmap != null ? getResources().getString(R.string.photo_saved_in_phone_gallery_): getResources().getString(R.string.unable_to_save_photo_in_phone_gallery);
			// This runs on the processing thread, so the toast is posted to the UI thread.
			activity.runOnUiThread(new Runnable(){
				@Override
				public void run()
				{
					
					Toast.makeText(activity,message, Toast.LENGTH_LONG).show();
				}
			});
		}

		/**
		 * Runs on the UI thread. The drawer keeps a reference to the reused bitmap, so each later
		 * frame changes what it shows once it is invalidated again.
		 */
		@Override
        protected final void onProgressUpdate(Void... values)
        {
            if (bitmap != null)
            {
                if (activity.drawer != null)
                {
                    activity.drawer.setNewBitmap(bitmap);
                }
            }
        }

        @Override
        protected final Void doInBackground(Void... params) {
            return processFrames();
        }
        
        

    }

    // Each step converts a 2x2 block of luma values that share one chroma pair.
    public static int[] convertFrame(byte[] yuv_in, int[] argb_out, int width, int height, int colorMode, int grayMode, int brightness) {
        // The input is a luma plane of width*height bytes, followed by interleaved chroma byte
        // pairs, one pair per 2x2 block. The first byte of each pair is used as u and the second
        // as v. The walk needs an even width, so that (i + 2) % width reaches 0 at the end of each
        // row.
        final int frameSize = width * height;
        int i = 0;
        int uvIndex = 0;

        while (i < frameSize) {
            int next = i + 1;
            int Y2 = (yuv_in[next] & 0xff);
            int below = width + i;
            int Y3 = (yuv_in[below] & 0xff);
            int belowNext = below + 1;
            int Y4 = (yuv_in[belowNext] & 0xff);
            int uvPos = frameSize + uvIndex;

            int u = ((yuv_in[uvPos] & 0xff) - 128);
            int v = ((yuv_in[uvPos + 1] & 0xff) - 128);

            argb_out[i] = nightVisionPixel(yuvToRgb(yuv_in[i] & 0xff, u, v), colorMode, grayMode, brightness);
            argb_out[next] = nightVisionPixel(yuvToRgb(Y2, u, v), colorMode, grayMode, brightness);
            argb_out[below] = nightVisionPixel(yuvToRgb(Y3, u, v), colorMode, grayMode, brightness);
            argb_out[belowNext] = nightVisionPixel(yuvToRgb(Y4, u, v), colorMode, grayMode, brightness);

            // at the end of a row pair, skip the second row which is already written
            if (i != 0 && (i + 2) % width == 0) {
                i = below;
            }
            // With width 4, the block at i = 0 writes 0, 1, 4 and 5. The block at i = 2 writes 2,
            // 3, 6 and 7, and because it ends the row pair it sets i to 6, so the next block
            // starts at 8, the third row. uvIndex grows by 2 per block, so each chroma pair is
            // read once.
            i += 2;
            uvIndex += 2;
        }

        return argb_out;

    }

    /**
     * Turns one packed colour into a tinted gray. Dark pixels are first lifted toward a floor, the
     * gray mode collapses the channels to one value, moderately dark values are lifted again, and
     * WEIGHTS spread the value over the channels. With slider 11 (brightness 44 after the offset),
     * input (10, 10, 10) is lifted to (30, 26, 26), averaged to 27, raised to 49, and returned in
     * color mode 0 as (4, 39, 4).
     */
    private static int nightVisionPixel(int input, int colorMode, int grayMode, int brightness) {
        brightness += 33;

        // pixelR, pixelG and pixelB are static scratch fields reused on every call. The channels
        // are read from bits 16-23, 8-15 and 0-7.
        pixelR =input >> 16 & 0xff;
        pixelG = input >> 8 & 0xff;
        pixelB = input >> 0 & 0xff;

        // no black allowed
        if (pixelR < 50 && pixelG < 50 && pixelB < 50) {
            {
                int diff = 50 + brightness / 2 - pixelR;
                if (diff > 0)
                    pixelR += diff / 3;
            }

            {
                int diff = 50 + brightness / 5 - pixelG;
                if (diff > 0)
                    pixelG += diff / 3;
            }

            {
                int diff = 50 + brightness / 5 - pixelB;
                if (diff > 0)
                    pixelB += diff / 3;
            }
        }

        int val;
        switch(grayMode)
        {
            // max+min
            case 1:
                int max = Math.max(Math.max(pixelR, pixelG), pixelB);
                int min = Math.min(Math.min(pixelR, pixelG), pixelB);
                val = (max + min) / 2;
                break;

            // luminosity
            case 2:
                val = (int)(pixelR * 0.21 + pixelG * 0.71 + pixelB * 0.07);
                break;

            // average
            case 0:
            default:
                val = (pixelR + pixelG + pixelB) / 3;
                break;
        }

        {
            // A value is raised only when it is below 50 + brightness by less than half of 100 +
            // brightness; darker values are left alone. With brightness 44, pure black is lifted
            // to (24, 19, 19) and averages to 20. That gives diff 74, which is not under 72, so
            // the value stays 20.
            int diff = 50 + brightness - val;
            if (diff > 0) {
                int maxDiff = 100 + brightness;
                if (diff < maxDiff / 2)
                    val += diff / 3;
            }
        }

        // Mode 1 favours red, mode 2 favours blue, and any other value favours green.
        if (colorMode == 1)
        {
            pixelR = (int)(WEIGHTS[0] * val);
            pixelG = (int)(WEIGHTS[1] * val);
            pixelB = (int)(WEIGHTS[2] * val);

        }
        else if (colorMode == 2)
        {
            pixelR = (int)(WEIGHTS[2] * val);
            pixelG = (int)(WEIGHTS[1] * val);
            pixelB = (int)(WEIGHTS[0] * val);
        }
        else
        {
            pixelR = (int)(WEIGHTS[1] * val);
            pixelG = (int)(WEIGHTS[0] * val);
            pixelB = (int)(WEIGHTS[2] * val);
        }

        return 0xff000000 | pixelR << 16 | pixelG << 8 | pixelB;
    }

    /**
     * Each channel is clamped to 0..255. The result packs blue in bits 16-23, green in 8-15 and
     * red in 0-7, with no alpha. For y 100, u 0 and v 72 it gives red 172, green 49 and blue 100.
     */
    private static int yuvToRgb(int y, int u, int v) {
        int r = v + y;
        int g = y - (int) (u * 0.344f + v * 0.714f);
        int b = y + u;

        if (r > 255) {
            r = 255;
        } else if (r < 0) {
            r = 0;
        }

        if (g > 255) {
            g = 255;
        } else if (g < 0) {
            g = 0;
        }

        if (b > 255) {
            b = 255;
        } else if (b < 0) {
            b = 0;
        }

        return b << 16 | g << 8 | r;
    }

    /**
     * Used as the positive button of dialog 3; it asks again for storage write access with request
     * code 123.
     */
    final class PermissionClickListener implements DialogInterface.OnClickListener {
        final CameraActivity activity;

        PermissionClickListener(CameraActivity activity) {
            this.activity = activity;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public final void onClick(DialogInterface dialog, int i) {
            String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            requestPermissions(new String[]{permission}, 123);
        }
    }

    /**
     * Builds the permission dialog for id 3, which showDialog opens after a denied request. Any
     * other id gets no dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	 
    	switch (id) {
    	    case 3: {
    	    	
    	      builder.setTitle(R.string.permission_title);
    	      builder.setIcon(R.drawable.ic_launcher_background);
    	      builder.setMessage(R.string.permission_msg_write);
    	      builder.setPositiveButton(R.string.permission_again,  new CameraActivity.PermissionClickListener(this));
    	      builder.setNegativeButton(R.string.permission_cancel,  null);
    	     
    	      break;
    	     
    	    }
    	    default: 
    	      return null;
    	}
    	return builder.create();
    	
    }

    /**
     * Returns the frame rotation in degrees. A fixed setting is used when one is chosen; otherwise
     * the value comes from the chosen camera's mounting orientation and the current display rotation.
     */
    private static int getDisplayRotation(CameraActivity activity) {
        if (activity.rotationSetting != 0)
        {
            return ROTATION_DEGREES[activity.rotationSetting];
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        int facing = (activity.getSharedPreferences("FREFS", MODE_PRIVATE).getInt("FACING", 0) == 0) ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;

        // The first camera with the chosen facing, as openCamera picks it.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            // If no camera has the chosen facing, the loop ends with info holding the last camera
            // queried.
            if (info.facing == facing) break;
        }

        WindowManager wManager = activity.getWindowManager();
        int rotation = wManager.getDefaultDisplay().getRotation();

        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;

            case Surface.ROTATION_90:
                degrees = 90;
                break;

            case Surface.ROTATION_180:
                degrees = 180;
                break;

            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

		DebugLog.log("rotation=" + rotation + " degrees=" + degrees);

        // Front-facing example: orientation 270 with the display at 0 gives 270, then 360 - 270 =
        // 90.
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            // Back-facing: orientation 90 with the display at 90 gives 0.
            result = (info.orientation - degrees + 360) % 360;
        } else {
            // Front-facing
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror

        }

        return result;
    }


}
