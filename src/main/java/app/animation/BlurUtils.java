/*
 * Blurs bitmaps through BlurTool and returns null for a null or recycled input.
 */
package app.animation;

import android.graphics.Bitmap;

import com.welmerix.common.utils.BlurTool;

public abstract class BlurUtils {
	public static Bitmap blur(Bitmap sentBitmap, int radius) {
		if (sentBitmap == null || sentBitmap.isRecycled()) {
			return null;
		}
		return BlurTool.INSTANCE.blur(sentBitmap, radius);
	}

	public static Bitmap blurScaled(Bitmap bitmap, int radius) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		// Downscales before blurring. Radius 100 gives scale 5 and radius 25. Radius 10 gives
		// scale 1 and radius 2. Values below 4 become 0 and are raised to 1.
		int scale = radius / 25 + 1;
		radius = (int) (radius / 100f * 25f);

		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
				bitmap.getWidth() / scale, bitmap.getHeight() / scale,
				false);

		return BlurTool.INSTANCE.blur(scaledBitmap, Math.max(1, radius));
	}
}
