/*
 * A dialog for typing an exact crop size in pixels. Two text watchers keep width and height linked
 * when the crop view has a fixed aspect ratio, and a pair of flags stops each watcher's update
 * from bouncing back through the other. On OK both values are checked against the crop view's
 * minimums and the image size. Valid values go to the listener and close the dialog; invalid ones
 * raise a toast and leave it open.
 */
package com.prisario.photoeditor.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseDialog;
import com.prisario.photoeditor.view.crop.CropImageView;
import com.mirezo.library.KeyboardUtils;
import com.mirezo.library.ToastUtil;

public class CropSizeDialog extends BaseDialog implements View.OnClickListener {
    private AppCompatEditText etWidth;
    private AppCompatEditText etHeight;
    /**
     * These prefill the two fields when the dialog is built.
     */
    private int oldSetWidth;
    private int oldSetHeight;
    /**
     * Upper limits for the width and height accepted on OK.
     */
    private int imageWidth;
    private int imageHeight;
    private OnSizeSetListener listener;
    private CropImageView cropImageView;
    /**
     * Each flag is set while its own watcher runs. The other watcher is fired by the setText call
     * and sees the flag, so it skips its update instead of rewriting the first field.
     */
    private boolean isEtWidthChange;
    private boolean isEtHeightChange;

    public CropSizeDialog(BaseActivity activity, int imageWidth, int imageHeight, int oldSetWidth, int oldSetHeight, CropImageView cropImageView) {
        super(activity);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.oldSetWidth = oldSetWidth;
        this.oldSetHeight = oldSetHeight;
        this.cropImageView = cropImageView;
    }

    @Override
    protected int getLayoutId() {
        return Layouts.dialog_crop_size_set;
    }

    @Override
    protected void bindView(View view) {
        etWidth = view.findViewById(Ids.edit_width);
        etHeight = view.findViewById(Ids.edit_height);

        // The fields are filled before the watchers are added, so these starting values are not
        // adjusted to the aspect ratio.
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
                String string = s.toString().trim();
                // An empty field counts as 0, so clearing the width sets the height to 0 under a
                // fixed ratio.
                if (string.length() == 0){
                    string = "0";
                }
                if (cropImageView.isFixAspectRatio() && !isEtHeightChange){
                    Pair<Integer, Integer> aspectRatio = cropImageView.getAspectRatio();
                    float ratio = aspectRatio.first * 1.0f / aspectRatio.second;
                    // Height is round(width / ratio). At 16:9, ratio ≈ 1.778, so width 1600 gives
                    // 900 + 0.5, which truncates to 900.
                    try {
                        etHeight.setText(String.valueOf((int) ((Integer.parseInt(string) / ratio) + 0.5f)));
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
                String string = s.toString().trim();
                if (string.length() == 0){
                    string = "0";
                }
                if (cropImageView.isFixAspectRatio() && !isEtWidthChange){
                    Pair<Integer, Integer> aspectRatio = cropImageView.getAspectRatio();
                    float ratio = aspectRatio.first * 1.0f / aspectRatio.second;
                    // Width is round(height × ratio), so at 16:9 a height of 900 gives 1600.
                    try {
                        etWidth.setText(String.valueOf((int) ((Integer.parseInt(string) * ratio) + 0.5f)));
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
        view.findViewById(Ids.cancel).setOnClickListener(this);
        view.findViewById(Ids.ok).setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden through etWidth before the dialog closes.
        KeyboardUtils.hideKeyboard(etWidth, activity);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Ids.edit_width) {
            // Puts the cursor at the end of the text, then shows the keyboard.
            etWidth.setSelection(etWidth.getText().length());
            KeyboardUtils.showKeyboard(etWidth, activity);

        } else if (id == Ids.edit_height) {
            etHeight.setSelection(etHeight.getText().length());
            KeyboardUtils.showKeyboard(etHeight, activity);

        } else if (id == Ids.cancel) {
            dismiss();

        } else if (id == Ids.ok) {
            int width = 0;
            int height = 0;
            // If parsing fails, any value not yet parsed stays 0, and 0 then goes through the
            // range checks below.
            try {
                width = Integer.parseInt(etWidth.getText().toString());
                height = Integer.parseInt(etHeight.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Width must lie between getMinCropResultWidth and imageWidth. With a minimum of 50
            // and an image 1000 wide, 1200 is refused with a toast reading 50*1000.
            if (width > imageWidth || width < cropImageView.getMinCropResultWidth()) {
                ToastUtil.showToast(activity, activity.getString(Strings.crop_width, cropImageView.getMinCropResultWidth() + "*" + imageWidth));
                return;
            }
            if (height > imageHeight || height < cropImageView.getMinCropResultHeight()) {
                ToastUtil.showToast(activity, activity.getString(Strings.crop_height, cropImageView.getMinCropResultHeight() + "*" + imageHeight));
                return;
            }
            // The listener is optional; once both sizes pass, the dialog closes either way.
            if (listener != null) {
                listener.onSizeSet(width, height);
            }
            dismiss();
        }
    }

    public void setListener(OnSizeSetListener listener) {
        this.listener = listener;
    }

    public interface OnSizeSetListener {
        void onSizeSet(int width, int height);
    }
}
