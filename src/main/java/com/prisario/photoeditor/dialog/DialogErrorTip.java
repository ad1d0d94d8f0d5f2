/*
 * Shows a fixed error message with two buttons, and a click on either one only closes the dialog.
 * Its window sits 32 dp, in pixels, toward negative y from the position the base dialog sets.
 */
package com.prisario.photoeditor.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.prisario.photoeditor.base.BaseDialog;
import com.mirezo.library.DensityUtil;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class DialogErrorTip extends BaseDialog implements View.OnClickListener {

    private ErrorTipListener listener;

    public void setListener(ErrorTipListener listener) {
    }

    @Override
    public void onClick(View v) {
        // The cancel and ok buttons both route here, so neither has an action of its own.
        dismiss();
    }

    @Override
    protected void resetWindowLayoutParams(WindowManager.LayoutParams attributes) {
        super.resetWindowLayoutParams(attributes);
        attributes.y = -DensityUtil.dp2px(mActivity, 32);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(ResourceIdsPrimary.dialog_error_tip, null);
        view.findViewById(ResourceIds.btn_cancel).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_ok).setOnClickListener(this);
        return view;
    }

    public interface ErrorTipListener {
    }
}
