/*
 * Robolectric tests for the app's custom views: StartActivity must fill every view field once set
 * up, GradientView must paint a radial gradient placed by fractional XML attributes, and
 * ImageViewCustom must keep the logo's aspect ratio at the width it is given. The views are
 * measured, laid out and drawn by hand onto a bitmap rather than attached to a window.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Test
    public void startActivityBindsEveryView() throws Exception {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        // getDeclaredFields lists only StartActivity's own fields, not inherited ones. Only fields
        // whose declared type is View or a subclass are checked, and the field name is the failure
        // message.
        for (Field field : StartActivity.class.getDeclaredFields()) {
            if (View.class.isAssignableFrom(field.getType())) {
                assertNotNull(field.getName(), field.get(activity));
            }
        }
    }

    /**
     * NATIVE graphics mode makes Canvas really rasterise, so getPixel returns drawn colours.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gradientViewPaintsStartColorAtItsCentre() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // In the 200x100 view the test expects centerX 0.25 and centerY 0.5 to put the centre at
        // (50, 50), and radius 0.5 to reach 100 px.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.startColor, "#FF00FF00")
                .addAttribute(R.attr.endColor, "#FF0000FF")
                .addAttribute(R.attr.centerX, "0.25")
                .addAttribute(R.attr.centerY, "0.5")
                .addAttribute(R.attr.radius, "0.5")
                .build();
        GradientView view = new GradientView(activity, attrs);
        // EXACTLY specs fix the measured size at 200x100 whatever the view would prefer; layout
        // then gives it those bounds before drawing.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // The centre (50, 50) is startColor, give or take the pixel's half-step offset.
        int centre = bitmap.getPixel(50, 50);
        // A tolerance is used instead of exact equality: green above 0xF0 and blue below 0x10
        // accept the near-pure green at the centre.
        assertTrue(Color.green(centre) > 0xF0 && Color.blue(centre) < 0x10);
        // Beyond the radius (100 px from the centre) the end colour is clamped.
        assertEquals(Color.BLUE, bitmap.getPixel(199, 50));

        // A first measure pass at zero width builds no gradient.
        new GradientView(activity, attrs).measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    @Test
    public void imageViewCustomKeepsTheLogoRatioAtParentWidth() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ImageViewCustom view = new ImageViewCustom(activity);
        // UNSPECIFIED height leaves the height to the view, so it can derive it from the width.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The logo is 200x100.
        assertEquals(300, view.getMeasuredWidth());
        // 300 × 100 / 200 = 150, the height that keeps the logo's 2:1 ratio.
        assertEquals(150, view.getMeasuredHeight());
    }
}
