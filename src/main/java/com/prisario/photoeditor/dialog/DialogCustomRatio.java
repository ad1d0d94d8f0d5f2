/*
 * Asks for a custom aspect ratio as two decimal numbers, prefilled from a RatioEntity passed
 * through the fragment arguments, and hands an accepted pair to a CustomRatioListener. Confirm
 * parses both fields and passes them to checkSize. If that fails, an inline tip appears and the
 * dialog stays open; if it passes, the listener gets the pair and the dialog closes. Tapping a
 * field moves its cursor to the end and raises the keyboard, and dismiss hides the keyboard before
 * closing.
 */
package com.prisario.photoeditor.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.prisario.photoeditor.base.BaseDialog;
import com.prisario.photoeditor.entity.RatioEntity;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.KeyboardUtils;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class DialogCustomRatio extends BaseDialog implements View.OnClickListener {
    private static final String KEY_RATIO_ENTITY = "key_ratio_entity";
    private CustomRatioListener listener;
    private AppCompatEditText etWidth;
    private AppCompatEditText etHeight;
    private RatioEntity currentRatioEntity;
    private AppCompatTextView tvCustomRatioTip;

    /**
     * The entity goes into the argument bundle so onCreateView can read it back, also after the
     * system re-creates the fragment.
     */
    public static DialogCustomRatio create(RatioEntity ratioEntity) {
        DialogCustomRatio dialog = new DialogCustomRatio();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_RATIO_ENTITY, ratioEntity);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void dismiss() {
        KeyboardUtils.hideKeyboard(etWidth, mActivity);
        super.dismiss();
    }

    /**
     * 宽高比范围（0.5-2）
     */
    private boolean checkSize(float w, float h) {
        // Each side is checked on its own, and both ends count as valid: 1.5 and 1 pass, while 3
        // and 2 fail because 3 exceeds 2. Once shown, the tip stays visible until the view is
        // built again.
        if (w > 2.0f || w < 0.5f || h > 2.0f || h < 0.5f) {
            tvCustomRatioTip.setVisibility(View.VISIBLE);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        int res = v.getId();
        if (res == ResourceIds.btn_cancel) {
            dismiss();
        } else if (res == ResourceIds.btn_confirm) {
            // If parsing fails, the side left at 0 is below 0.5, so checkSize rejects the pair and
            // shows the tip.
            float w = 0.0f, h = 0.0f;
            try {
                w = Float.parseFloat(etWidth.getText().toString());
                h = Float.parseFloat(etHeight.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (checkSize(w, h)) {
                listener.onRatioSet(w, h);
                dismiss();
            }
        } else if (res == ResourceIds.et_width) {
            etWidth.setSelection(etWidth.getText().length());
            KeyboardUtils.showKeyboard(etWidth, mActivity);
        } else if (res == ResourceIds.et_height) {
            etHeight.setSelection(etHeight.getText().length());
            KeyboardUtils.showKeyboard(etHeight, mActivity);
        }
    }

    @Override
    protected void resetWindowLayoutParams(WindowManager.LayoutParams attributes) {
        super.resetWindowLayoutParams(attributes);
        // Moves the window's y position by 32 dp, converted to pixels for the current screen, in
        // the negative direction.
        attributes.y = -DensityUtil.dp2px(mActivity, 32);
    }

    @Override
    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            currentRatioEntity = getArguments().getParcelable(KEY_RATIO_ENTITY);
        }
        View view = LayoutInflater.from(getContext()).inflate(ResourceIdsPrimary.dialog_custom_ratio, null);
        view.findViewById(ResourceIds.btn_cancel).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_confirm).setOnClickListener(this);
        etWidth = view.findViewById(ResourceIds.et_width);
        etHeight = view.findViewById(ResourceIds.et_height);
        etWidth.setOnClickListener(this);
        etHeight.setOnClickListener(this);
        tvCustomRatioTip = view.findViewById(ResourceIds.tv_custom_ratio_tip);
        etWidth.setText(String.valueOf(currentRatioEntity.getWidth()));
        etHeight.setText(String.valueOf(currentRatioEntity.getHeight()));
        // The tip starts hidden each time the view is built and appears only after a rejected
        // confirm.
        tvCustomRatioTip.setVisibility(View.GONE);
        // The width field's keyboard is raised 300 ms later through the view's message queue, with
        // the cursor after the prefilled text.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                etWidth.setSelection(etWidth.getText().length());
                KeyboardUtils.showKeyboard(etWidth, mActivity);
            }
        }, 300);
        return view;
    }

    public void setListener(CustomRatioListener listener) {
        this.listener = listener;
    }

    public interface CustomRatioListener {
        void onRatioSet(float w, float h);
    }
}
