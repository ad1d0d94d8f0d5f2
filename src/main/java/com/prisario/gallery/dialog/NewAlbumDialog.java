/*
 * Asks for a new album name and hands the resulting absolute folder path to the listener. When a
 * second storage volume exists, it also asks whether to create the album on phone storage or on
 * that volume. getContentView builds the storage selector with free-space labels, plus the same
 * 120-character and character-filter rules as the rename dialog. onClick validates the name,
 * builds the path from isCheckPhone and refuses paths already known as albums. Confirming does not
 * dismiss the dialog; the listener decides.
 */
package com.prisario.gallery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.mirezo.library.FileUtil;
import com.mirezo.library.KeyboardUtils;
import com.mirezo.library.ToastUtil;

import app.gallery.util.GalleryGroupUtils;

import java.io.File;
import java.util.List;

import photo.hd.video.beauty.camera.R;

import app.gallery.util2.FileUtils;
import app.gallery.util2.StoragePaths;
import app.gallery.util2.TextFormatUtils;

public class NewAlbumDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Storage choice, phone by default. Only the sdcard row can set it to false, and that row is
     * wired only when a second volume exists, so sdCardRoot is set whenever this is false.
     */
    private boolean isCheckPhone = true;

    private EditText mEdit;
    private ColorImageView phoneCheck;
    private ColorImageView sdcardCheck;

    /**
     * Entry 1 of FileUtil.getStorageList, taken only when the list holds at least two entries.
     */
    private String sdCardRoot;

    private final OnAlbumCreateListener mOnEditCompleteListener;

    public NewAlbumDialog(Context context, OnAlbumCreateListener listener) {
        super(context);
        mOnEditCompleteListener = listener;
    }

    @Override
    protected boolean isShowSoftInput() {
        return true;
    }

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_new_album, null);

        View selectPath = view.findViewById(R.id.select_path_view);
        List<String> list = FileUtil.getStorageList(mContext);
        // With one volume, the selector is hidden and its listeners and checkmarks are never set
        // up, leaving phoneCheck and sdcardCheck null. Their click branches cannot be reached in
        // that case.
        if (list.size() < 2) {
            selectPath.setVisibility(View.GONE);
        } else {
            sdCardRoot = list.get(1);
            FileUtil.StorageInfo internalStorage = FileUtil.getStorageSpace(list.get(0));
            FileUtil.StorageInfo externalStorage = FileUtil.getStorageSpace(list.get(1));
            selectPath.findViewById(R.id.phone_layout).setOnClickListener(this);
            selectPath.findViewById(R.id.sdcard_layout).setOnClickListener(this);
            TextView phoneText = selectPath.findViewById(R.id.phone_text);
            phoneCheck = selectPath.findViewById(R.id.phone_checked);
            // Each label shows the available space of its volume, formatted by
            // Formatter.formatFileSize into readable units.
            phoneText.setText(mContext.getString(R.string.phone_storage, Formatter.formatFileSize(mContext, internalStorage.available)));
            phoneCheck.setSelected(true);
            phoneCheck.setColorEnabled(true);
            TextView sdcardText = selectPath.findViewById(R.id.sdcard_text);
            sdcardCheck = selectPath.findViewById(R.id.sdcard_checked);
            sdcardCheck.setColorEnabled(false);
            sdcardText.setText(mContext.getString(R.string.sdcard_storage, Formatter.formatFileSize(mContext, externalStorage.available)));
        }

        mEdit = view.findViewById(R.id.dialog_edittext);
        mEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int selectionStart = mEdit.getSelectionStart();
                int selectionEnd = mEdit.getSelectionEnd();
                // Same rule as the rename dialog: LengthFilter allows 121 characters, and this
                // step removes the character before the cursor to stay at 120. It then moves the
                // cursor to the end.
                if (lastText.length() > 120 && selectionStart != 0) {
                    ToastUtil.showShortToast(mContext, R.string.rename_max_length);
                    s.delete(selectionStart - 1, selectionEnd);
                    mEdit.setText(s);
                    mEdit.setSelection(s.length());
                }
            }
        });
        // Rejects a whole insertion when TextFormatUtils.sanitizeName returns non-empty text and
        // names it in a toast; null keeps the input unchanged.
        mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(121), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence src, int dstart, int dend, Spanned source, int start, int end) {
                String text = TextFormatUtils.sanitizeName(src.toString());
                if (text != null && !"".equals(text)) {
                    ToastUtil.showShortMessage(mContext, String.format(mContext.getString(R.string.rename_input_fliter), text));
                    return "";
                } else {
                    return null;
                }
            }
        }});
        // Both filters are in place before the listener sees the field, so text it sets is checked
        // like typed text.
        mOnEditCompleteListener.onEditReady(mEdit);
        view.findViewById(R.id.dialog_confirm).setOnClickListener(this);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtils.hideKeyboard(mEdit, mContext);
                if (dnControl != null) dnControl.detachWindow(getWindow());
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_confirm) {
            if (mOnEditCompleteListener != null) {
                String filePath;
                String filename = mEdit.getText().toString();
                // Names made only of whitespace are refused, but the untrimmed name is what goes
                // into the path.
                if (TextUtils.isEmpty(filename.trim())) {
                    ToastUtil.showShortToast(mContext, R.string.new_album_name);
                    return;
                }

                if (isCheckPhone) {
                    // The phone path comes from FileUtils.folderFile. The card path joins
                    // sdCardRoot, the camera album relative path and the name; for example, root
                    // R, relative path P and name Trip give R + P + "/Trip".
                    filePath = FileUtils.folderFile(filename).getAbsolutePath();
                } else {
                    filePath = sdCardRoot + StoragePaths.getCameraAlbumRelativePath() + File.separator + filename;
                }

                // The duplicate check runs on the full path, so the same name on the other volume
                // is accepted.
                if (GalleryGroupUtils.containsAlbumPath(filePath)) {
                    ToastUtil.showShortToast(mContext, R.string.already_exists);
                    return;
                }

                mOnEditCompleteListener.onComplete(NewAlbumDialog.this, filePath);
            }
        } else if (id == R.id.dialog_cancel) {
            // Any exception thrown while dismissing is ignored.
            try {
                dismiss();
            } catch (Exception e) {
            }
        } else if (id == R.id.phone_layout) {
            // These two branches keep the checkmarks mutually exclusive: selection and tint move
            // together, and isCheckPhone follows the selected row.
            phoneCheck.setSelected(true);
            phoneCheck.setColorEnabled(true);
            sdcardCheck.setSelected(false);
            sdcardCheck.setColorEnabled(false);
            isCheckPhone = true;
        } else if (id == R.id.sdcard_layout) {
            phoneCheck.setSelected(false);
            phoneCheck.setColorEnabled(false);
            sdcardCheck.setSelected(true);
            sdcardCheck.setColorEnabled(true);
            isCheckPhone = false;
        }
    }

    public interface OnAlbumCreateListener {
        void onEditReady(EditText edit);

        void onComplete(Dialog editTextDialog, String path);
    }
}
