/*
 * Runs a live wallpaper whose engine decodes a logo bitmap sized to the wallpaper surface and
 * draws it at the top-left corner. A size change loads the bitmap and draws it when none is held.
 * Becoming visible redraws it. Destroying the surface drops the bitmap, so the next size change
 * loads it again. A lock object keeps the bitmap load and the drawing from overlapping.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class CameraWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        // Each call builds a new engine with its own bitmap, size fields and paint.
        return new CameraEngine();
    }

    final class CameraEngine extends Engine {

        private int surfaceWidth;
        private int surfaceHeight;
        private Bitmap bitmap;
        private Paint paint = new Paint();

        /**
         * Held while bitmap is assigned in onSurfaceChanged and while it is drawn in drawFrame.
         */
        private Object bitmapLock = new Object();

        public CameraEngine() {
            // Set up paint objects
            this.paint.setAntiAlias(true);
            this.paint.setColor(Color.WHITE);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeJoin(Paint.Join.ROUND);
            this.paint.setStrokeWidth(10f);
        }

        @Override
        public final void onVisibilityChanged(boolean visible) {
            // Hiding the wallpaper draws nothing; only a change to visible repaints.
            if (visible) drawFrame();
        }

        @Override
        public final void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
            // Dropping the reference lets the next onSurfaceChanged see null and decode again.
            this.bitmap = null;
            System.gc();
        }

        @Override
        public final void onSurfaceChanged(SurfaceHolder sh, int format, int w, int h) {
            this.surfaceWidth = w;
            this.surfaceHeight = h;

            // Only the first size change after creation or after a surface loss decodes and draws;
            // later ones just record the new size.
            if (this.bitmap == null) {
                synchronized (this.bitmapLock) {
                    DebugLog.log("Loading bitmap w=" + this.surfaceWidth + " h=" + this.surfaceHeight);
                    this.bitmap = BitmapLoader.decodeSampledBitmap(getResources(), R.drawable.ic_logo, this.surfaceWidth, this.surfaceHeight);
                }

                drawFrame();
            }

            super.onSurfaceChanged(sh, format, w, h);
        }

        /*
         * Helper method doing the actual rendering
         */
        private void drawFrame() {
            // Retrieve the current canvas for the wallpaper
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas;
            try {
                canvas = holder.lockCanvas();
            } catch (final Throwable e) {
                e.printStackTrace();
                return;
            }
            try {
                synchronized (this.bitmapLock) {
                    if (canvas != null && this.bitmap != null) {
                        // Drawn unscaled, with its top-left at the surface origin.
                        canvas.drawBitmap(this.bitmap, 0, 0, this.paint);
                    }
                }
                // Posting needs a non-null canvas, since lockCanvas may return null when no
                // surface is ready.
                if (canvas != null) holder.unlockCanvasAndPost(canvas);
            } catch (final Throwable e) {
                // Drawing errors are ignored
            }

        }
    }

}
