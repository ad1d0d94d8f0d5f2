package pager.transform;

import android.view.View;

public class CardTransformer extends BasePageTransformer {

    @Override
    protected void applyTransform(View page, float position) {
        // Left page: fades out and drops the stacking offset so it leaves at its normal pace over
        // the stacked page.
        if (position > -1 && position < 0) {
            page.setAlpha(1f + position);
            page.setTranslationX(0f);
        } else if (position > 0 && position < 1) {
            page.setPivotX(page.getWidth() / 2f);
            page.setPivotY(page.getHeight() / 2f);
            // Right page shrinks about its centre; at 0.25 the scale is 0.75.
            page.setScaleX(1f - position);
            page.setScaleY(1f - position);
            // Within (0, 1) the floor is 0, so alpha equals the scale.
            page.setAlpha((float) (1f - position + Math.floor(position)));
        }
    }

}
