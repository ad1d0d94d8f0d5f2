/*
 * Holds static gravity and drawable values used to style dialogs, plus the entry point that opens
 * ShareDialog for a list of items. The share path first checks that no more than 150 items are
 * selected.
 */
package com.prisario.gallery.dialog;

import android.view.Gravity;

import app.gallery.util.SelectionManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.mirezo.library.ToastUtil;

import java.util.List;

import photo.hd.video.beauty.camera.R;

public abstract class ShareDialogUtils {
    public static int dialogGravity = Gravity.CENTER;

    public static int popupMenuDayBg = R.drawable.popup_menu_day_bg;
    public static int popupMenuNightBg = R.drawable.popup_menu_night_bg;

    public static int accreditDayBg = R.drawable.shape_dialog_accredit_day_bg;
    public static int accreditNightBg = R.drawable.shape_dialog_accredit_night_bg;

    public static int bottomDialogDayBg = R.drawable.shape_bottom_dialog_day_bg;
    public static int bottomDialogNightBg = R.drawable.shape_bottom_dialog_night_bg;

    /**
     * Shares with no current item, so the dialog is told there is none.
     */
    public static void share(BaseActivity baseActivity, List chooseList, SelectionManager selectionManager) {
        shareWithCurrent(baseActivity, chooseList, selectionManager, null);
    }

    public static void shareWithCurrent(BaseActivity baseActivity, List chooseList, SelectionManager selectionManager, ImageEntity current) {
        // If the caller passes no SelectionManager, one is built with current
        // marked as selected. A manager the caller supplies is used as is, even when current is
        // given.
        if (selectionManager == null) {
            selectionManager = new SelectionManager();
            if (current != null) {
                selectionManager.setItemSelected(current, true);
            }
        }
        boolean isHasCurrent = current != null;
        int selectNum = selectionManager.getSelected().size();
        // With 151 or more selected items, a toast is shown and no dialog opens. Exactly 150 is
        // allowed.
        if (selectNum > 150) {
            ToastUtil.show(baseActivity, R.string.share_max_count);
            return;
        }
        // The dialog is shown through the activity's support FragmentManager, tagged with
        // ShareDialog's class name.
        ShareDialog.create(baseActivity, chooseList, selectionManager, isHasCurrent).show(baseActivity.getSupportFragmentManager(), ShareDialog.class.getName());
    }
}
