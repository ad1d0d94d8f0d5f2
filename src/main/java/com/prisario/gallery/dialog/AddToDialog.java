/*
 * Asks whether to copy or move a number of files into a chosen album, and reports the user's
 * choice. The constructor captures the file count and the album's bucket name and path.
 * getContentView builds the message text, hides the move option in one storage case, and wires the
 * buttons. The toggle's selected state is the only state shared between the toggle listener and
 * the OK listener, which passes it to OnSuccessListener2 as isDelete.
 */
package com.prisario.gallery.dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.media2.MediaFiles;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.mirezo.library.FileUtil;

import java.util.List;

import photo.hd.video.beauty.camera.R;

public class AddToDialog extends BaseDialog {
    /**
     * Number of files; only a value above 1 selects the plural strings, so 1 and 0 both use the
     * singular form.
     */
    private final int mFileSize;
    private final String mAlbumName;
    private final OnSuccessListener2 mSuccessListener;
    private final String mAlbumPath;

    public AddToDialog(Context context, int size, GroupEntity albumName, OnSuccessListener2 success) {
        super(context);
        mFileSize = size;
        mAlbumName = albumName.getBucketName();
        mAlbumPath = albumName.getAlbumPath();
        mSuccessListener = success;
    }

    @Override
    protected View getContentView() {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_to_album, null);
        final TextView dialogMsg1 = view.findViewById(R.id.dialog_message1);
        TextView dialogMsg2 = view.findViewById(R.id.dialog_message2);
        TextView dialogMsgInfo = view.findViewById(R.id.delete_source_file);
        dialogMsgInfo.setText(mContext.getString(R.string.delete_source_files));
        // Starts with the copy wording because the toggle begins unselected; the toggle listener
        // rewrites this same line.
        dialogMsg1.setText(mContext.getString(mFileSize > 1 ? R.string.copy_pictures_to : R.string.copy_picture_to, mFileSize));
        dialogMsg2.setText(mContext.getString(R.string.add_to_album_name, mAlbumName));
        final ColorImageView check = view.findViewById(R.id.delete_source);
        // Index 1 of FileUtil.getStorageList is the second storage volume. On Android 11 and later
        // without all-files access, an album path starting with it hides the whole toggle row, so
        // the toggle stays unselected and OK reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !MediaFiles.hasAllFilesAccess()) {
            List<String> list = FileUtil.getStorageList(mContext);
            if (list.size() > 1 && mAlbumPath.startsWith(list.get(1))) {
                ((View) check.getParent()).setVisibility(View.GONE);
            }
        }
        check.setColorEnabled(false);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection and tint flip together, and selected means move. For example, with 3
                // files, selecting switches the text to move_pictures_to formatted with 3, and
                // deselecting restores copy_pictures_to.
                boolean selected = !check.isSelected();
                check.setSelected(selected);
                check.setColorEnabled(selected);
                if (selected) {
                    dialogMsg1.setText(mContext.getString(mFileSize > 1 ? R.string.move_pictures_to : R.string.move_picture_to, mFileSize));
                } else {
                    dialogMsg1.setText(mContext.getString(mFileSize > 1 ? R.string.copy_pictures_to : R.string.copy_picture_to, mFileSize));
                }
            }
        });
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback, so the listener runs with it already
                // dismissed; a null listener just closes it.
                dismiss();
                if (mSuccessListener != null)
                    mSuccessListener.onResult(check.isSelected());
            }
        });

        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    public interface OnSuccessListener2 {

        /**
         * isDelete is true when the user chose to move, meaning the source files are removed after
         * adding.
         */
        void onResult(boolean isDelete);

    }
}
