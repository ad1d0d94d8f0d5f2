/*
 * Lets the user type an exact crop width and height in pixels for a CropView, and passes a valid
 * pair to a CropSizeListener. The constructor copies the image size and the current crop size from
 * the view. onCreateView fills two fields and adds watchers: when the view reports a non-zero crop
 * ratio, each watcher rewrites the other field to match, and a pair of flags stops the two from
 * feeding each other. Confirm parses both fields and checks them against the view's minimum crop
 * size and the image size, then either toasts the allowed range or reports the size and closes.
 */
package com.prisario.photoeditor.dialog;

import app.animation.MathUtils;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.prisario.photoeditor.base.BaseDialog;
import com.mirezo.library.KeyboardUtils;
import com.mirezo.library.ToastUtil;
import com.welmerix.crop.CropView;

import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

public class DialogCropSize extends BaseDialog implements View.OnClickListener {
    private CropSizeListener listener;
    private CropView cropView;
    private AppCompatEditText etWidth, etHeight;
    /**
     * The image size is the upper bound for each side on confirm; the old crop size only seeds the
     * text fields.
     */
    private int imageWidth, imageHeight;
    private int oldSetWidth, oldSetHeight;
    /**
     * Each watcher sets its own flag while it rewrites the other field, so the other field's
     * watcher sees it and does not write back.
     */
    private boolean isEtWidthChange, isEtHeightChange;

    /**
     * Used by the system to re-create the dialog after a rotation or a process restore; such a
     * dialog has no crop view or listener and closes in onCreate.
     */
    public DialogCropSize() {
    }

    /**
     * All four sizes are read from the crop view only here, so later changes to the view do not
     * reach an open dialog.
     */
    public DialogCropSize(CropView cropView) {
        this.cropView = cropView;
        this.imageWidth = cropView.getImageWidth();
        this.imageHeight = cropView.getImageHeight();
        this.oldSetWidth = cropView.getCropWidth();
        this.oldSetHeight = cropView.getCropHeight();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (cropView == null) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        KeyboardUtils.hideKeyboard(etWidth, mActivity);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int res = v.getId();
        if (res == ResourceIds.et_width) {
            etWidth.setSelection(etWidth.getText().length());
            KeyboardUtils.showKeyboard(etWidth, mActivity);
        } else if (res == ResourceIds.et_height) {
            etHeight.setSelection(etHeight.getText().length());
            KeyboardUtils.showKeyboard(etHeight, mActivity);
        } else if (res == ResourceIds.btn_cancel) {
            dismiss();
        } else if (res == ResourceIds.btn_confirm) {
            // A field that fails to parse, including an empty one, leaves its side at 0; if the
            // width fails, the height is not parsed either. That 0 then goes through the range
            // checks below.
            int w = 0, h = 0;
            try {
                w = Integer.parseInt(etWidth.getText().toString());
                h = Integer.parseInt(etHeight.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            int[] minCropSize = cropView.getMinCropSize();
            // Width is checked first, so one tap gives at most one toast. Example: minimum width
            // 50, image width 1920 and 2000 typed fails here, and the message gets the range text
            // "50~1920".
            if (w > imageWidth || w < minCropSize[0]) {
                ToastUtil.showShortToast(mActivity, mActivity.getString(ResourceIds2.crop_width_range, minCropSize[0] + "~" + imageWidth));
            } else if (h > imageHeight || h < minCropSize[1]) {
                ToastUtil.showShortToast(mActivity, mActivity.getString(ResourceIds2.crop_height_range, minCropSize[1] + "~" + imageHeight));
            } else {
                // The listener is optional; the dialog closes after a valid size either way.
                if (listener != null) {
                    listener.onCropSizeSet(w, h);
                }
                dismiss();
            }
        }
    }

    @Override
    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(ResourceIdsPrimary.dialog_crop_size, null);
        etWidth = (AppCompatEditText) view.findViewById(ResourceIds.et_width);
        etHeight = (AppCompatEditText) view.findViewById(ResourceIds.et_height);
        // The fields are filled before the watchers are added, so these starting values do not
        // trigger ratio syncing.
        etWidth.setText(String.valueOf(oldSetWidth));
        etHeight.setText(String.valueOf(oldSetHeight));

        etWidth.setOnClickListener(this);
        etHeight.setOnClickListener(this);

        etWidth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEtWidthChange = true;
                String data = s.toString().trim();
                // A blank field counts as 0, so clearing the width under a fixed ratio sets the
                // height to 0, since 0 / ratio + 0.5 truncates to 0.
                if (data.length() == 0) {
                    data = "0";
                }
                float ratio = cropView.getCropRatio();
                // Keep the height in step with the width while a fixed ratio is set
                if (!MathUtils.isEqual(ratio, 0.0F) && !isEtHeightChange) {
                    try {
                        // Height is width divided by ratio, rounded half up by adding 0.5 before
                        // truncating: width 301 with ratio 2.0 gives 150.5 + 0.5, so 151. This
                        // setText runs the height watcher at once while isEtWidthChange is true,
                        // so the width is not rewritten.
                        etHeight.setText(String.valueOf((int) (Integer.parseInt(data) / ratio + 0.5F)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                isEtWidthChange = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etHeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isEtHeightChange = true;
                String data = s.toString().trim();
                if (data.length() == 0) {
                    data = "0";
                }
                float ratio = cropView.getCropRatio();
                // Keep the width in step with the height while a fixed ratio is set
                if (!MathUtils.isEqual(ratio, 0.0F) && !isEtWidthChange) {
                    try {
                        // Width is height times ratio, rounded the same way: 151 with ratio 2.0
                        // gives 302. Without the flag, the round trip from 301 would change the
                        // width the user typed to 302.
                        etWidth.setText(String.valueOf((int) (Integer.parseInt(data) * ratio + 0.5F)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                isEtHeightChange = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        view.findViewById(ResourceIds.btn_cancel).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_confirm).setOnClickListener(this);

        // The keyboard is raised 300 ms later through the view's message queue, not during view
        // creation.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                etWidth.setSelection(etWidth.getText().length());
                KeyboardUtils.showKeyboard(etWidth, mActivity);
            }
        }, 300);

        return view;
    }

    public void setListener(CropSizeListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the confirmed width and height, each within the minimum crop size and the image
     * size.
     */
    public interface CropSizeListener {
        void onCropSizeSet(int w, int h);
    }

}
