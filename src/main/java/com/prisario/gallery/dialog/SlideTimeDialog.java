/*
 * Lets the user pick a slide delay from the presets 3, 5, 8, 10 and 15 or a typed custom number,
 * for either the auto-play time or the play time depending on isAutoTime. getContentView reads the
 * current value, marks the matching row through initCheck and sets up the input field. Row clicks
 * and typing change mTime or select the custom row, and confirm stores the value through saveTime.
 * The chosen value goes to AppConfig, AppSettings and the listener.
 */
package com.prisario.gallery.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.mirezo.library.ToastUtils;

import photo.hd.video.beauty.camera.R;

public class SlideTimeDialog extends BaseDialog implements View.OnClickListener, TextWatcher {
    /**
     * Chooses which value is edited: true uses AppConfig.cacheSize with setAutoSlideTime, false
     * uses AppConfig.spanCount with setSlideTime.
     */
    private final boolean isAutoTime;
    private final OnTimeSelectedListener mListener;

    private ColorImageView m3SecondCheck;
    private ColorImageView m5SecondCheck;
    private ColorImageView m8SecondCheck;
    private ColorImageView m10SecondCheck;
    private ColorImageView m15SecondCheck;
    private ColorImageView mCustomCheck;

    private EditText mCustomEdit;

    /**
     * The current choice; while the custom row is selected, saveTime replaces it with the number
     * typed in the field.
     */
    private int mTime;

    public SlideTimeDialog(Context context, boolean isAutoTime, OnTimeSelectedListener listener) {
        super(context);
        this.isAutoTime = isAutoTime;
        mListener = listener;
    }

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_slide_time, null);

        ((TextView) view.findViewById(R.id.dialog_title)).setText(isAutoTime ?
                R.string.setting_set_auto_play_time : R.string.setting_set_play_time);
        view.findViewById(R.id.s3_layout).setOnClickListener(this);
        view.findViewById(R.id.s5_layout).setOnClickListener(this);
        view.findViewById(R.id.s8_layout).setOnClickListener(this);
        view.findViewById(R.id.s10_layout).setOnClickListener(this);
        view.findViewById(R.id.s15_layout).setOnClickListener(this);
        view.findViewById(R.id.custom_layout).setOnClickListener(this);
        view.findViewById(R.id.dialog_confirm).setOnClickListener(this);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);

        m3SecondCheck = view.findViewById(R.id.s3_checked);
        m5SecondCheck = view.findViewById(R.id.s5_checked);
        m8SecondCheck = view.findViewById(R.id.s8_checked);
        m10SecondCheck = view.findViewById(R.id.s10_checked);
        m15SecondCheck = view.findViewById(R.id.s15_checked);
        mCustomCheck = view.findViewById(R.id.custom_checked);

        mCustomEdit = view.findViewById(R.id.custom_edittext);
        // The watcher is added before the setText below, so filling the field here also runs
        // afterTextChanged, which only reselects the custom row.
        mCustomEdit.addTextChangedListener(this);

        int length;
        // Auto time accepts up to three digits (1-999) and play time up to two (1-99). The
        // LengthFilter caps the digit count, so parsing cannot overflow an int.
        if (isAutoTime) {
            mTime = AppConfig.cacheSize;
            mCustomEdit.setHint("1-999");
            length = 3;
        } else {
            mTime = AppConfig.spanCount;
            mCustomEdit.setHint("1-99");
            length = 2;
        }

        InputFilter[] filters = {new InputFilter.LengthFilter(length)};
        mCustomEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCustomEdit.setFilters(filters);

        initCheck();
        // A stored value that is not a preset, such as 7, lands on the custom row and is shown in
        // the field, fully selected on focus.
        if (mCustomCheck.isSelected()) {
            mCustomEdit.setText(String.valueOf(mTime));
            mCustomEdit.setSelectAllOnFocus(true);
        }

        return view;
    }

    /**
     * Clears every check, then marks the row matching mTime; any value outside the five presets
     * selects the custom row.
     */
    private void initCheck() {
        resetCheck();
        switch (mTime) {
            case 3:
                m3SecondCheck.setSelected(true);
                m3SecondCheck.setColorEnabled(true);
                break;
            case 5:
                m5SecondCheck.setSelected(true);
                m5SecondCheck.setColorEnabled(true);
                break;
            case 8:
                m8SecondCheck.setSelected(true);
                m8SecondCheck.setColorEnabled(true);
                break;
            case 10:
                m10SecondCheck.setSelected(true);
                m10SecondCheck.setColorEnabled(true);
                break;
            case 15:
                m15SecondCheck.setSelected(true);
                m15SecondCheck.setColorEnabled(true);
                break;
            default:
                mCustomCheck.setSelected(true);
                mCustomCheck.setColorEnabled(true);
                break;
        }
    }

    private void resetCheck() {
        m3SecondCheck.setSelected(false);
        m5SecondCheck.setSelected(false);
        m8SecondCheck.setSelected(false);
        m10SecondCheck.setSelected(false);
        m15SecondCheck.setSelected(false);
        mCustomCheck.setSelected(false);
        m3SecondCheck.setColorEnabled(false);
        m5SecondCheck.setColorEnabled(false);
        m8SecondCheck.setColorEnabled(false);
        m10SecondCheck.setColorEnabled(false);
        m15SecondCheck.setColorEnabled(false);
        mCustomCheck.setColorEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.s3_layout) {
            mTime = 3;
            initCheck();
        } else if (id == R.id.s5_layout) {
            mTime = 5;
            initCheck();
        } else if (id == R.id.s8_layout) {
            mTime = 8;
            initCheck();
        } else if (id == R.id.s10_layout) {
            mTime = 10;
            initCheck();
        } else if (id == R.id.s15_layout) {
            mTime = 15;
            initCheck();
        } else if (id == R.id.custom_layout) {
            // Selecting the custom row leaves mTime unchanged; the typed number replaces it only
            // in saveTime.
            checkCustome();
        } else if (id == R.id.dialog_confirm) {
            saveTime();
        } else if (id == R.id.dialog_cancel) {
            dismiss();
        }
    }

    private void checkCustome() {
        resetCheck();
        mCustomCheck.setSelected(true);
        mCustomCheck.setColorEnabled(true);
    }

    private void saveTime() {
        // Empty or non-numeric text parses to 0. Like a typed 0, it shows an error toast and keeps
        // the dialog open.
        if (mCustomCheck.isSelected()) {
             int time;
            try {
                time = Integer.parseInt(mCustomEdit.getText().toString());
            } catch (Exception e) {
                time = 0;
            }
            if (time == 0) {
                ToastUtils.showShortToast(mContext, R.string.input_error);
                return;
            }
            mTime = time;
        }

        // AppConfig is updated first, and then the same number is persisted, so the in-memory and
        // saved values agree.
        if (isAutoTime) {
            AppConfig.cacheSize = mTime;
            AppSettings.getInstance().setAutoSlideTime(AppConfig.cacheSize);
        } else {
            AppConfig.spanCount = mTime;
            AppSettings.getInstance().setSlideTime(AppConfig.spanCount);
        }
        // The listener runs before dismiss and receives the seconds as a string, for example "8".
        if (mListener != null) {
            mListener.onTimeSelected(String.valueOf(mTime));
        }
        dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        checkCustome();
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(String time);
    }
}
