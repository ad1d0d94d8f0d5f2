/*
 * Bitmap helpers for checking an image file before use and for scaling and layering bitmaps.
 * isImageValid reads only the image bounds and shows a toast naming the problem when it rejects
 * the file. composeMasked and scaleToFit build new bitmaps by drawing through a Matrix.
 */
package com.prisario.photoeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import app.resources.StringRes;

import com.mirezo.library.ToastUtil;

public class BitmapUtils {
    public static boolean isImageValid(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the size is read, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int msgId = 0;
        // The width/height ratio must lie between 0.25 and 4: 1000×300 (3.33) passes and 1000×200
        // (5) fails. msgId 0 means no problem was found.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            msgId = StringRes.image_decode_failed;
        } else {
            float ratio = ((float) options.outWidth) / ((float) options.outHeight);
            if (ratio < 0.25f || ratio > 4.0f) {
                msgId = StringRes.image_ratio_unsupported;
            }
        }
        if (msgId == 0) {
            return true;
        }
        ToastUtil.showToast(context, msgId);
        return false;
    }

    // Scales src to cover target centered, clips it with mask if given, then draws target on top
    public static Bitmap composeMasked(Bitmap src, Bitmap target, Bitmap mask) {
        Matrix matrix = new Matrix();
        float vw = (float) target.getWidth();
        float vh = (float) target.getHeight();
        float w = (float) src.getWidth();
        float h = (float) src.getHeight();
        float scale;
        // When the target is relatively wider, src is scaled to the target width and shifted up by
        // half the overflow: a 100×100 src on a 200×100 target scales by 2 to 200×200 and moves up
        // 50px. Otherwise src is scaled to the target height and centred horizontally.
        if (vw / vh >= w / h) {
            scale = vw / w;
            matrix.postScale(scale, scale);
            matrix.postTranslate(0.0f, (vh - (h * scale)) / 2.0f);
        } else {
            scale = vh / h;
            matrix.postScale(scale, scale);
            matrix.postTranslate((vw - (w * scale)) / 2.0f, 0.0f);
        }
        Bitmap result = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(src, matrix, paint);
        if (mask != null) {
            // DST_IN keeps the drawn src only where the mask has alpha, scaled by that alpha.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
        }
        // The xfermode was cleared before this call, so target is drawn normally over the masked
        // src.
        canvas.drawBitmap(target, 0.0f, 0.0f, paint);
        return result;
    }

    public static Bitmap scaleToFit(Bitmap src, int width, int height) {
        if (src == null) {
            return null;
        }
        int sw = src.getWidth();
        int sh = src.getHeight();
        float scale;
        // The scale makes the result at least width × height on both sides and keeps the aspect
        // ratio: 400×200 scaled toward 100×100 gives 0.5 and a 200×100 bitmap.
        if (((float) sw) / ((float) sh) > ((float) width) / ((float) height)) {
            scale = ((float) height) / ((float) sh);
        } else {
            scale = ((float) width) / ((float) sw);
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        return Bitmap.createBitmap(src, 0, 0, sw, sh, matrix, true);
    }
}
