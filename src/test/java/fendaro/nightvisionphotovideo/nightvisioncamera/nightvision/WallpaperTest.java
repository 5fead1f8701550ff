/*
 * Robolectric tests for the live wallpaper. They check that the manifest binds
 * CameraWallpaperService to the wallpaper intent and that its engine holds a bitmap sized to the
 * surface, kept across resizes and reloaded after a destroy. They also check that
 * BitmapLoader.decodeSampledBitmap decodes at a reduced sample size before scaling to the
 * requested size. The engine's bitmap is read through reflection with bitmapOf, so these tests
 * depend on that field's name.
 */
package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * getDeclaredField does not search superclasses, so the bitmap field must be declared on the
     * concrete engine class; otherwise NoSuchFieldException fails the test.
     */
    private static Bitmap bitmapOf(WallpaperService.Engine engine) throws Exception {
        Field field = engine.getClass().getDeclaredField("bitmap");
        field.setAccessible(true);
        return (Bitmap) field.get(engine);
    }

    @Test
    public void engineLoadsABitmapOfTheSurfaceSizeAgainAfterEachDestroy() throws Exception {
        // The system finds the service through the manifest's wallpaper intent filter.
        Intent bind = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first matching service and compares its class name.
        assertEquals(CameraWallpaperService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentServices(bind, PackageManager.GET_META_DATA).get(0).serviceInfo.name);

        // setupService creates the service and runs onCreate before an engine is requested.
        CameraWallpaperService service = Robolectric.setupService(CameraWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        // The surface callbacks are called directly with format 0 and the size as width then
        // height; no real surface is drawn.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 300, 500);
        Bitmap first = bitmapOf(engine);
        assertEquals(300, first.getWidth());
        assertEquals(500, first.getHeight());

        // A resize with a bitmap held keeps it; after a destroy the next change loads again.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 400, 200);
        // Still the first 300x500 bitmap, not a new one of 400x200.
        assertEquals(first, bitmapOf(engine));
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        assertNull(bitmapOf(engine));
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 400, 200);
        assertEquals(400, bitmapOf(engine).getWidth());
        assertEquals(200, bitmapOf(engine).getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void sampleSizeFollowsTheShorterSide() {
        // The logo is 200x100. Wider than tall, so 50x50 takes the height ratio 2 (not the width
        // ratio 4) and decodes at 100x50 before scaling; 200x10 takes the height ratio 10.
        int[][] cases = {{50, 50, 100, 50}, {200, 10, 20, 10}};
        // Each row is the requested width and height, then the expected width and height of the
        // decoded bitmap before scaling.
        for (int[] c : cases) {
            Bitmap bitmap = BitmapLoader.decodeSampledBitmap(RuntimeEnvironment.getApplication().getResources(),
                    R.drawable.ic_logo, c[0], c[1]);
            assertEquals(c[0], bitmap.getWidth());
            assertEquals(c[1], bitmap.getHeight());
            // The intermediate decoded bitmap that the final one was scaled from.
            Bitmap decoded = shadowOf(bitmap).getCreatedFromBitmap();
            assertEquals(c[2], decoded.getWidth());
            assertEquals(c[3], decoded.getHeight());
        }
    }
}
