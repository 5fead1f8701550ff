/*
 * A surface view that paints the latest night-vision frame, or a centred loading message while it
 * has none. setNewBitmap stores the frame and calls invalidate. onDraw then scales the whole
 * bitmap to fill the view, without keeping its aspect ratio. init runs from every constructor, and
 * its setWillNotDraw(false) is needed because a SurfaceView otherwise skips onDraw.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceView;

public class CameraDrawer extends SurfaceView
{
    Paint paint;
    public Bitmap bitmap = null;
    String loadingText;

    /**
     * Both rects are reused on every draw. Only right and bottom are updated, so left and top stay
     * at 0.
     */
    private Rect srcRect = new Rect(0, 0, 0, 0);
    private Rect dstRect = new Rect(0, 0, 0, 0);

    public CameraDrawer(Context context) {
        super(context);
        init();
    }

    public CameraDrawer(Context context, AttributeSet attributes) {
        super(context, attributes);
        init();
    }

    public CameraDrawer(Context context, AttributeSet attributes, int defaultStyle) {
        super(context, attributes, defaultStyle);
        init();
    }

    private void init() {
        loadingText = getResources().getString(R.string.loading_camera_);
        paint = new Paint();
        paint.setColor(Color.WHITE);

        paint.setTextSize(textSize());
        paint.setTextAlign(Paint.Align.CENTER);

        setWillNotDraw(false);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * Converts 25 dp to pixels; at a density of 2.0 this is 50.
     */
    private int textSize() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap != null) {
            srcRect.right = bitmap.getWidth();
            srcRect.bottom = bitmap.getHeight();
            dstRect.right = getWidth();
            dstRect.bottom = getHeight();
            canvas.drawBitmap(bitmap, srcRect, dstRect, null);
        }
        else {
            canvas.drawText(loadingText, getWidth() / 2, getHeight() / 2, paint);
        }
    }

    /**
     * Called on the UI thread by the frame task, which passes the same Bitmap object each frame.
     * invalidate is what makes the new pixels appear.
     */
    public void setNewBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }
}
