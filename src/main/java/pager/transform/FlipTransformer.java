/*
 * Spins the page about its vertical centre line by 180 degrees per page of position. It shrinks
 * the page to 0.7 at the half-way point and grows it back, hiding it once turned past 90 degrees.
 */
package pager.transform;

import android.view.View;

public class FlipTransformer extends BasePageTransformer {

    @Override
    protected void applyTransform(View page, float position) {
        float temp = 180 * position;
        // A temp beyond ±90 means |position| > 0.5, where the page would face away, so it is made
        // invisible.
        page.setAlpha(temp > 90 || temp < -90 ? 0 : 1);
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight() * 0.5f);
        float scaleFactor;
        if (position < 0) {
            if (position > -0.5f) {
                // At -0.25 the factor is 0.15, giving scale 0.85. At -0.5 the scale bottoms out at
                // 0.7, and at -0.75 the else branch brings it back to 0.85.
                scaleFactor = 0.3f * position / -0.5f;
                page.setScaleX(1f - scaleFactor);
                page.setScaleY(1f - scaleFactor);
            } else {
                scaleFactor = 0.3f * (position + 0.5f) / -0.5f;
                page.setScaleX(0.7f + scaleFactor);
                page.setScaleY(0.7f + scaleFactor);
            }
        } else {
            // Written as a negated test, so position exactly 0.5 lands here and gets scale 0.7.
            if (!(position > 0.5f)) {
                scaleFactor = 0.3f * position / 0.5f;
                page.setScaleX(1f - scaleFactor);
                page.setScaleY(1f - scaleFactor);
            } else {
                scaleFactor = 0.3f * (position - 0.5f) / 0.5f;
                page.setScaleX(0.7f + scaleFactor);
                page.setScaleY(0.7f + scaleFactor);
            }
        }
        page.setRotationY(temp);
    }
}
