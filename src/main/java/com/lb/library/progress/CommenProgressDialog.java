/*
 * Builds and shows a non-cancelable progress dialog: a spinning ring above an optional centered
 * message, laid out in code from a ProgressParams bundle. createDefault fills every size in pixels
 * for a given context. onCreateView turns the params into a vertical layout holding a
 * CommenProgressView and a TextView. showProgressDialog reuses a dialog found in the base class
 * cache under the params' tag before building a new one. The dialog shares the params object, and
 * the default ring drawable is written back into it.
 */
package com.lb.library.progress;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirezo.library.DensityUtil;
import com.mirezo.library.DownloaderFactory;
import com.lb.library.dialog.CommenBaseDialog;

public class CommenProgressDialog extends CommenBaseDialog {
    public static class ProgressParams extends BaseParams {

        /**
         * Side of the square progress view, in pixels.
         */
        public int progressSize;
        public int progressColor;
        public String message;
        /**
         * Already in pixels; onCreateView applies it with COMPLEX_UNIT_PX so it is not scaled a
         * second time.
         */
        public float messageTextSize;
        public int messageColor;
        public int messageTopMargin;
        //进度条动画时间长
        public int animationDuration;
        //进度条动画插值器
        public Interpolator animationInterpolator;
        public int animationRepeatMode;
        // false lets touches outside the dialog reach the windows behind it
        public boolean modal;

        /**
         * When null, onCreateView creates a ring from progressColor and stores it here, so later
         * dialogs built from these params reuse that drawable.
         */
        public Drawable progressDrawable;

        /**
         * Sizes are converted from dp or sp with this context's density. The defaults give a 168dp
         * wide card with an 8dp rounded, translucent black background, a 48dp ring in opaque white
         * and message text in white at alpha 0xCC. The ring spins linearly and restarts every 800
         * ms, and the dialog cannot be cancelled with back or an outside touch.
         */
        public static ProgressParams createDefault(Context context) {
            ProgressParams params = new ProgressParams();
            params.progressSize = DensityUtil.dp2px(context, 48.0f);
            params.width = DensityUtil.dp2px(context, 168.0f);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.background = DownloaderFactory.createRoundDrawable(DensityUtil.dp2px(context, 8.0f), 0x40000000);
            params.modal = true;
            params.messageTextSize = DensityUtil.sp2px(context, 16.0f);
            params.dimAmount = 0.35f;
            int defaultMargin = DensityUtil.dp2px(context, 16.0f);
            int defaultPaddingV = DensityUtil.dp2px(context, 24.0f);
            params.paddingLeft = defaultMargin;
            params.paddingRight = defaultMargin;
            params.paddingTop = defaultPaddingV;
            params.paddingBottom = DensityUtil.dp2px(context, 16.0f);
            params.messageTopMargin = DensityUtil.dp2px(context, 16.0f);
            params.messageColor = 0xccffffff;
            params.animationDuration = 800;
            params.animationInterpolator = new LinearInterpolator();
            params.animationRepeatMode = Animation.RESTART;
            params.progressColor = 0xffffffff;
            params.isCancelable = false;
            params.isCanceledOnTouchOutsideEnabled = false;
            return params;
        }

        /**
         * Adds only the message, its top margin, the progress size and the text size to the base
         * hash; params that differ only in colors, animation, modal or drawable hash the same.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = super.hashCode();
            result = prime * result + ((message == null) ? 0 : message.hashCode());
            result = prime * result + messageTopMargin;
            result = prime * result + progressSize;
            result = prime * result + Float.floatToIntBits(messageTextSize);
            return result;
        }

    }

    /**
     * Set from the params in onCreateView, not in the constructor.
     */
    private ProgressParams mParams;

    public CommenProgressDialog(Context context, ProgressParams params) {
        super(context, params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected View onCreateView(final Context context, BaseParams params) {
        mParams = (ProgressParams) params;
        if (!mParams.modal) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(mParams.paddingLeft, mParams.paddingTop, mParams.paddingRight, mParams.paddingBottom);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        CommenProgressView progressView = new CommenProgressView(context);
        progressView.setAnimationDuration(mParams.animationDuration);
        progressView.setAnimationInterpolator(mParams.animationInterpolator);
        progressView.setAnimationRepeatMode(mParams.animationRepeatMode);

        if (mParams.progressDrawable == null) {
            // A ring with a 4dp stroke. Its color must be set before the view gives it bounds,
            // because the ring builds its gradient when its bounds change.
            SweepRingDrawable drawable = new SweepRingDrawable(DensityUtil.dp2px(context, 4.0f));
            drawable.setColor(mParams.progressColor);
            mParams.progressDrawable = drawable;
        }
        progressView.setProgressDrawable(mParams.progressDrawable);
        // The ring sits in a progressSize square, and the view fits it with CENTER_INSIDE.
        root.addView(progressView, new LinearLayout.LayoutParams(mParams.progressSize, mParams.progressSize));
        if (mParams.message != null) {
            TextView message = new TextView(context);
            message.setTextSize(TypedValue.COMPLEX_UNIT_PX, mParams.messageTextSize);
            message.setText(mParams.message);
            message.setTextColor(mParams.messageColor);
            message.setGravity(Gravity.CENTER_HORIZONTAL);
            message.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            LinearLayout.LayoutParams messageLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                                          ViewGroup.LayoutParams.WRAP_CONTENT);
            messageLayoutParams.topMargin = mParams.messageTopMargin;
            root.addView(message, messageLayoutParams);
        }
        return root;
    }

    /**
     * Uses the default params plus the message; a null message shows the ring alone.
     */
    public static void showProgressDialog(Activity activity, String message) {
        ProgressParams params = ProgressParams.createDefault(activity);
        params.message = message;
        showProgressDialog(activity, params);
    }

    /**
     * A finishing activity gets no dialog. A dialog already cached under the params' tag is shown
     * as it is, so params passed now take effect only when a new dialog is built.
     */
    public static void showProgressDialog(Activity activity, ProgressParams params) {
        if (activity.isFinishing()) {
            return;
        }
        CommenBaseDialog dialog = CommenBaseDialog.DIALOG_CACHE.get(params.getOrCreateTag(activity));
        if (dialog == null) {
            dialog = new CommenProgressDialog(activity, params);
        }
        dialog.show();
    }
}
