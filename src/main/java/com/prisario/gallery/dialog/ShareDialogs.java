/*
 * Starts sharing of images: it counts the selected items and, within the limit, shows ShareDialog
 * through the activity's support fragment manager. share is the form without a single focused
 * item.
 */
package com.prisario.gallery.dialog;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.mirezo.library.ToastUtils;

import app.gallery.util.SelectionManager;

import java.util.List;

import photo.hd.video.beauty.camera.R;

public abstract class ShareDialogs {
    public static int CENTER_GRAVITY = 17;
    public static int DIALOG_DAY_BG_ID = 2131231393;
    public static int DIALOG_NIGHT_BG_ID = 2131231394;

    public static int ACCREDIT_DAY_BG = R.drawable.shape_dialog_accredit_day_bg;
    public static int ACCREDIT_NIGHT_BG = R.drawable.shape_dialog_accredit_night_bg;
    public static int BOTTOM_DIALOG_DAY_BG = R.drawable.shape_bottom_dialog_day_bg;
    public static int BOTTOM_DIALOG_NIGHT_BG = R.drawable.shape_bottom_dialog_night_bg;

    public static void share(BaseActivity activity, List<ImageEntity> imageEntities, SelectionManager selectionManager) {
        // A null entity leaves any given selection as it is, and passes false to
        // ShareDialog.create as its last argument.
        showShare(activity, imageEntities, selectionManager, null);
    }

    public static void showShare(BaseActivity activity, List<ImageEntity> imageEntities, SelectionManager selectionManager, ImageEntity imageEntity) {
        // Without a caller selection, a new SelectionManager is built from imageEntities, and
        // imageEntity is also selected when given.
        if (selectionManager == null) {
            selectionManager = new SelectionManager();
            selectionManager.retainSelected(imageEntities);
            if (imageEntity != null) {
                selectionManager.setItemSelectedAndNotify(imageEntity, true);
            }
        }
        // Too many items cannot be shared at once
        if (selectionManager.getSelected().size() > 150) {
            ToastUtils.showShortToast(activity, R.string.share_max_count);
            return;
        }
        ShareDialog shareDialog = ShareDialog.create(activity, imageEntities, selectionManager, imageEntity != null);
        shareDialog.show(activity.getSupportFragmentManager(), ShareDialog.class.getName());
    }

}
