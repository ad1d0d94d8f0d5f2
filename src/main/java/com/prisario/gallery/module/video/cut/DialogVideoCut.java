/*
 * A dialog that asks for a name for a cut video. It is prefilled with a "Cut_" name built from the
 * source file that does not yet exist in the camera directory. Confirm rejects empty or existing
 * names, dismisses, then passes the name plus the source extension to the listener. The keyboard
 * is shown when the view is built and hidden on any dismissal.
 */
package com.prisario.gallery.module.video.cut;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.entity.ImageEntity;
import com.mirezo.library.EditTextUtil;
import com.mirezo.library.ToastUtils;
import com.mirezo.library.FileUtil;
import com.mirezo.library.KeyboardUtils;

import app.gallery.util2.FileUtils;

import java.io.File;

import photo.hd.video.beauty.camera.R;

public class DialogVideoCut extends BaseDialog implements View.OnClickListener {

    private static final String CUT_MARK = "Cut_";
    private EditText mEditText;
    private final ImageEntity video;
    /**
     * Appended directly to names, so it carries its own dot, as the ".mp4" default shows; it stays
     * null when no video was given.
     */
    private String extension;
    private CutConfirmListener listener;

    public DialogVideoCut(Context context, ImageEntity video, CutConfirmListener listener) {
        super(context);
        this.video = video;
        this.listener = listener;
    }

    private boolean isExists(String fileName) {
        // Names are handled without extension, so it is added here before checking the camera
        // directory path.
        fileName = fileName + extension;
        File file = new File(FileUtils.cameraDirPath(fileName));
        return file.exists();
    }

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_cut_video, null);
        mEditText = view.findViewById(R.id.dialog_edittext);
        // Caps typed names at 120 characters.
        EditTextUtil.setMaxLength(mEditText, 120);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_confirm).setOnClickListener(this);
        if (video != null) {
            String fileName = FileUtil.getFileName(video.getData());
            extension = FileUtil.getFileExtension(video.getData(), true);
            if (TextUtils.isEmpty(extension)) {
                extension = ".mp4";
            }
            String newFileName = CUT_MARK + fileName;
            int count = 1;
            // For a base name "clip" it tries Cut_clip, then Cut_clip_1, Cut_clip_2 and so on,
            // stopping at the first free name; after Cut_clip_999 (count reaches 1000) it stops
            // and keeps that name even if it exists.
            while (count < 1000 && isExists(newFileName)) {
                newFileName = CUT_MARK + fileName + "_" + count;
                count++;
            }
            mEditText.setText(newFileName);
            mEditText.setSelectAllOnFocus(true);
            KeyboardUtils.showKeyboard(mEditText, mContext);
        }

        view.findViewById(R.id.dialog_confirm).setOnClickListener(this);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        // Runs on every dismissal, whether from cancel, confirm or elsewhere.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtils.hideKeyboard(mEditText, mContext);
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_cancel) {
            try {
                dismiss();
            } catch (Exception ignored) {
            }
        } else if (id == R.id.dialog_confirm) {
            String fileName = mEditText.getText().toString();
            if (TextUtils.isEmpty(fileName)) {
                ToastUtils.showShortToast(mContext, R.string.input_error);
                return;
            }
            // Checked again because the user may have edited the prefilled name into one that
            // exists.
            if (isExists(fileName)) {
                ToastUtils.showShortToast(mContext, R.string.already_exists);
                return;
            }
            // Exceptions from dismiss are swallowed so the listener below still gets the name.
            try {
                dismiss();
            } catch (Exception ignored) {
            }
            if (listener != null) {
                // The listener gets a file name with extension, not a full path.
                listener.onConfirm(fileName + extension);
            }
        }
    }

    public void setVideoCutDialogListener(CutConfirmListener listener) {
        // Replaces the listener given to the constructor.
        this.listener = listener;
    }

    @Override
    protected boolean isShowSoftInput() {
        return true;
    }

    public interface CutConfirmListener {
        void onConfirm(String fileName);
    }
}
