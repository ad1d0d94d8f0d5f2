/*
 * Plain slide between pages: it undoes the base class's stacking offset and forces full opacity
 * and scale, so pages just scroll side by side.
 */
package pager.transform;

import android.view.View;

public class SlideTransformer extends BasePageTransformer {

    @Override
    protected void applyTransform(View page, float position) {
        int width = page.getWidth();
        int height = page.getHeight();
        page.setAlpha(1f);
        page.setPivotX(width / 2f);
        page.setPivotY(height / 2f);
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setTranslationX(0f);
    }

}
