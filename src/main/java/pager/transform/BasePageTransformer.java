/*
 * Base ViewPager transformer. Every transformPage call first resets the page in
 * applyBaseTransform, then applies the subclass effect, then the optional extra hook. The reset
 * stacks each nearby page over the current one and hides pages a full page away. Subclasses change
 * that through isTranslationFixed and shouldHideOffscreen.
 */
package pager.transform;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {
    private float position;

    @Override
    public void transformPage(View view, float position) {
        if (position <= 1f && position >= 0f) {
            this.position = position;
        }
        applyBaseTransform(view, position);
        applyTransform(view, position);
        applyExtraTransform(view, position);
    }

    protected boolean shouldHideOffscreen() {
        return true;
    }

    protected boolean isTranslationFixed() {
        return false;
    }

    protected void applyExtraTransform(View view, float position) {
    }

    protected abstract void applyTransform(View view, float position);

    /**
     * Every property is reset on each call because SlideShowController may switch transformers
     * between pages, and values set by one transformer would otherwise stay on the view.
     */
    protected void applyBaseTransform(View view, float position) {
        final float width = view.getWidth();
        view.setRotationX(0);
        view.setRotationY(0);
        view.setRotation(0);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setPivotX(0);
        view.setPivotY(0);
        view.setTranslationY(0);
        // This cancels the pager's own side-by-side layout: a 400 px page at position 0.5 gets
        // -200, landing on top of the current page.
        view.setTranslationX(isTranslationFixed() ? 0 : -width * position);
        if (shouldHideOffscreen()) {
            // Pages at position -1 or beyond, or 1 or beyond, become invisible; pages in between
            // start fully opaque before the subclass adjusts alpha.
            view.setAlpha((position <= -1f || position >= 1f) ? 0f : 1f);
            view.setEnabled(false);
        } else {
            view.setEnabled(true);
            view.setAlpha(1f);
        }
    }
}
