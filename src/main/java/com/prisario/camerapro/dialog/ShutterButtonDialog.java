/*
 * Lets the user choose what holding the shutter button does, taking a picture or bursting, saves
 * the choice and reports the chosen label to the listener. The constructor fills the inherited
 * items and checked index and shows the dialog at once.
 */
package com.prisario.camerapro.dialog;

import android.content.Context;
import android.view.View;

import app.camera.CameraPrefs;

import photo.hd.video.beauty.camera.R;

public class ShutterButtonDialog extends BottomAlertDialogBuilder {
    public ShutterButtonDialog(Context context, SelectorListener selectorListener) {
        super(context);
        this.selectorListener = selectorListener;
        items = new CharSequence[] {
                context.getString(R.string.setting_hold_shutter_button_to_take_a_picture),
                context.getString(R.string.setting_hold_shutter_button_to_burst_text)};
        checkItem = CameraPrefs.getInstance().isHoldShutterBtnFunction() ? 0 : 1;
        setTitle(R.string.setting_hold_shutter_button_to_primary_text).show();
    }

    @Override
    public void onClick(View view) {
        int which = view.getId();
        // Item 0 stores true and item 1 stores false, the inverse of how checkItem is derived from
        // the same preference.
        boolean durationMode = 0 == which;
        CameraPrefs.getInstance().setHoldShutterBtnFunction(durationMode);
        if (null != selectorListener) {
            selectorListener.onSelected(items[which]);
        }
        dialog.dismiss();
    }
}
