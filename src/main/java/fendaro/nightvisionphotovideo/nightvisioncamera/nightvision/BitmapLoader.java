package fendaro.nightvisionphotovideo.nightvisioncamera.nightvision;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {

    /**
     * Decodes at a reduced sample size, then scales to exactly reqWidth x reqHeight, so the aspect
     * ratio is not kept.
     */
    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {


        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Calculate inSampleSize
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        // A 2000x1000 image requested at 500x500 gives heightRatio 2 and widthRatio 4. The image
        // is wider than tall, so it decodes at 1000x500 and is then scaled to 500x500.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

			if(width>height){ //if image is wider than tall, use the height ratio
			    inSampleSize = heightRatio; //choose height ratio
			} else {
			    inSampleSize = widthRatio; //otherwise choose width ratio
			}

        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        
		Bitmap tmp = BitmapFactory.decodeResource(res, resId, options);
		return Bitmap.createScaledBitmap(tmp, reqWidth, reqHeight, true);
    }
}
