/*
 * Confirms either permanently deleting or trashing a list of images. The constructor records the
 * item count and decides once, through isDelete, which of the two actions applies. getContentView
 * picks the matching message, sends OK to the caller's listener, and on dismissal detaches the
 * window from dnControl when it is set.
 */
package com.prisario.gallery.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.media2.MediaFiles;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import photo.hd.video.beauty.camera.R;

import app.gallery.util2.AppConfig;

public class DeleteInfoDialog extends BaseDialog {
    private final int mDeleteFileSize;
    private final View.OnClickListener mSuccessListener;
    private final boolean isDelete;

    public DeleteInfoDialog(Context context, List<ImageEntity> list, View.OnClickListener success) {
        super(context);
        mSuccessListener = success;
        mDeleteFileSize = list.size();
        isDelete = isDelete(list);
    }

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_delete, null);
        TextView textView = view.findViewById(R.id.dialog_message);
        // True when there is more than one item, which selects the "_s" strings. For example, 3
        // items give confirm_delete_s or confirm_trash_s formatted with 3, while one item gives
        // the singular string.
        boolean isSingle = mDeleteFileSize > 1;
        if (isDelete) {
            textView.setText(mContext.getString(isSingle ? R.string.confirm_delete_s : R.string.confirm_delete, mDeleteFileSize));
        } else {
            textView.setText(mContext.getString(isSingle ? R.string.confirm_trash_s : R.string.confirm_trash, mDeleteFileSize));
        }
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mSuccessListener != null)
                    mSuccessListener.onClick(v);
            }
        });

        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on whichever path closes the dialog: OK, cancel or any other dismissal.
                if (dnControl != null) dnControl.detachWindow(getWindow());
            }
        });
        return view;
    }

    public boolean isDelete(List<ImageEntity> list) {
        // Permanent delete is chosen when any of three conditions holds: Android 11 or later
        // without all-files access, AppConfig.columnCount equal to 0, or the first item already
        // trashed. Only the first element is checked, so a mixed list follows whatever that item
        // says.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !MediaFiles.hasAllFilesAccess()) || AppConfig.columnCount == 0 || (list != null && !list.isEmpty() && list.get(0).isTrashed());
    }
}
