/*
 * Rotates pages like faces of a cube. The fixed translation keeps their side-by-side layout, and
 * each page turns about its shared edge.
 */
package pager.transform;

import android.view.View;

public class CubeTransformer extends BasePageTransformer {

    @Override
    public boolean isTranslationFixed() {
        return true;
    }

    @Override
    protected void applyTransform(View page, float position) {
        // Position -1 gives -90 degrees, hinged on the page's right edge.
        page.setPivotX(position < 0f ? page.getWidth() : 0f);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(90f * position);
    }
}
