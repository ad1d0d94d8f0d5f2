/*
 * Cross-fades pages stacked by the base class, while the outgoing page on the left also grows.
 */
package pager.transform;

import android.view.View;

public class FadeTransformer extends BasePageTransformer {

    @Override
    protected void applyTransform(View page, float position) {
        int width = page.getWidth();
        int height = page.getHeight();
        page.setPivotX(width / 2f);
        page.setPivotY(height / 2f);
        if (position < 0f) {
            // At position -0.5, the scale is 1.25 and the alpha 0.5.
            page.setScaleX(1f - 0.5f * position);
            page.setScaleY(1f - 0.5f * position);
            page.setAlpha(position + 1f);
        } else {
            // Pages to the right fade in as they approach position 0.
            page.setAlpha(1f - position);
        }
    }
}
