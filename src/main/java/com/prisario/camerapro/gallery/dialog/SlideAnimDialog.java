/*
 * Presents a single-choice list of six slideshow transition types and saves the chosen index to
 * GallerySettings on confirm. The constructor seeds type from the stored setting. getContentView
 * inflates the layout, wires every row and both buttons to onClick, caches the six check icons,
 * and calls initCheck to highlight the stored choice. A row click only changes type and redraws
 * the highlight, so nothing is persisted until confirm. Confirm writes the setting, reports the
 * localized animation name to the listener and dismisses; cancel dismisses without saving.
 */
package com.prisario.camerapro.gallery.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.base.BaseDialog;
import pager.transform.SlideShowController;
import com.prisario.camerapro.gallery.module.theme.view.ColorImageView;
import app.gallery.util2.AppSettings;

import photo.hd.video.beauty.camera.R;

public class SlideAnimDialog extends BaseDialog implements View.OnClickListener, TextWatcher {
  /**
   * Check icons in the same order as type indices 0 to 5; getContentView must assign them before
   * initCheck or resetCheck runs, because both call methods on every icon.
   */
  private ColorImageView mRandomCheck, mFadeCheck, mSlideCheck, mFlipCheck, mCubeCheck, mCardCheck;
  /**
   * Pending selection index, 0 to 5, held only in memory until confirm writes it to
   * GallerySettings; it also indexes SlideShowController.animNameResIds.
   */
  private int type;
  private final AnimSelectListener mListener;

  public interface AnimSelectListener {
    /**
     * Receives the display string of the confirmed animation, not its index.
     */
    void onAnimSelected(String name);
  }

  public SlideAnimDialog(Context context, AnimSelectListener listener) {
    super(context);
    mListener = listener;
    // Read at construction, so the first highlight shows the stored type rather than a fixed
    // default.
    type = AppSettings.getInstance().getSlideAnimType();
  }

  private void initCheck() {
    // Clears all six icons first so that at most one is highlighted afterwards; a type outside 0
    // to 5 leaves none highlighted, because the switch has no default.
    resetCheck();
    // 0 random, 1 fade, 2 slide, 3 flip, 4 cube, 5 card
    switch (type) {
      case 0:
        mRandomCheck.setSelected(true);
        mRandomCheck.setColorEnabled(true);
        break;
      case 1:
        mFadeCheck.setSelected(true);
        mFadeCheck.setColorEnabled(true);
        break;
      case 2:
        mSlideCheck.setSelected(true);
        mSlideCheck.setColorEnabled(true);
        break;
      case 3:
        mFlipCheck.setSelected(true);
        mFlipCheck.setColorEnabled(true);
        break;
      case 4:
        mCubeCheck.setSelected(true);
        mCubeCheck.setColorEnabled(true);
        break;
      case 5:
        mCardCheck.setSelected(true);
        mCardCheck.setColorEnabled(true);
        break;
    }
  }

  private void checkCustome() {
    resetCheck();
    mCardCheck.setSelected(true);
    mCardCheck.setColorEnabled(true);
  }

  private void resetCheck() {
    mRandomCheck.setSelected(false);
    mFadeCheck.setSelected(false);
    mSlideCheck.setSelected(false);
    mFlipCheck.setSelected(false);
    mCubeCheck.setSelected(false);
    mCardCheck.setSelected(false);
    mRandomCheck.setColorEnabled(false);
    mFadeCheck.setColorEnabled(false);
    mSlideCheck.setColorEnabled(false);
    mFlipCheck.setColorEnabled(false);
    mCubeCheck.setColorEnabled(false);
    mCardCheck.setColorEnabled(false);
  }

  @Override
  protected View getContentView() {
    View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_slide_anim, null);
    view.findViewById(R.id.random_layout).setOnClickListener(this);
    view.findViewById(R.id.fade_layout).setOnClickListener(this);
    view.findViewById(R.id.slide_layout).setOnClickListener(this);
    view.findViewById(R.id.flip_layout).setOnClickListener(this);
    view.findViewById(R.id.cube_layout).setOnClickListener(this);
    view.findViewById(R.id.card_layout).setOnClickListener(this);
    view.findViewById(R.id.dialog_confirm).setOnClickListener(this);
    view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
    mRandomCheck = view.findViewById(R.id.random_checked);
    mFadeCheck = view.findViewById(R.id.fade_checked);
    mSlideCheck = view.findViewById(R.id.slide_checked);
    mFlipCheck = view.findViewById(R.id.flip_checked);
    mCubeCheck = view.findViewById(R.id.cube_checked);
    mCardCheck = view.findViewById(R.id.card_checked);
    // Must follow the six findViewById assignments above, since initCheck dereferences every icon.
    initCheck();
    return view;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.random_layout:
        // Row clicks change only the in-memory choice; for example, tapping the cube row sets type
        // 4 and highlights mCubeCheck, but the stored setting stays unchanged until confirm.
        type = 0;
        initCheck();
        break;
      case R.id.fade_layout:
        type = 1;
        initCheck();
        break;
      case R.id.slide_layout:
        type = 2;
        initCheck();
        break;
      case R.id.flip_layout:
        type = 3;
        initCheck();
        break;
      case R.id.cube_layout:
        type = 4;
        initCheck();
        break;
      case R.id.card_layout:
        type = 5;
        initCheck();
        break;
      case R.id.dialog_confirm:
        AppSettings.getInstance().setSlideAnimType(type);
        if (mListener != null) {
          // type indexes ANIM_NAME_RES directly, so it must stay within that array's bounds.
          mListener.onAnimSelected(mContext.getString(SlideShowController.animNameResIds[type]));
        }
      // Confirm has no break and falls through to here, so both confirm and cancel end by
      // dismissing the dialog.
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
    checkCustome();
  }
}
