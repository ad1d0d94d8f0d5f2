/*
 * Helpers the editor screens share: the icon and label of a bottom menu item, the spinner shown
 * while a photo loads or saves, the free-space check before saving, the sticker limit tip and the
 * confirm dialog shown when a screen with unsaved changes is left.
 */
package com.prisario.photoeditor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import java.lang.ref.WeakReference;

import photo.hd.video.beauty.camera.R;

public class ActivityUtils {
    /**
     * The most stickers one photo may hold.
     */
    public static final int STICKER_LIMIT = 7;

    private static WeakReference<AlertDialog> exitDialog;

    /**
     * Puts the icon on the first ImageView and the label on the first TextView inside the item.
     */
    public static void setupMenuItem(View item, int drawableId, int stringId) {
        ImageView icon = findChild(item, ImageView.class);
        if (icon != null) {
            icon.setImageResource(drawableId);
        }
        TextView label = findChild(item, TextView.class);
        if (label != null) {
            label.setText(stringId);
        }
    }

    private static <T extends View> T findChild(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findChild(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static CircularProgressDrawable createProgressDrawable(Context context) {
        CircularProgressDrawable drawable = new CircularProgressDrawable(context);
        drawable.setStyle(CircularProgressDrawable.DEFAULT);
        drawable.setColorSchemeColors(Color.WHITE);
        return drawable;
    }

    /**
     * Bytes free on the external storage the photos are saved to.
     */
    public static long getAvailableStorage() {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return statFs.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    public static void showStickerLimitTip(Context context) {
        Toast.makeText(context, context.getString(R.string.editor_sticker_limit, STICKER_LIMIT), Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks before leaving a screen with unsaved changes: cancelListener keeps the screen,
     * discardListener leaves it.
     */
    public static void showExitConfirmDialog(Activity activity, DialogInterface.OnClickListener cancelListener,
                                             DialogInterface.OnClickListener discardListener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.editor_exit_message)
                .setNegativeButton(R.string.cancel, cancelListener)
                .setPositiveButton(R.string.editor_exit_discard, discardListener)
                .create();
        exitDialog = new WeakReference<>(dialog);
        dialog.show();
    }

    /**
     * Dismisses the exit dialog if the screen that showed it is going away.
     */
    public static void release() {
        AlertDialog dialog = exitDialog == null ? null : exitDialog.get();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        exitDialog = null;
    }
}
