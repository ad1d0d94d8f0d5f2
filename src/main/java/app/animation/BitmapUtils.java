/*
 * Static helpers that compose, scale and save Android bitmaps. composeMasked draws a source image
 * scaled to cover the target size, optionally clipped by a mask, and then draws an overlay on top.
 * fitBitmap scales a whole image by one factor. saveRawPixels and loadPixels write and read raw
 * dumps of 4 bytes per pixel, so they only match when the bitmap has the same size and config on
 * both sides. I/O failures are printed and swallowed, so callers get no error signal.
 */
package app.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.mirezo.library.FileUtil;
import com.mirezo.library.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class BitmapUtils {
	public static Bitmap composeMasked(Bitmap src, Bitmap dst, Bitmap mask) {
		final Matrix matrix = new Matrix();
		final int dstW = dst.getWidth();
		final int dstH = dst.getHeight();
		final float widthScale = dstW / (float) src.getWidth();
		final float heightScale = dstH / (float) src.getHeight();
		// The larger factor makes src cover all of dst, and a negative offset centres the axis
		// that overflows. For example, src 100x50 into dst 200x200 gives factors 2 and 4, so the
		// scale is 4 and x shifts by (200-400)/2 = -100.
		if (widthScale >= heightScale) {
			matrix.postScale(widthScale, widthScale);
			matrix.postTranslate(0, (dstH - src.getHeight() * widthScale) / 2f);
		} else {
			matrix.postScale(heightScale, heightScale);
			matrix.postTranslate((dstW - src.getWidth() * heightScale) / 2f, 0);
		}

		final Bitmap output = Bitmap.createBitmap(dst.getWidth(), dst.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (mask == null) {
			canvas.drawBitmap(src, matrix, paint);
			canvas.drawBitmap(dst, 0, 0, paint);
		} else {
			canvas.drawBitmap(src, matrix, paint);
			// DST_IN keeps the src already drawn only where the mask is opaque, weighted by mask
			// alpha. The mode is cleared before dst so that the overlay draws normally on top.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

			canvas.drawBitmap(mask, 0, 0, paint);
			paint.setXfermode(null);

			canvas.drawBitmap(dst, 0, 0, paint);
		}

		return output;
	}

	public static void loadPixels(Bitmap bmp, String path) {
		FileInputStream is = null;
		try {
			is = new FileInputStream(path);
			// The buffer holds 4 bytes per pixel. A longer file throws BufferOverflowException,
			// which is caught below, and the bitmap is left unchanged.
			ByteBuffer buffer = ByteBuffer.allocate(bmp.getWidth() * bmp.getHeight() * 4);
			byte[] bytes = new byte[4096];
			int n = -1;
			while ((n = is.read(bytes)) > 0) {
				buffer.put(bytes, 0, n);
			}
			((Buffer) buffer).position(0);
			bmp.copyPixelsFromBuffer(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtil.closeQuietly(is);
		}
	}

	public static void saveBitmap(Bitmap bm, String path, Bitmap.CompressFormat format, boolean isRecycled) {
		File f = new File(path);
		File folder = f.getParentFile();
		if (!folder.exists()) {
			folder.mkdirs();
		}

		if (f.exists()) {
			f.delete();
		}

		FileOutputStream fos = null;
		try {
			f.createNewFile();
			fos = new FileOutputStream(f);
			bm.compress(format, 100, fos);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtil.closeQuietly(fos);
			// This runs in finally, so the bitmap is recycled even when compression failed.
			if (isRecycled) {
				bm.recycle();
			}
		}
	}

	public static void saveRawPixels(Bitmap bmp, String path) {
		ByteArrayInputStream is = null;
		FileOutputStream fos = null;
		try {
			ByteBuffer bytebuffer = ByteBuffer.allocate(bmp.getWidth() * bmp.getHeight() * 4);
			bmp.copyPixelsToBuffer(bytebuffer);
			FileUtil.createFile(path, true);
			is = new ByteArrayInputStream(bytebuffer.array());
			fos = new FileOutputStream(path);
			byte[] bytes = new byte[4096];
			int n = -1;
			while ((n = is.read(bytes)) > 0) {
				fos.write(bytes, 0, n);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtil.closeQuietly(is);
			IOUtil.closeQuietly(fos);
		}
	}

	public static Bitmap fitBitmap(Bitmap srcBitmap, int width, int height) {
		if (srcBitmap == null) {
			return null;
		}
		int bitmapWidth = srcBitmap.getWidth();
		int bitmapHeight = srcBitmap.getHeight();
		float widthScale;
		float heightScale;
		// Compares aspect ratios and scales by the factor of the axis that is relatively shorter,
		// so the result covers width x height. For example, 400x200 into 100x100 gives a factor of
		// 0.5 and a 200x100 result, with no cropping.
		if (bitmapWidth / (float) bitmapHeight > width / (float) height) {
			heightScale = height / (float) bitmapHeight;
			widthScale = heightScale;
		} else {
			widthScale = width / (float) bitmapWidth;
			heightScale = widthScale;
		}
		Matrix matrix = new Matrix();
		matrix.setScale(widthScale, heightScale);
		return Bitmap.createBitmap(srcBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
	}
}
