/*
 * Shows a yes/no confirmation with an optional message and forwards the OK click to a
 * caller-supplied listener. The shorter constructors chain to the fullest one, passing null for
 * the title and message they omit.
 */
package com.prisario.gallery.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseDialog;

import photo.hd.video.beauty.camera.R;

public class ConfirmDialog extends BaseDialog {
    private final String title, msg;
    private final View.OnClickListener mSuccessListener;

    public ConfirmDialog(Context context, View.OnClickListener success) {
        this(context, null, success);
    }

    public ConfirmDialog(Context context, String msg, View.OnClickListener success) {
        this(context, null, msg, success);
    }

    public ConfirmDialog(Context context, String title, String msg, View.OnClickListener success) {
        super(context);
        mSuccessListener = success;
        this.title = title;
        this.msg = msg;
    }

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm, null);
        // A null or empty message leaves whatever text the dialog_confirm layout defines.
        if (!TextUtils.isEmpty(msg)) ((TextView) view.findViewById(R.id.dialog_message)).setText(msg);
        TextView ok = view.findViewById(R.id.dialog_button_ok);
        TextView cancel = view.findViewById(R.id.dialog_button_cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then passes the clicked OK view on to the listener; with a null
                // listener, OK simply closes the dialog like cancel.
                dismiss();
                if (mSuccessListener != null)
                    mSuccessListener.onClick(v);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
