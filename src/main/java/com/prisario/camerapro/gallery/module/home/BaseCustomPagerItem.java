/*
 * Base for gallery pages that carry an operation title bar and can rename an album through a text
 * dialog. Attaching stores the title view through the overridable getter and then calls load().
 * showEditDialog prefills the current album name and tells the subclass to leave select mode
 * through stopSelectModel once a rename succeeds.
 */
package com.prisario.camerapro.gallery.module.home;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.module.home.BaseHomePagerItem;
import com.prisario.gallery.dialog.EditTextDialog;
import com.prisario.gallery.entity.GroupEntity;
import app.gallery.util2.ImageOperations;
import com.mirezo.library.KeyboardUtils;
import com.mirezo.library.ToastUtil;

import photo.hd.video.beauty.camera.R;

public abstract class BaseCustomPagerItem extends BaseHomePagerItem implements View.OnClickListener {

    protected View mOperationTitleView;

    public BaseCustomPagerItem(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
        mOperationTitleView = getOperationTitleView();
        load();
    }


    public View getOperationTitleView() {
        return mOperationTitleView;
    }

    /**
     * Pages without a selection never report edit mode; subclasses override this.
     */
    public boolean isInEdit() {
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Called only after a successful rename; empty here.
     */
    public void stopSelectModel() {

    }

    public void showEditDialog(final GroupEntity group) {
        Dialog dialog = new EditTextDialog(mActivity, new EditTextDialog.OnEditCompleteListener() {
            @Override
            public void onEditReady(EditText editText) {
                editText.setText(group.getBucketName());
                editText.setSelectAllOnFocus(true);
                editText.setHighlightColor(mActivity.getResources().getColor(R.color.app_click_color));
                KeyboardUtils.showKeyboard(editText, mActivity);
            }

            @Override
            public void onComplete(Dialog dialog, String newName) {
                // A blank or whitespace-only name shows a hint and returns before dismiss, so the
                // dialog stays open for another try.
                if (TextUtils.isEmpty(newName.trim())) {
                    ToastUtil.showToast(mActivity, R.string.new_album_name);
                    return;
                }
                if (ImageOperations.renameAlbum(group, newName)) {
                    stopSelectModel();
                }
                // Dismissed whether or not the rename succeeded.
                dialog.dismiss();
            }
        });
        // An exception from show() is printed and not rethrown, so no dialog appears and nothing
        // is renamed.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
