/*
 * Shows a bottom-sheet menu for using one image as a wallpaper on the home screen, the lock screen
 * or both, or for passing it to another app through the system chooser. showSetAsDialog builds the
 * menu and gives every option one click listener. That listener first closes all open
 * CommenBaseDialog instances, then either calls SetWallpaperActivity or calls launchChooser.
 * launchChooser builds an ACTION_ATTACH_DATA intent, and the form of its URI depends on
 * encryption, platform level and all-files access. While the sheet is shown, the host activity's
 * DN view is hidden through WindowHost; on dismissal it is shown again if the activity implements
 * WindowHost.
 */
package com.prisario.gallery.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.media2.MediaFiles;

import com.prisario.gallery.activity.SetWallpaperActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.dialog.CommenBaseDialog;
import com.lb.library.dialog.CommenMaterialDialog;

import app.camera.DialogStyles;

import theme.ThemeManager;

import photo.hd.video.beauty.camera.R;

import app.gallery.util2.AlbumUtil;

import app.window.WindowHost;

public abstract class SetAsDialog {

    /**
     * Builds an ACTION_ATTACH_DATA intent for the image and opens the system chooser with request
     * code 7. The URI is a media content URI when the entity is encrypted, or when the device runs
     * API 31 or later without all-files access; every other case gets a file-based URI from
     * AlbumUtil. Example: an unencrypted image on API 33 with all-files access gets the file URI,
     * and so does one on API 30 without that access.
     */
    private static void launchChooser(Activity activity, ImageEntity imageEntity) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.putExtra("mimeType", "image/*");
        intent.putExtra("image_orientation", imageEntity.getOrientation());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri;
        if (imageEntity.isEncrypted() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !MediaFiles.hasAllFilesAccess()) {
            uri = AlbumUtil.getImageUriForPath(activity, imageEntity.getData());
        } else {
            uri = AlbumUtil.getFileUriForPath(activity, imageEntity.getData());
        }

        intent.setDataAndType(uri, "image/*");
        // Read permission was already added above; from API 24 write permission is granted too, so
        // the receiving app may modify the image through the URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // If the chooser fails to start, for example when no activity can handle it, the stack
        // trace is printed and the user gets no message.
        try {
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.set_up_photos)), 7);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the menu as a bottom dialog that back and outside touches cannot close, so it ends
     * only through one of its options or code that dismisses it.
     */
    public static void showSetAsDialog(Activity activity, ImageEntity imageEntity) {
        View.OnClickListener clickListener = v -> {
            CommenBaseDialog.dismissAll();
            if (v.getId() == R.id.dialog_set_home_screen) {
                SetWallpaperActivity.setHomeScreen(activity, imageEntity);
            } else if (v.getId() == R.id.dialog_set_lock_screen) {
                SetWallpaperActivity.setLockScreen(activity, imageEntity);
            } else if (v.getId() == R.id.dialog_set_both_screen) {
                SetWallpaperActivity.setBothScreen(activity, imageEntity);
            } else if (v.getId() == R.id.dialog_set_others) {
                launchChooser(activity, imageEntity);
            }
        };
        View itemView = LayoutInflater.from(activity).inflate(R.layout.dialog_set_as, null);
        itemView.findViewById(R.id.dialog_set_home_screen).setOnClickListener(clickListener);
        TextView textView = itemView.findViewById(R.id.dialog_set_lock_screen);
        textView.setOnClickListener(clickListener);
        TextView textViewSetBothScreen = itemView.findViewById(R.id.dialog_set_both_screen);
        textViewSetBothScreen.setOnClickListener(clickListener);
        // Below API 24 the lock-screen and both-screens options are hidden, because the platform
        // wallpaper API has no separate lock-screen target there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            textView.setVisibility(View.GONE);
            textViewSetBothScreen.setVisibility(View.GONE);
        }
        itemView.findViewById(R.id.dialog_set_others).setOnClickListener(clickListener);
        // The themed drawable is the visible background of the sheet. The dialog window gets a
        // transparent background and zero margins and top padding, so the sheet reaches the screen
        // edges.
        itemView.setBackground(ThemeManager.getInstance().getTheme().getDialogDrawable());
        CommenMaterialDialog.MaterialDialogParams params = DialogStyles.createBottomDialog(activity);
        params.customView = itemView;
        params.topMargin = 0;
        params.bottomMargin = 0;
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.isCancelable = false;
        params.gravity = 0;
        params.isCanceledOnTouchOutsideEnabled = false;
        params.paddingTop = 0;
        params.background = new ColorDrawable(Color.TRANSPARENT);
        params.onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (activity instanceof WindowHost) {
                    ((WindowHost) activity).setDNViewVisibility(View.VISIBLE);
                }
            }
        };
        // This cast is unchecked, so the activity passed in must implement WindowHost; onDismiss
        // checks first and accepts other activities.
        params.onShowListener = new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((WindowHost) activity).setDNViewVisibility(View.INVISIBLE);
            }
        };
        CommenMaterialDialog.showCommenDialog(activity, params);
    }
}
