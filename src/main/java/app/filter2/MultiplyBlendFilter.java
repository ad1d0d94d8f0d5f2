/*
 * Blends a drawable overlay into the image in a multiply style. The constructor renders the
 * drawable, with the given alpha, into a 300 by 400 bitmap and passes it to setBitmap from
 * BaseFilter. The fragment shader then mixes each pixel from the plain image toward the blended
 * colour by strength. getName derives the filter's name from its resource id, first through
 * ResIdsTable and then through the camera thumbnail table.
 */
package app.filter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.resources.ResIdsTable;
import filter.BaseFilter;
import photo.hd.video.beauty.camera.R;

public class MultiplyBlendFilter extends BaseFilter {
    
    public MultiplyBlendFilter(Context context, int drawableId, int alpha, int resId) {
        // With strength 0 the mix returns base unchanged. With strength 1 it returns overlayer
        // times base, plus each layer weighted by the other's transparency, plus 0.12 added to
        // every channel.
        super("precision mediump float;\nvarying highp vec2 textureCoordinate;\n varying highp vec2 textureCoordinate2;\n\n uniform sampler2D inputImageTexture;\n uniform sampler2D inputImageTexture2;\n uniform float strength;\n \n void main()\n {\n     lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n     lowp vec4 overlayer = texture2D(inputImageTexture2, textureCoordinate2);\n          \n     gl_FragColor = mix(base,overlayer * base + overlayer * (1.0 - base.a) + base * (1.0 - overlayer.a)+0.12*strength,strength);\n }");
        this.resId = resId;
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // The drawable is scaled to fill 300 by 400 whatever its own size, so every overlay bitmap
        // has exactly those dimensions.
        drawable.setBounds(0, 0, 300, 400);
        // The alpha is applied before drawing, so it ends up in the bitmap's pixels rather than in
        // later GL state.
        drawable.setAlpha(alpha);
        Bitmap overlay = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        Canvas overlayCanvas = new Canvas(overlay);
        drawable.draw(overlayCanvas);
        setBitmap(overlay);
    }
    
    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // 40 becomes 0.4.
        setFloat(this.intensityLocation, (float) intensity / 100f);
    }
    
    @Override
    public String getName() {
        // Ids from ResIdsTable map directly: the base id gives MultiplyBlend, and ids 1 to 16 give
        // MultiplyBlend1 to MultiplyBlend16.
        if (this.resId == ResIdsTable.multiplyBlend) {
            return "MultiplyBlend";
        } else if (this.resId == ResIdsTable.multiplyBlend1) {
            return "MultiplyBlend1";
        } else if (this.resId == ResIdsTable.multiplyBlend2) {
            return "MultiplyBlend2";
        } else if (this.resId == ResIdsTable.multiplyBlend3) {
            return "MultiplyBlend3";
        } else if (this.resId == ResIdsTable.multiplyBlend4) {
            return "MultiplyBlend4";
        } else if (this.resId == ResIdsTable.multiplyBlend5) {
            return "MultiplyBlend5";
        } else if (this.resId == ResIdsTable.multiplyBlend6) {
            return "MultiplyBlend6";
        } else if (this.resId == ResIdsTable.multiplyBlend7) {
            return "MultiplyBlend7";
        } else if (this.resId == ResIdsTable.multiplyBlend8) {
            return "MultiplyBlend8";
        } else if (this.resId == ResIdsTable.multiplyBlend9) {
            return "MultiplyBlend9";
        } else if (this.resId == ResIdsTable.multiplyBlend10) {
            return "MultiplyBlend10";
        } else if (this.resId == ResIdsTable.multiplyBlend11) {
            return "MultiplyBlend11";
        } else if (this.resId == ResIdsTable.multiplyBlend12) {
            return "MultiplyBlend12";
        } else if (this.resId == ResIdsTable.multiplyBlend13) {
            return "MultiplyBlend13";
        } else if (this.resId == ResIdsTable.multiplyBlend14) {
            return "MultiplyBlend14";
        } else if (this.resId == ResIdsTable.multiplyBlend15) {
            return "MultiplyBlend15";
        } else if (this.resId == ResIdsTable.multiplyBlend16) {
            return "MultiplyBlend16";
        }
        // The camera's catalog marks the same 18 overlays with its own thumbnails, in the same order.
        for (int i = 0; i < CAMERA_THUMBS.length - 1; i++) {
            if (this.resId == CAMERA_THUMBS[i]) {
                return i == 0 ? "MultiplyBlend" : "MultiplyBlend" + i;
            }
        }
        // Reached by the last thumbnail and by any id that neither table matches, so those ids are
        // named MultiplyBlend17 as well.
        return "MultiplyBlend17";
    }

    /**
     * Eighteen thumbnail drawables; their position in this array, not the drawable, decides the
     * returned name.
     */
    private static final int[] CAMERA_THUMBS = {
            R.drawable.filter_thumb_colorful1, R.drawable.filter_thumb_colorful2, R.drawable.filter_thumb_colorful3,
            R.drawable.filter_thumb_colorful4, R.drawable.filter_thumb_colorful5, R.drawable.filter_thumb_colorful6,
            R.drawable.filter_thumb_colorful7, R.drawable.filter_thumb_colorful8, R.drawable.filter_thumb_colorful9,
            R.drawable.filter_thumb_colorful10, R.drawable.filter_thumb_colorful11, R.drawable.filter_thumb_colorful12,
            R.drawable.filter_thumb_colorful13, R.drawable.filter_thumb_colorful14, R.drawable.filter_thumb_colorful15,
            R.drawable.filter_thumb_colorful16, R.drawable.filter_thumb_colorful17, R.drawable.filter_thumb_colorful18};
}
