/*
 * Fills the whole view with a radial gradient from a start colour to an end colour. Both come from
 * layout attributes, with defaults of red to black, a centre at half width and half height, and a
 * radius equal to the width. Measuring builds the shader from the measured size, and drawing fills
 * the view rectangle with that paint.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class GradientView extends View {

    private int startColor;

    private int endColor;

    /**
     * Radius is a fraction of the measured width; the centre values are fractions of width and
     * height.
     */
    private final float radius;
    private final float centerX;

    private final float centerY;
    /**
     * Starting at Integer.MIN_VALUE makes the first measure with a positive width always differ,
     * so it builds the shader.
     */
    int lastWidth = Integer.MIN_VALUE;
    int lastHeight = Integer.MIN_VALUE;
    private Paint paint;

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadialGradientView, 0, 0);
        this.startColor = a.getColor(R.styleable.RadialGradientView_startColor, Color.RED);
        this.endColor = a.getColor(R.styleable.RadialGradientView_endColor, Color.BLACK);
        this.radius = a.getFloat(R.styleable.RadialGradientView_radius, 1.0f);
        this.centerX = a.getFloat(R.styleable.RadialGradientView_centerX, 0.5f);
        this.centerY = a.getFloat(R.styleable.RadialGradientView_centerY, 0.5f);
        a.recycle();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setDither(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A zero or negative width sets only the plain start colour and returns before any shader
        // is built.
        if (width <= 0) {
            this.paint.setColor(this.startColor);
            return;
        }
        // A zero height still falls through, so a gradient can be built with its centre on the top
        // edge.
        if (height <= 0) {
            this.paint.setColor(this.startColor);
        }
        // The shader is rebuilt when the width or height changes; a zero width builds none.
        // Example: width 400, height 800, centre 0.5/0.5, radius 1.0 gives centre (200, 400) and
        // radius 400.
        if (this.lastWidth != width || this.lastHeight != height) {
            this.lastWidth = width;
            this.lastHeight = height;
            // CLAMP fills everything beyond the radius with the end colour; null positions spread
            // the two colours evenly from centre to edge.
            this.paint.setShader(new RadialGradient(this.lastWidth * this.centerX, this.lastHeight * this.centerY, this.lastWidth * this.radius, new int[]{this.startColor, this.endColor}, null, Shader.TileMode.CLAMP));
            return;
        }
        // With an unchanged size, only the colour is set, and the shader built earlier stays on
        // the paint.
        this.paint.setColor(this.startColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), this.paint);
    }

    /**
     * A new colour takes effect only at the next shader rebuild, which needs a size change.
     */
    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setStartColor(int startColor) {
        // Picked up at the next measure as the plain paint colour, and in the gradient only after
        // a size change.
        this.startColor = startColor;
    }
}
