/*
 * Builds a permission explanation dialog for one fixed dialogType, in either a material layout or
 * an icon layout chosen by createDialog. Both variants start from the same non-cancelable builder
 * and create the dialog. They then attach wrapper listeners that hold the caller's confirm and
 * cancel listeners together with the dialog. Those wrappers call the static click methods here,
 * which forward BUTTON_POSITIVE or BUTTON_NEGATIVE to the caller. The type only chooses the
 * message text and the icon.
 */
package com.prisario.photoeditor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.animation.DrawableUtils;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.SdkVersion;
import com.lb.library.dialog.CommenBaseDialog;
import com.lb.library.dialog.CommenMaterialDialog;
import app.resources.Drawables;
import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;

public class DialogFactory implements com.lb.library.permission.PermissionDialogFactory {
	/**
	 * Only 144 and 145 change the content. Any other value leaves the layout's own text unchanged
	 * and, in the icon variant, sets no icon.
	 */
	private final int dialogType;

	public DialogFactory(int dialogType) {
		this.dialogType = dialogType;
	}

	@Override
	public Dialog createDialog(Activity context, boolean materialStyle, android.content.DialogInterface.OnClickListener confirm, android.content.DialogInterface.OnClickListener cancel) {
		// A true materialStyle picks the layout with the extra detail lines; false picks the
		// layout with an icon.
		return materialStyle ? buildMaterialDialog(context, confirm, cancel) : buildIconDialog(context, confirm, cancel);
	}

	private Dialog buildMaterialDialog(Activity context, android.content.DialogInterface.OnClickListener confirm, android.content.DialogInterface.OnClickListener cancel) {
		CommenMaterialDialog.MaterialDialogParams builder = createMaterialBuilder(context);
		builder.customView = context.getLayoutInflater().inflate(Layouts.dialog_permission_material, null);
		// The dialog is created before the buttons are wired because each wrapper listener needs
		// the dialog to hand back as the DialogInterface.
		CommenBaseDialog dialog = CommenMaterialDialog.createCommenDialog(context, builder);
		View confirmBtn = builder.customView.findViewById(Ids.dialog_positive);
		View cancelBtn = builder.customView.findViewById(Ids.dialog_negative);
		cancelBtn.setOnClickListener(new CancelDialogClickListener(cancel, dialog));
		confirmBtn.setOnClickListener(new ConfirmDialogClickListener(confirm, dialog));
		TextView tvDialogTitle = builder.customView.findViewById(Ids.dialog_message);
		TextView lineLanguage = builder.customView.findViewById(Ids.line_language);
		TextView lineStorage = builder.customView.findViewById(Ids.line_storage);
		TextView lineSensor = builder.customView.findViewById(Ids.line_sensor);
		// Type 144 on API 33 or later shows the media text plus the three extra lines; below 33 it
		// shows only the storage detail text. Type 145 shows the sensor detail text, and the extra
		// lines keep their layout visibility.
		if (dialogType == 144) {
			// the extra lines are only shown from API level 33 on
			if (SdkVersion.isAtLeastSdk(33)) {
				tvDialogTitle.setText(Strings.permission_media_tip);
				lineLanguage.setVisibility(View.VISIBLE);
				lineStorage.setVisibility(View.VISIBLE);
				lineSensor.setVisibility(View.VISIBLE);
			} else {
				tvDialogTitle.setText(Strings.permission_storage_detail);
			}
		} else {
			if (dialogType == 145) {
				tvDialogTitle.setText(Strings.permission_sensor_detail);
			}
		}
		return dialog;
	}

	private Dialog buildIconDialog(Activity context, android.content.DialogInterface.OnClickListener confirm, android.content.DialogInterface.OnClickListener cancel) {
		CommenMaterialDialog.MaterialDialogParams builder = createMaterialBuilder(context);
		builder.customView = context.getLayoutInflater().inflate(Layouts.dialog_permission_with_icon, null);
		CommenBaseDialog dialog = CommenMaterialDialog.createCommenDialog(context, builder);
		// Wiring happens after createCommenDialog so each wrapper can capture the created dialog.
		builder.customView.findViewById(Ids.dialog_positive).setOnClickListener(new ConfirmClickListener(confirm, dialog));
		builder.customView.findViewById(Ids.dialog_negative).setOnClickListener(new CancelClickListener(cancel, dialog));
		ImageView imageView = builder.customView.findViewById(Ids.dialog_icon);
		TextView tvDialogTitle = builder.customView.findViewById(Ids.dialog_message);
		// This is the same choice as in the material variant, but with short tip texts and an
		// icon. Type 144 gives the media tip from API 33 on and the storage tip before it, and 145
		// gives the sensor tip.
		if (dialogType == 144) {
			imageView.setImageResource(Drawables.ic_permission);
			if (SdkVersion.isAtLeastSdk(33)) {
				tvDialogTitle.setText(Strings.permission_media_tip);
			} else {
				tvDialogTitle.setText(Strings.permission_storage_tip);
			}
		} else {
			if (dialogType == 145) {
				imageView.setImageResource(Drawables.ic_permission);
				tvDialogTitle.setText(Strings.permission_sensor_tip);
			}
		}
		return dialog;
	}

	private CommenMaterialDialog.MaterialDialogParams createMaterialBuilder(Activity context) {
		CommenMaterialDialog.MaterialDialogParams builder = CommenMaterialDialog.MaterialDialogParams.createParams(context);
		builder.background = DrawableUtils.createRoundedDrawable(Color.WHITE, DensityUtil.dp2px(context, 14.0F));
		// With both flags false, back presses and outside taps do not close the dialog, which
		// leaves the two buttons to report the user's choice.
		builder.isCancelable = false;
		builder.isCancelOnTouchOutside = false;
		return builder;
	}

	public static void onNegativeClick(android.content.DialogInterface.OnClickListener listener, CommenBaseDialog dialog, View v) {
		// None of these methods dismisses the dialog; closing it is left to the listener, which
		// receives the dialog itself. A null listener only fails here, at click time, with a
		// NullPointerException.
		listener.onClick(dialog, android.content.DialogInterface.BUTTON_NEGATIVE);
	}

	public static void onPositiveClick(android.content.DialogInterface.OnClickListener listener, CommenBaseDialog dialog, View v) {
		listener.onClick(dialog, android.content.DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Gives the same result as onNegativeClick; this one serves the icon layout's cancel button.
	 */
	public static void onCancelClick(android.content.DialogInterface.OnClickListener listener, CommenBaseDialog dialog, View v) {
		listener.onClick(dialog, android.content.DialogInterface.BUTTON_NEGATIVE);
	}

	/**
	 * Gives the same result as onPositiveClick; this one is reached from the icon layout's confirm
	 * button.
	 */
	public static void onConfirmClick(android.content.DialogInterface.OnClickListener listener, CommenBaseDialog dialog, View v) {
		listener.onClick(dialog, android.content.DialogInterface.BUTTON_POSITIVE);
	}
}
