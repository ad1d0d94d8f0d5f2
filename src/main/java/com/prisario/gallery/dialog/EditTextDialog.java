/*
 * Collects one line of text, either to rename an album or to name a new private folder; the type
 * picks the title. Input passes two filters and a watcher, which keep the name at most 120
 * characters and reject characters that TextFormatUtils flags. The caller gets the field through
 * onEditReady and receives the raw text through onComplete. Confirming does not close the dialog,
 * so the listener decides whether to dismiss it; dismissal hides the keyboard and detaches from
 * dnControl.
 */
package com.prisario.gallery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.gallery.base.BaseDialog;
import com.mirezo.library.KeyboardUtils;
import com.mirezo.library.ToastUtil;

import photo.hd.video.beauty.camera.R;

import app.gallery.util2.TextFormatUtils;

public class EditTextDialog extends BaseDialog {
    /**
     * ALBUM_RENAME keeps the title from the layout; NEW_PRIVACY_FOLDER replaces it with
     * new_folder.
     */
    public static final int ALBUM_RENAME = 1;
    public static final int NEW_PRIVACY_FOLDER = 2;

    private EditText mEdit;
    private final int mType;
    private final OnEditCompleteListener mOnEditCompleteListener;

    public EditTextDialog(Context context, OnEditCompleteListener listener) {
        this(context, ALBUM_RENAME, listener);
    }

    public EditTextDialog(Context context, int type, OnEditCompleteListener listener) {
        super(context);
        mOnEditCompleteListener = listener;
        mType = type;
    }

    @Override
    protected boolean isShowSoftInput() {
        return true;
    }

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_edittext, null);
        TextView textView = view.findViewById(R.id.dialog_title);
        if (mType == NEW_PRIVACY_FOLDER) {
            textView.setText(R.string.new_folder);
        }
        mEdit = view.findViewById(R.id.dialog_edittext);
        mEdit.addTextChangedListener(new TextWatcher() {
            // Holds the text from the latest onTextChanged, which afterTextChanged reads to test
            // the length.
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
                // LengthFilter allows 121 characters, and this step trims back to 120. Typing a
                // 121st character at the end gives selectionStart 121, so delete(120, 121) removes
                // it and a toast explains the limit. Resetting the text fires the watcher again,
                // but at 120 characters the test fails, so it stops there. With the cursor at 0,
                // nothing is removed.
                if (lastText.length() > 120 && selectionStart != 0) {
                    ToastUtil.showShortToast(mContext, R.string.rename_max_length);
                    s.delete(selectionStart - 1, selectionEnd);
                    mEdit.setText(s);
                    mEdit.setSelection(s.length());
                }
            }
        });
        // Filters run in array order. The second one rejects a whole insertion when sanitizeName
        // returns non-empty text and names that text in a toast; returning null accepts the input
        // unchanged.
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
        // Both filters are already attached at this point, so any text the listener sets here is
        // checked like typed text.
        mOnEditCompleteListener.onEditReady(mEdit);
        view.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnEditCompleteListener.onComplete(EditTextDialog.this, mEdit.getText().toString());
            }
        });
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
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
    public int getGravity() {
        // Before Android 10 the dialog sits at the bottom of the screen; from Android 10 on it
        // uses the base class gravity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return Gravity.BOTTOM;
        return super.getGravity();
    }

    public interface OnEditCompleteListener {
        void onEditReady(EditText edit);

        void onComplete(Dialog editTextDialog, String text);
    }
}
