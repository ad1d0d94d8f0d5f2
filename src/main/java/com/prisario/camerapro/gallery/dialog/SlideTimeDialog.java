/*
 * Lets the user pick a slide duration from presets of 3, 5, 8, 10 or 15, or type a custom number.
 * isAutoTime decides whether the auto-play time or the play time is edited. getContentView uses
 * that flag to choose the title, hint and maximum digit count. It loads the current value from
 * GalleryConfig into mTime and highlights the matching preset; any other value highlights the
 * custom row and prefills the field. Preset clicks update mTime, while typing or tapping the
 * custom row selects custom. Confirm runs saveTime, which validates custom input, updates
 * GalleryConfig and GallerySettings, notifies the listener and dismisses.
 */
package com.prisario.camerapro.gallery.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.camerapro.gallery.module.theme.view.ColorImageView;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import com.mirezo.library.ToastUtil;

import photo.hd.video.beauty.camera.R;

public class SlideTimeDialog extends BaseDialog implements View.OnClickListener, TextWatcher {
  /**
   * The last icon stands for any value that is not one of the five presets.
   */
  private ColorImageView m3SecondCheck, m5SecondCheck, m8SecondCheck, m10SecondCheck, m15SecondCheck, mCustomCheck;
  private EditText mCustomEdit;
  /**
   * True edits autoPlayTime with up to three digits; false edits playTime with up to two.
   */
  private final boolean isAutoTime;
  private final TimeSelectListener mListener;
  /**
   * Holds the chosen preset value; while the custom row is selected it can be stale until saveTime
   * replaces it with the parsed field.
   */
  private int mTime;

  public interface TimeSelectListener {
    /**
     * Receives the saved number as a decimal string.
     */
    void onTimeSet(String time);
  }

  public SlideTimeDialog(Context context, boolean isAutoTime, TimeSelectListener listener) {
    super(context);
    this.isAutoTime = isAutoTime;
    mListener = listener;
  }

  private void initCheck() {
    resetCheck();
    // A value that matches no preset, for example 7, falls to default and highlights the custom
    // row.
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

  private void checkCustome() {
    resetCheck();
    mCustomCheck.setSelected(true);
    mCustomCheck.setColorEnabled(true);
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
  protected View getContentView() {
    View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_slide_time, null);
    ((TextView) view.findViewById(R.id.dialog_title)).setText(isAutoTime ? R.string.setting_set_auto_play_time : R.string.setting_set_play_time);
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
    // Registered before the setText below, so prefilling the field also fires afterTextChanged,
    // which re-selects custom.
    mCustomEdit.addTextChangedListener(this);
    // Maximum digits for the custom field: 2 allows at most 99 and 3 allows at most 999, matching
    // the hints.
    int length = 2;
    if (isAutoTime) {
      mTime = AppConfig.cacheSize;
      mCustomEdit.setHint("1-999");
      length = 3;
    } else {
      mTime = AppConfig.spanCount;
      mCustomEdit.setHint("1-99");
    }
    InputFilter[] filters = {new InputFilter.LengthFilter(length)};
    mCustomEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
    mCustomEdit.setFilters(filters);
    // Must run after mTime is loaded above, since it picks the highlighted row from mTime.
    initCheck();
    // Only a non-preset stored value is copied into the field; for a preset the field stays empty.
    if (mCustomCheck.isSelected()) {
      mCustomEdit.setText(String.valueOf(mTime));
      mCustomEdit.setSelectAllOnFocus(true);
    }
    return view;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.s3_layout:
        mTime = 3;
        initCheck();
        break;
      case R.id.s5_layout:
        mTime = 5;
        initCheck();
        break;
      case R.id.s8_layout:
        mTime = 8;
        initCheck();
        break;
      case R.id.s10_layout:
        mTime = 10;
        initCheck();
        break;
      case R.id.s15_layout:
        mTime = 15;
        initCheck();
        break;
      case R.id.custom_layout:
        // Selects custom without changing mTime; the field text is read only at confirm.
        checkCustome();
        break;
      case R.id.dialog_confirm:
        saveTime();
        break;
      case R.id.dialog_cancel:
        dismiss();
        break;
    }
  }

  private void saveTime() {
    // Custom input is parsed only here; a preset selection skips parsing and saves mTime as it is.
    if (mCustomCheck.isSelected()) {
      int time = 0;
      try {
        time = Integer.parseInt(mCustomEdit.getText().toString());
      } catch (Exception e) {
        // Empty or non-numeric text, or a number too large for int, ends up as 0; for example, an
        // empty field gives 0, shows the input error, and leaves the dialog open.
        time = 0;
      }
      if (time == 0) {
        ToastUtil.showToast(mContext, R.string.input_error);
        return;
      }
      mTime = time;
    }
    // Updates the in-memory GalleryConfig value and persists it through GallerySettings, so both
    // hold the same number.
    if (isAutoTime) {
      AppConfig.cacheSize = mTime;
      AppSettings.getInstance().setAutoSlideTime(AppConfig.cacheSize);
    } else {
      AppConfig.spanCount = mTime;
      AppSettings.getInstance().setSlideTime(AppConfig.spanCount);
    }

    if (mListener != null) {
      mListener.onTimeSet(String.valueOf(mTime));
    }
    // Reached only after a valid value has been stored and reported; an input error returns
    // earlier and keeps the dialog open.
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
    // Any edit in the custom field, including clearing it, moves the highlight to the custom row
    // without touching mTime.
    checkCustome();
  }
}
