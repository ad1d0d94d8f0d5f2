/*
 * Builds permission dialogs for a permission request flow. createDialog picks a first-time guide
 * dialog or, when asking again, a dialog with three steps for enabling the permission in settings.
 * permissionType selects the icon and message, with separate strings on Android 13 (API 33) and
 * later. createDialogBuilder gives both dialogs the same settings: not cancelable, no margins, and
 * a day or night background. Night colors apply only when nightMode is set and the current theme
 * is dark.
 */
package app.permission2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import com.lb.library.dialog.CommenBaseDialog;
import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.permission.PermissionDialogFactory;

import theme.ThemeManager;
import app.theme.ColorTheme;

import photo.hd.video.beauty.camera.R;

public class PermissionGuideDialogProvider implements PermissionDialogFactory {

    /**
     * When false, the day look is used even under a dark theme.
     */
    private final boolean nightMode;
    /**
     * Selects the icon and texts: 1 storage and camera, 2 storage, 3 camera, 4 audio, 5 location,
     * 6 audio and storage.
     */
    private final int permissionType;

    public PermissionGuideDialogProvider(int permissionType, boolean nightMode) {
        this.permissionType = permissionType;
        this.nightMode = nightMode;
    }


    @Override
    public Dialog createDialog(Activity activity, boolean showAgain, DialogInterface.OnClickListener allowClick, DialogInterface.OnClickListener cancelClick) {
        // showAgain chooses the settings-steps dialog; otherwise the first-time guide is built.
        return showAgain ? createAgainDialog(activity, allowClick, cancelClick) : createGuideDialog(activity, allowClick, cancelClick);
    }

    private Dialog createAgainDialog(Activity activity, DialogInterface.OnClickListener allowClick, DialogInterface.OnClickListener cancelClick) {
        CommenMaterialDialog.MaterialDialogParams dialogParams = createDialogBuilder(activity);
        dialogParams.customView = (activity.getLayoutInflater().inflate(R.layout.dialog_permission_guide_again, null));
        // The dialog is created before the listeners are set so the click lambdas can hand this
        // dialog to the caller's listeners.
        CommenBaseDialog dialog = CommenMaterialDialog.createCommenDialog(activity, dialogParams);

        AppCompatImageView imageView = dialogParams.customView.findViewById(R.id.permission_icon);
        TextView title = dialogParams.customView.findViewById(R.id.dialog_title);
        TextView step1 = dialogParams.customView.findViewById(R.id.dialog_msg1);
        TextView step2 = dialogParams.customView.findViewById(R.id.dialog_msg2);
        TextView step3 = dialogParams.customView.findViewById(R.id.dialog_msg3);
        View allowText = dialogParams.customView.findViewById(R.id.permission_allow);
        TextView cancelText = dialogParams.customView.findViewById(R.id.permission_cancel);

        // Both buttons forward the dialog and a button constant to the caller's listeners; nothing
        // here dismisses the dialog itself.
        cancelText.setOnClickListener(v -> {
            cancelClick.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        });

        allowText.setOnClickListener(v -> {
            allowClick.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        });

        // The first two steps are the same for every type; only the third step and the icon depend
        // on permissionType.
        step1.setText(R.string.lib_permission_go_to_setting);
        step2.setText(R.string.lib_permission_click_permission);

        // A type outside 1 to 6 matches no branch and leaves the layout's own icon and step text.
        if (permissionType == 4) {
            imageView.setImageResource(R.drawable.vector_permission_audio);
            step3.setText(R.string.lib_permission_turn_on_audio_ask_again);
        } else if (permissionType == 2) {
            imageView.setImageResource(R.drawable.vector_permission_storage);
            // From API 33 (TIRAMISU) on, a separate storage string is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                step3.setText(R.string.lib_permission_turn_on_storage_ask_again_33);
            }else {
                step3.setText(R.string.lib_permission_turn_on_storage_ask_again);
            }
        } else if (permissionType == 3) {
            imageView.setImageResource(R.drawable.vector_permission_camera);
            step3.setText(R.string.lib_permission_turn_on_camera_ask_again);
        }else if (permissionType == 5) {
            imageView.setImageResource(R.drawable.vector_permission_location);
            step3.setText(R.string.lib_permission_turn_on_location_ask_again);
        }else if (permissionType == 1) {
            // The storage-and-camera type uses the camera icon, while type 6 uses the storage
            // icon.
            imageView.setImageResource(R.drawable.vector_permission_camera);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                step3.setText(R.string.lib_permission_turn_on_storage_camera_ask_again_33);
            }else {
                step3.setText(R.string.lib_permission_turn_on_storage_camera_ask_again);
            }
        }else if (permissionType == 6) {
            imageView.setImageResource(R.drawable.vector_permission_storage);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                step3.setText(R.string.lib_permission_turn_on_audio_storage_ask_again_33);
            }else {
                step3.setText(R.string.lib_permission_turn_on_audio_storage_ask_again);
            }
        }

        // The cast requires the current theme to be a ColorTheme.
        ColorTheme theme = (ColorTheme) ThemeManager.getInstance().getCurrentTheme();
        // Both conditions must hold, so nightMode false under a dark theme gives black text, which
        // matches the day background chosen in createDialogBuilder.
        boolean useNight = this.nightMode && theme.isDarkTheme();
        title.setTextColor(useNight ? Color.WHITE : Color.BLACK);
        // The 0xB3 alpha makes the step texts about 70% opaque white or black.
        step1.setTextColor(useNight ? 0xb3ffffff : 0xB3000000);
        step2.setTextColor(useNight ? 0xb3ffffff : 0xB3000000);
        step3.setTextColor(useNight ? 0xb3ffffff : 0xB3000000);
        cancelText.setTextColor(useNight ? 0xB3FFFFFF : 0xB3000000);
        // The icon is tinted solid white at night and 70% black by day.
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(useNight ? 0xFFFFFFFF : 0xB3000000));
        return dialog;
    }

    private Dialog createGuideDialog(Activity activity, DialogInterface.OnClickListener allowClick, DialogInterface.OnClickListener cancelClick) {
        CommenMaterialDialog.MaterialDialogParams dialogParams = createDialogBuilder(activity);
        // The layout is inflated without a parent because the dialog hosts it as its custom view.
        dialogParams.customView = activity.getLayoutInflater().inflate(R.layout.dialog_permission_guide, null);
        CommenBaseDialog dialog = CommenMaterialDialog.createCommenDialog(activity, dialogParams);

        TextView title = dialogParams.customView.findViewById(R.id.dialog_title);
        dialogParams.customView.findViewById(R.id.permission_allow).setOnClickListener(v -> {
            allowClick.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        });
        TextView cancelText = dialogParams.customView.findViewById(R.id.permission_cancel);
        cancelText.setOnClickListener(v -> {
            cancelClick.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        });

        AppCompatImageView imageView = dialogParams.customView.findViewById(R.id.permission_icon);
        TextView content = dialogParams.customView.findViewById(R.id.dialog_msg);

        // The mapping from type to icon is the same as in the ask-again dialog, but a single
        // message replaces the three steps.
        if (permissionType == 4) {
            imageView.setImageResource(R.drawable.vector_permission_audio);
            content.setText(R.string.lib_permission_audio_ask);
        } else if (permissionType == 2) {
            imageView.setImageResource(R.drawable.vector_permission_storage);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                content.setText(R.string.lib_permission_storage_ask_33);
            }else {
                content.setText(R.string.lib_permission_storage_ask);
            }
        } else if (permissionType == 3) {
            imageView.setImageResource(R.drawable.vector_permission_camera);
            content.setText(R.string.lib_permission_camera_ask);
        } else if (permissionType == 5) {
            imageView.setImageResource(R.drawable.vector_permission_location);
            content.setText(R.string.lib_permission_location_ask);
        }else if (permissionType == 1) {
            imageView.setImageResource(R.drawable.vector_permission_camera);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                content.setText(R.string.lib_permission_storage_camera_ask_33);
            }else {
                content.setText(R.string.lib_permission_storage_camera_ask);
            }
        }else if (permissionType == 6) {
            imageView.setImageResource(R.drawable.vector_permission_storage);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                content.setText(R.string.lib_permission_audio_storage_ask_33);
            }else {
                content.setText(R.string.lib_permission_audio_storage_ask);
            }
        }

        ColorTheme theme = (ColorTheme) ThemeManager.getInstance().getCurrentTheme();
        // The same rule as in the ask-again dialog: night colors only when nightMode is set and
        // the theme is dark.
        boolean useNight = this.nightMode && theme.isDarkTheme();
        title.setTextColor(useNight ? Color.WHITE : Color.BLACK);
        content.setTextColor(useNight ? 0xB3FFFFFF : 0xB3000000);
        cancelText.setTextColor(useNight ? 0xB3FFFFFF : 0xB3000000);
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(useNight ? 0xFFFFFFFF : 0xB3000000));
        return dialog;
    }

    /**
     * Shared dialog settings: not cancelable by back press or outside touch, no margins or
     * padding; only the two buttons of the custom view close it.
     */
    private CommenMaterialDialog.MaterialDialogParams createDialogBuilder(Activity activity) {
        Resources resources = activity.getResources();
        CommenMaterialDialog.MaterialDialogParams builder = CommenMaterialDialog.MaterialDialogParams.createParams(activity, true);
        // The area behind the dialog is dimmed to half.
        builder.dimAmount = 0.5f;
        builder.isCancelable = false;
        builder.isCancelOnTouchOutside = false;
        builder.isCanceledOnTouchOutsideEnabled = false;
        builder.topMargin = 0;
        builder.bottomMargin = 0;
        builder.leftMargin = 0;
        builder.rightMargin = 0;
        builder.paddingTop = 0;
        // The bottom sheet draws under the navigation bar, whose colour (statusBarColor) and dark
        // icons (isStatusBarTranslucent) follow the dialog background.
        // When night mode is off, the day background is used even under a dark theme, matching the
        // light text colors chosen later.
        if (nightMode) {
            // b is true under a dark theme; it picks the night color, opaque bars and the night
            // background.
            boolean b = ((ColorTheme) ThemeManager.getInstance().getCurrentTheme()).isDarkTheme();
            builder.statusBarColor = b ? resources.getColor(R.color.dialog_background_night_color) : Color.WHITE;
            builder.isStatusBarTranslucent = !b;
            builder.background = resources.getDrawable(b ? R.drawable.shape_bottom_dialog_night_bg : R.drawable.shape_bottom_dialog_day_bg);
        } else {
            builder.statusBarColor = Color.WHITE;
            builder.isStatusBarTranslucent = true;
            builder.background = resources.getDrawable(R.drawable.shape_bottom_dialog_day_bg);
        }
        return builder;
    }
}
