/*
 * Lets the user choose the slideshow transition from six options, shown as check indicators, and
 * saves the choice only when it is confirmed. type holds the current choice as an index from 0 to
 * 5 and starts from AppSettings. Each option click changes it and redraws the indicators through
 * initCheck. Confirm writes type back and passes the matching name from
 * SlideShowController.animNameResIds to the listener. Cancel dismisses without saving, so any
 * choice made in the dialog is dropped.
 */
package com.prisario.gallery.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.module.theme.view.ColorImageView;

import pager.transform.SlideShowController;

import photo.hd.video.beauty.camera.R;

import app.gallery.util2.AppSettings;

public class SlideAnimDialog extends BaseDialog implements View.OnClickListener, TextWatcher {

    private ColorImageView mRandomCheck, mFadeCheck, mSlideCheck, mFlipCheck, mCubeCheck, mCardCheck;
    /**
     * Index of the selected transition, from 0 for random to 5 for card, and also the index into
     * SlideShowController.animNameResIds.
     */
    private int type;
    /**
     * May be null; confirm then only saves the setting.
     */
    private final OnAnimSelectedListener mListener;

    public SlideAnimDialog(Context context, OnAnimSelectedListener listener) {
        super(context);
        mListener = listener;
        type = AppSettings.getInstance().getSlideAnimType();
    }

    /**
     * Every option row and both buttons go to onClick. The indicators are set from the stored type
     * before the view is returned.
     */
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
        initCheck();
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.random_layout) {
            type = 0;
            initCheck();
        } else if (id == R.id.fade_layout) {
            type = 1;
            initCheck();
        } else if (id == R.id.slide_layout) {
            type = 2;
            initCheck();
        } else if (id == R.id.flip_layout) {
            type = 3;
            initCheck();
        } else if (id == R.id.cube_layout) {
            type = 4;
            initCheck();
        } else if (id == R.id.card_layout) {
            type = 5;
            initCheck();
        } else if (id == R.id.dialog_confirm) {
            AppSettings.getInstance().setSlideAnimType(type);
            if (mListener != null) {
                mListener.onAnimSelected(mContext.getString(SlideShowController.animNameResIds[type]));
            }
            dismiss();
        } else if (id == R.id.dialog_cancel) {
            dismiss();
        }
    }

    /**
     * Clears every indicator, then selects and colours the one that matches type. A type outside 0
     * to 5 leaves all indicators cleared.
     */
    private void initCheck() {
        resetCheck();
        switch (type) {
            case 1: {
                mFadeCheck.setSelected(true);
                mFadeCheck.setColorEnabled(true);
                break;
            }
            case 2: {
                mSlideCheck.setSelected(true);
                mSlideCheck.setColorEnabled(true);
                break;
            }
            case 3: {
                mFlipCheck.setSelected(true);
                mFlipCheck.setColorEnabled(true);
                break;
            }
            case 4: {
                mCubeCheck.setSelected(true);
                mCubeCheck.setColorEnabled(true);
                break;
            }
            case 5: {
                mCardCheck.setSelected(true);
                mCardCheck.setColorEnabled(true);
                break;
            }
            case 0:
                mRandomCheck.setSelected(true);
                mRandomCheck.setColorEnabled(true);
                break;
        }
    }

    /**
     * Marks only the card indicator and leaves type unchanged, so a confirm afterwards still saves
     * the earlier type.
     */
    private void checkCustome() {
        resetCheck();
        mCardCheck.setSelected(true);
        mCardCheck.setColorEnabled(true);
    }

    /**
     * Clears both the selected state and the colour of all six indicators, so no earlier selection
     * stays highlighted.
     */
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

    public interface OnAnimSelectedListener {
        void onAnimSelected(String animName);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Any text change marks the card indicator through checkCustome; the other two TextWatcher
     * callbacks do nothing.
     */
    @Override
    public void afterTextChanged(Editable s) {
        checkCustome();
    }
}
