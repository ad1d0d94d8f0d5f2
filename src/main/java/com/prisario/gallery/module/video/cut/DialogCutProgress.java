/*
 * A progress dialog for video cutting that shows a bar and a percent text and closes itself when
 * progress reaches 100. The views are found when the content view is built, so setProgress works
 * only after that.
 */
package com.prisario.gallery.module.video.cut;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.gallery.base.BaseDialog;

import app.gallery.util2.ViewHelper;

import photo.hd.video.beauty.camera.R;

public class DialogCutProgress extends BaseDialog {

    private ProgressBar mProgressBar;
    private TextView mTextView;

    public DialogCutProgress(Context context) {
        super(context);
    }

    public DialogCutProgress(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_video_cut_progress, null);
        mProgressBar = view.findViewById(R.id.progressBar);
        mProgressBar.setProgressDrawable(ViewHelper.createProgressDrawable(mContext));
        // The text view id comes from the Material library's R, so the layout must use that id.
        mTextView = view.findViewById(com.google.android.material.R.id.text);

        return view;
    }

    public void setProgress(int progress) {
        mTextView.setText(mContext.getString(R.string.fromat_precent, progress));
        mProgressBar.setProgress(progress);

        // Only exactly 100 dismisses; values above 100 leave the dialog open.
        if (progress == 100) {
            try {
                // Any exception from dismiss is swallowed so a progress update cannot fail the
                // caller.
                dismiss();
            } catch (Exception ignored) {
            }
        }
    }
}
