/*
 * Places a title menu above its anchor instead of below it and uses the pop-up animation style,
 * while subclasses still supply the rows through getMenuItems.
 */
package gallery.menu;

import android.view.View;

import com.prisario.gallery.base.BaseActivity;
import com.mirezo.library.DensityUtil;

import photo.hd.video.beauty.camera.R;

public abstract class AnchoredMenuPopup extends BaseTitleMenu {

    public AnchoredMenuPopup(BaseActivity activity, PopupListener listener) {
        super(activity, listener);
    }

    // 弹窗显示在锚点视图上方
    @Override
    protected int[] getAnchorLocation(View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        location[0] = 0;
        int height = getMenuItems().size() * DensityUtil.dp2px(activity, 48);
        // The list height is estimated at dp2px(48) per row. Example: with 3 rows, y becomes the
        // anchor's top minus 3 rows minus a dp2px(8) gap, so the list ends just above the anchor.
        location[1] = location[1] - height - DensityUtil.dp2px(activity, 8);
        return location;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.popup_window_pop_up_anim_style;
    }

}
