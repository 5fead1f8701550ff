/*
 * Shows the logo drawable as the view's background. Measures the view to the parent's offered
 * width, with a height that keeps the drawable's aspect ratio.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class ImageViewCustom extends View {
    private final Drawable logoDrawable;

    public ImageViewCustom(Context context) {
        super(context);
        logoDrawable = context.getResources().getDrawable(R.drawable.ic_logo);
        setBackgroundDrawable(logoDrawable);
    }

    public ImageViewCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        logoDrawable = context.getResources().getDrawable(R.drawable.ic_logo);
        setBackgroundDrawable(logoDrawable);
    }

    public ImageViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        logoDrawable = context.getResources().getDrawable(R.drawable.ic_logo);
        setBackgroundDrawable(logoDrawable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int parentW, drawableW, drawableH;
        int w, h;
        parentW = MeasureSpec.getSize(widthMeasureSpec);

        drawableW = logoDrawable.getIntrinsicWidth();
        drawableH = logoDrawable.getIntrinsicHeight();

        w = parentW;
        // Multiplying before dividing keeps integer precision. Example: offered width 1080 and a
        // 512 by 256 drawable give 1080 * 256 / 512 = 540.
        h = w * drawableH / drawableW;

        // Only the width spec is read; this call alone records the size that onMeasure must set.
        this.setMeasuredDimension(w, h);
    }

}
