/*
 * Lets the user choose a day count for the trash: 0 (immediately), 30, 60 or a typed custom
 * number, starting from AppConfig.columnCount. Row clicks set mTime and redraw the checks through
 * initCheck. Confirm reads the field if the custom row is selected, closes the dialog and passes
 * the count to the listener. The dialog does not store the value itself.
 */
package com.prisario.gallery.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import app.gallery.util2.AppConfig;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.mirezo.library.ToastUtils;

import photo.hd.video.beauty.camera.R;

public class TrashTimeDialog extends BaseDialog implements View.OnClickListener, TextWatcher {
    private final OnDaysSelectedListener mListener;
    
    private ColorImageView mImmediatelyCheck;
    private ColorImageView m30DayCheck;
    private ColorImageView m60DayCheck;
    private ColorImageView mCustomCheck;

    private EditText mCustomEdit;

    /**
     * The day count; 0 matches the immediately row.
     */
    private int mTime;

    public TrashTimeDialog(Context context, OnDaysSelectedListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_trash_time, null);

        view.findViewById(R.id.immediately_layout).setOnClickListener(this);
        view.findViewById(R.id.days_30_layout).setOnClickListener(this);
        view.findViewById(R.id.days_60_layout).setOnClickListener(this);
        view.findViewById(R.id.custom_layout).setOnClickListener(this);
        view.findViewById(R.id.dialog_confirm).setOnClickListener(this);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);

        mImmediatelyCheck = view.findViewById(R.id.immediately_checked);
        m30DayCheck = view.findViewById(R.id.days_30_checked);
        m60DayCheck = view.findViewById(R.id.days_60_checked);
        mCustomCheck = view.findViewById(R.id.custom_checked);

        mCustomEdit = view.findViewById(R.id.custom_edittext);
        // Added before the setText below, so filling the field also triggers afterTextChanged,
        // which reselects the custom row that is already selected.
        mCustomEdit.addTextChangedListener(this);

        mTime = AppConfig.columnCount;

        initCheck();
        // A stored count such as 90 is not a preset, so it appears on the custom row with the
        // number in the field.
        if (mCustomCheck.isSelected()) {
            mCustomEdit.setText(String.valueOf(mTime));
            mCustomEdit.setSelectAllOnFocus(true);
        }

        return view;
    }

    private void initCheck() {
        resetCheck();
        // Counts other than 0, 30 and 60 fall to the default and select the custom row.
        switch (mTime) {
            case 0:
                mImmediatelyCheck.setSelected(true);
                mImmediatelyCheck.setColorEnabled(true);
                break;
            case 30:
                m30DayCheck.setSelected(true);
                m30DayCheck.setColorEnabled(true);
                break;
            case 60:
                m60DayCheck.setSelected(true);
                m60DayCheck.setColorEnabled(true);
                break;
            default:
                mCustomCheck.setSelected(true);
                mCustomCheck.setColorEnabled(true);
                break;
        }
    }

    private void resetCheck() {
        mImmediatelyCheck.setSelected(false);
        mImmediatelyCheck.setColorEnabled(false);
        m30DayCheck.setSelected(false);
        m30DayCheck.setColorEnabled(false);
        m60DayCheck.setSelected(false);
        m60DayCheck.setColorEnabled(false);
        mCustomCheck.setSelected(false);
        mCustomCheck.setColorEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.immediately_layout) {
            mTime = 0;
            initCheck();
        } else if (id == R.id.days_30_layout) {
            mTime = 30;
            initCheck();
        } else if (id == R.id.days_60_layout) {
            mTime = 60;
            initCheck();
        } else if (id == R.id.custom_layout) {
            checkCustome();
        } else if (id == R.id.dialog_confirm) {
            // Empty, non-numeric or out-of-int-range text parses to 0 and is rejected with a
            // toast. A custom 0 is refused, so 0 can be chosen only through the immediately row.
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
            // Dismiss comes before the callback, so the listener runs with the dialog already
            // closed.
            dismiss();
            if (mListener != null) {
                mListener.onDaysSelected(mTime);
            }
        } else if (id == R.id.dialog_cancel) {
            dismiss();
        }
    }

    private void checkCustome() {
        resetCheck();
        mCustomCheck.setSelected(true);
        mCustomCheck.setColorEnabled(true);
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

    public interface OnDaysSelectedListener {
        void onDaysSelected(int time);
    }
}
