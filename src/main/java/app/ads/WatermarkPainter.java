/*
 * Draws a debug label at the bottom centre of a canvas. The label is the ad key plus the last path
 * segment of its AdMob id group. One lazily created Paint is shared by the background strip and
 * the text, so its colour is set again before each draw.
 */
package app.ads;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.google.android.material.R;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.DensityUtil;

public class WatermarkPainter {
    private Paint paint;

    /**
     * Drops a leading "ADMOB_" (6 characters) and then appends "/" and the id's text after its
     * last slash. For example, key "ADMOB_BANNER" with id "a/b/123" gives "BANNER/123". If there
     * is no group, or the id has no slash, the result ends in "/error".
     */
    private String buildAdLabel(String key) {
        StringBuilder builder = new StringBuilder();
        if (key.startsWith("ADMOB_")) {
            builder.append(key.substring(6));
        } else {
            builder.append(key);
        }
        builder.append("/");
        AdmobIdGroup admobIdGroup = RequestBuilder.getGroup(key);
        int slashIndex = -1;
        if (admobIdGroup != null) {
            slashIndex = admobIdGroup.getId().lastIndexOf("/");
        }
        if (slashIndex >= 0) {
            builder.append(admobIdGroup.getId().substring(slashIndex + 1));
        } else {
            builder.append("error");
        }
        return builder.toString();
    }

    public void drawWatermark(Canvas canvas, int width, int height, String key) {
        // Created on first draw only, with 10 dp bold fill text.
        if (paint == null) {
            paint = new Paint();
            paint.setColor(-R.anim.abc_fade_in);
            paint.setTextSize(DensityUtil.dpToPx(AppContextHolder.getInstance().getContext(), 10.0f));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setStyle(Paint.Style.FILL);
        }
        String text = buildAdLabel(key);
        float textWidth = this.paint.measureText(text);
        float textHeight = DensityUtil.getFontHeight(this.paint);
        this.paint.setColor(-1382166);
        // Centres the text horizontally. For example, width 300 and text width 100 give left 100
        // and right edge 200, and the strip then spans 98 to 202.
        float left = (width - textWidth) / 2.0f;
        // The strip reaches from one pixel above the text height down to the canvas bottom.
        canvas.drawRect(left - 2.0f, (height - textHeight) - 1.0f, ((width + textWidth) / 2.0f) + 2.0f, height, this.paint);
        this.paint.setColor(-13845805);
        canvas.drawText(text, left, DensityUtil.getTextBaseline(this.paint, (height - (textHeight / 2.0f)) - 0.5f), this.paint);
    }
}
