/*
 * Base class for home pager pages that can show a selection toolbar, and adds a rename-album
 * dialog to BaseHomePagerItem. Subclasses fill mOperationTitleView and override isInEdit and
 * stopSelectModel, which here report no edit mode and do nothing. showEditDialog calls
 * stopSelectModel once a rename succeeds.
 */
package com.prisario.gallery.module.home;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.dialog.EditTextDialog;
import com.prisario.gallery.entity.GroupEntity;
import com.mirezo.library.KeyboardUtils;
import com.mirezo.library.ToastUtils;

import photo.hd.video.beauty.camera.R;

import app.gallery.util2.ImageOperations;

public abstract class BaseCustomPagerItem extends BaseHomePagerItem implements View.OnClickListener {

    /**
     * Subclasses set this once loading reports that every item is in; PicturePageItem blocks
     * select-all until it is true.
     */
    protected boolean hasLoadAllData;
    protected View mOperationTitleView;

    public BaseCustomPagerItem(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
        // Reads back through the getter, so a subclass that overrides getOperationTitleView, such
        // as one that delegates to a child page, has that result cached in the field.
        mOperationTitleView = getOperationTitleView();

    }

    @Override
    public void onClick(View v) {

    }

    public View getOperationTitleView() {
        return mOperationTitleView;
    }

    public boolean isInEdit() {
        return false;
    }

    public void stopSelectModel() {

    }

    public void showEditDialog(final GroupEntity group) {
        BaseDialog dialog = new EditTextDialog(mActivity, new EditTextDialog.OnEditCompleteListener() {
            @Override
            public void onEditReady(EditText editText) {
                editText.setText(group.getBucketName());
                editText.setSelectAllOnFocus(true);
                editText.setHighlightColor(mActivity.getResources().getColor(R.color.app_click_color));
                KeyboardUtils.showKeyboard(editText,mActivity);
            }

            @Override
            public void onComplete(Dialog dialog, String newFolderName) {
                // A blank or spaces-only name shows a toast and returns without dismissing, so the
                // dialog stays open for another try.
                if (TextUtils.isEmpty(newFolderName.trim())) {
                    ToastUtils.showShortToast(mActivity, R.string.new_album_name);
                    return;
                }
                if (ImageOperations.renameAlbum(group, newFolderName)) {
                    stopSelectModel();
                }
                // The dialog is dismissed whether or not the rename succeeded; only a successful
                // rename leaves select mode.
                dialog.dismiss();
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
