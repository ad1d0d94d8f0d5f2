/*
 * Keeps at most one loading dialog and one leaving dialog in static slots, and shows or closes
 * them on behalf of callers. Each show method first closes both slots through dismissAll, then
 * fills one slot and shows the new dialog only when its activity is not finishing, so after any
 * show call at most one slot is set. The slots are cleared by the static dismiss methods and, for
 * a dialog closed some other way, by onDismiss.
 */
package com.prisario.adv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.resources.DialogStyleIds;
import app.resources.LayoutIds;
import com.mirezo.library.Logger;

public class CustomProgressDialog extends Dialog implements DialogInterface.OnDismissListener {

    private static CustomProgressDialog mLoadingDialog;
    private static CustomProgressDialog mLeavingDialog;

    /**
     * With full set, the window is stretched to fill the screen and the area behind it is not
     * dimmed; otherwise the theme's own size and dim apply.
     */
    public CustomProgressDialog(Context context, int layoutId, boolean full) {
        super(context, DialogStyleIds.progressDialogTheme);
        setContentView(layoutId);
        if (full) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.0f;
            getWindow().setAttributes(params);
        }
        // Neither the back key nor a tap outside closes it, so it stays until a static dismiss
        // method or code holding the instance calls dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
    }

    @Override public void onDismiss(DialogInterface dialog) {
        // Dismissing an instance clears only the slot that still holds it, so a stale reference is
        // never kept after its own dismiss.
        if (mLoadingDialog == dialog) {
            mLoadingDialog = null;
        }
        if (mLeavingDialog == dialog) {
            mLeavingDialog = null;
        }
    }

    public static void dismissDialogInActivity(Activity activity) {
        try {
            if (mLoadingDialog != null && mLoadingDialog.getContext() == activity) {
                mLoadingDialog.dismiss();
                // The slot is cleared here directly rather than being left for onDismiss.
                mLoadingDialog = null;
            }
        } catch (Exception e) {
            Logger.e("CustomProgressDialog", e);
        }

        try {
            if (mLeavingDialog != null && mLeavingDialog.getContext() == activity) {
                mLeavingDialog.dismiss();
                mLeavingDialog = null;
            }
        } catch (Exception e) {
            Logger.e("CustomProgressDialog", e);
        }
    }

    public static void dismissAll() {
        try {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            Logger.e("CustomProgressDialog", e);
        }
        // Cleared outside the try, so a dialog whose dismiss threw is still dropped from the slot.
        mLoadingDialog = null;

        try {
            if (mLeavingDialog != null) {
                mLeavingDialog.dismiss();
            }
        } catch (Exception e) {
            Logger.e("CustomProgressDialog", e);
        }
        mLeavingDialog = null;
    }

    public static void showSmallLoadingDialog(Context context) {
        // Closes any previous dialog first; its dismiss listener clears only a slot that still
        // holds that dialog, so the new one is left alone.
        dismissAll();
        mLoadingDialog = new CustomProgressDialog(context, LayoutIds.smallLoadingDialog, false);
        // The dialog is built even for a finishing activity but then not shown; a non-null context
        // must be an Activity or the cast throws.
        if (context != null && !((Activity) context).isFinishing()) {
            mLoadingDialog.show();
        }
    }

    public static void showLoadingDialog(Context context, int layout) {
        dismissAll();
        mLoadingDialog = new CustomProgressDialog(context, layout, true);
        if (context != null && !((Activity) context).isFinishing()) {
            mLoadingDialog.show();
        }
    }

    public static void showLeavingDialog(Context context, boolean vip2) {
        dismissAll();
        // vip2 only picks which leaving layout is inflated.
        mLeavingDialog = new CustomProgressDialog(context, vip2 ? LayoutIds.leavingDialogVip2 : LayoutIds.leavingDialog, true);
        if (context != null && !((Activity) context).isFinishing()) {
            mLeavingDialog.show();
        }
    }
}
