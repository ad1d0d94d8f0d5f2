/*
 * Lets the user choose how long trashed items are kept: immediately (0), 30, 60, or a custom
 * number typed into a field. getContentView loads AppConfig.columnCount into mTime and
 * highlights the matching row, prefilling the field when the value is not a preset. Row clicks and
 * typing change only the highlight and mTime. Confirm validates custom input, dismisses, and hands
 * the number to the listener; this dialog writes no setting itself.
 */
package com.prisario.camerapro.gallery.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.camerapro.gallery.module.theme.view.ColorImageView;
import app.gallery.util2.AppConfig;
import com.mirezo.library.ToastUtil;

import photo.hd.video.beauty.camera.R;

public class TrashTimeDialog extends BaseDialog implements View.OnClickListener, TextWatcher {
  private ColorImageView mImmediatelyCheck, m30DayCheck, m60DayCheck, mCustomCheck;
  private EditText mCustomEdit;
  private final TrashTimeSelectListener mListener;
  /**
   * The selected value, where 0 means the immediately row, so a custom entry of 0 is rejected and
   * the immediately row must be used instead.
   */
  private int mTime;

  public interface TrashTimeSelectListener {
    void onTrashTimeSet(int time);
  }

  public TrashTimeDialog(Context context, TrashTimeSelectListener listener) {
    super(context);
    mListener = listener;
  }

  private void initCheck() {
    resetCheck();
    // Values other than 0, 30 and 60, for example 7, select the custom row.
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

  private void checkCustome() {
    resetCheck();
    mCustomCheck.setSelected(true);
    mCustomCheck.setColorEnabled(true);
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
    // Added before the setText below, so prefilling the field also triggers afterTextChanged and
    // re-selects custom.
    mCustomEdit.addTextChangedListener(this);
    mTime = AppConfig.columnCount;
    initCheck();
    // For 0, 30 or 60 the field stays empty.
    if (mCustomCheck.isSelected()) {
      mCustomEdit.setText(String.valueOf(mTime));
      mCustomEdit.setSelectAllOnFocus(true);
    }

    return view;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.immediately_layout:
        mTime = 0;
        initCheck();
        break;
      case R.id.days_30_layout:
        mTime = 30;
        initCheck();
        break;
      case R.id.days_60_layout:
        mTime = 60;
        initCheck();
        break;
      case R.id.custom_layout:
        checkCustome();
        break;
      case R.id.dialog_confirm:
        // Starts at 0 so that both a parse failure and a typed 0 reach the input-error toast
        // below.
        int time = 0;
        if (mCustomCheck.isSelected()) {
          try {
            time = Integer.parseInt(mCustomEdit.getText().toString());
          } catch (Exception e) {
            time = 0;
          }
          if (time == 0) {
            ToastUtil.showToast(mContext, R.string.input_error);
            return;
          }
          mTime = time;
        }
        // Dismisses before notifying, so the listener runs after the dialog has closed; mTime is
        // not written to GalleryConfig here.
        dismiss();
        if (mListener != null) {
          mListener.onTrashTimeSet(mTime);
        }
        break;
      case R.id.dialog_cancel:
        dismiss();
        break;
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Typing in or clearing the field highlights custom, while mTime keeps its previous value
    // until confirm.
    checkCustome();
  }
}
