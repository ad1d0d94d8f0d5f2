/*
 * Binds a text-styling panel to the text sticker currently selected in a StickerView, so that
 * buttons and sliders both show and change that sticker's style. The constructor inflates and
 * wires the views, then initData copies the sticker's case format, alignment, decorations, shadow,
 * spacing and curve into them; refreshData repeats that copy. Button clicks go through
 * setOperation, and each slider changes the sticker live as it moves. When addOperationStack is
 * true, each change is wrapped in a StickerOperation that saves the style before and after and is
 * pushed to the OperationManager singleton. The single operation field is shared by all five
 * sliders and by setOperation.
 */
package com.prisario.photoeditor.ui.sticker.pager;

import static android.text.Layout.Alignment.ALIGN_CENTER;
import static android.text.Layout.Alignment.ALIGN_NORMAL;
import static android.text.Layout.Alignment.ALIGN_OPPOSITE;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.TextSticker;
import com.mirezo.library.ColorUtils;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;

import history.OperationManager;
import history.StickerOperation;

import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

/**
 * Each click and slider handler reads the current text sticker from the StickerView at the moment
 * it runs, so the panel follows whichever sticker is selected. Nothing is cached apart from the
 * views and the pending operation.
 */
public class TextStylePagerItem extends BasePagerItem implements View.OnClickListener {
    private ImageView mTextFormatDefault;
    private ImageView mTextFormatAA;
    private ImageView mTextFormatAa;
    private ImageView mTextFormataa;
    private ImageView mTextAlignmentLeft;
    private ImageView mTextAlignmentCenter;
    private ImageView mTextAlignmentRight;
    private ImageView mTextUnderline;
    private ImageView mTextStrikeThru;
    private ImageView mTextBold;
    private ImageView mTextItalic;
    private CustomSeekBar shadowSeekBar;
    private CustomSeekBar shadowDegreeSeekBar;
    private CustomSeekBar wordSpacingSeekBar;
    private CustomSeekBar lineSpacingSeekBar;
    private CustomSeekBar curveSeekBar;
    private TextView tvShadowSize, tvShadowDegreeSize, tvWordSpacingSize, tvLineSpacingSize, tvCurveSize;
    private StickerView mStickerView;
    /**
     * When true, every style change is saved as an undoable StickerOperation; when false, changes
     * are applied directly and not recorded.
     */
    private boolean addOperationStack;
    /**
     * Holds the operation still being built: from a slider's touch start to its touch stop, or
     * inside one setOperation call. It is reset to null once it is pushed.
     */
    private StickerOperation operation;

    public TextStylePagerItem(AppCompatActivity mActivity, StickerView mStickerView, boolean addOperationStack) {
        super(mActivity);
        this.mStickerView = mStickerView;
        this.addOperationStack = addOperationStack;
        // initView must run first, because initData writes into the views that initView looks up.
        initView();
        initData();
    }

    private void initData() {
        // With no current text sticker the controls keep whatever state they already have, and
        // nothing is reset.
        if (mStickerView.getCurrentTextSticker() != null) {
            final TextSticker sticker = mStickerView.getCurrentTextSticker();
            int formatType = sticker.getFormatType();
            // Format codes map to buttons as 0 default, 1 upper, 3 capitalize and 2 lower; onClick
            // writes the same codes. Any other value leaves all four selection flags as they were.
            if (formatType == 0) {
                mTextFormatDefault.setSelected(true);
                mTextFormatAA.setSelected(false);
                mTextFormatAa.setSelected(false);
                mTextFormataa.setSelected(false);
            } else if (formatType == 1) {
                mTextFormatDefault.setSelected(false);
                mTextFormatAA.setSelected(true);
                mTextFormatAa.setSelected(false);
                mTextFormataa.setSelected(false);
            } else if (formatType == 3) {
                mTextFormatDefault.setSelected(false);
                mTextFormatAA.setSelected(false);
                mTextFormatAa.setSelected(true);
                mTextFormataa.setSelected(false);
            } else if (formatType == 2) {
                mTextFormatDefault.setSelected(false);
                mTextFormatAA.setSelected(false);
                mTextFormatAa.setSelected(false);
                mTextFormataa.setSelected(true);
            }
            // Left maps to ALIGN_NORMAL and right to ALIGN_OPPOSITE. Any other alignment,
            // including null, leaves the three alignment buttons unchanged.
            Layout.Alignment alignment = sticker.getAlignment();
            if (alignment == ALIGN_NORMAL) {
                mTextAlignmentLeft.setSelected(true);
                mTextAlignmentCenter.setSelected(false);
                mTextAlignmentRight.setSelected(false);
            } else if (alignment == ALIGN_CENTER) {
                mTextAlignmentLeft.setSelected(false);
                mTextAlignmentCenter.setSelected(true);
                mTextAlignmentRight.setSelected(false);
            } else if (alignment == ALIGN_OPPOSITE) {
                mTextAlignmentLeft.setSelected(false);
                mTextAlignmentCenter.setSelected(false);
                mTextAlignmentRight.setSelected(true);
            }
            // These four flags are set straight from the sticker, so a toggle in onClick shows up
            // here when setOperation calls initData afterwards.
            mTextUnderline.setSelected(sticker.isUnderline());
            mTextStrikeThru.setSelected(sticker.isStrikeThru());
            mTextBold.setSelected(sticker.isBold());
            mTextItalic.setSelected(sticker.isItalic());

            shadowSeekBar.setProgress(sticker.getShadowSize());
            // Concatenating with an empty string turns the int into the label text.
            tvShadowSize.setText("" + sticker.getShadowSize());
            shadowDegreeSeekBar.setProgress(sticker.getShadowDegree());
            tvShadowDegreeSize.setText("" + sticker.getShadowDegree());
            wordSpacingSeekBar.setProgress(sticker.getWordSpacing());
            tvWordSpacingSize.setText("" + sticker.getWordSpacing());
            lineSpacingSeekBar.setProgress(sticker.getLineSpacing());
            tvLineSpacingSize.setText("" + sticker.getLineSpacing());
            // the curve bar is offset by 50 so that its middle means no curve
            curveSeekBar.setProgress(sticker.getCurve() + 50);
            // The label shows the signed curve, not the bar position. For example, a curve of -20
            // puts the bar at 30 and the label reads -20.
            tvCurveSize.setText("" + sticker.getCurve());

            // Any non-zero shadow flag counts as enabled. The shadow size and degree bars and
            // their labels are greyed out together, but their values are still loaded above.
            boolean shadowEnable = sticker.getShadowFlag() != 0;
            shadowSeekBar.setEnabled(shadowEnable);
            tvShadowSize.setEnabled(shadowEnable);
            shadowDegreeSeekBar.setEnabled(shadowEnable);
            tvShadowDegreeSize.setEnabled(shadowEnable);

            // Only a sticker whose drawable is a GradientDrawable gets an active curve control;
            // for other drawables the bar and its label are disabled but still show the stored
            // curve.
            boolean curveEnabled = (sticker.getDrawable() instanceof GradientDrawable);
            curveSeekBar.setEnabled(curveEnabled);
            tvCurveSize.setEnabled(curveEnabled);
        }

    }

    private void initView() {
        // Inflated with a null parent, so no parent layout parameters are applied here;
        // mContentView is the field the base pager item works with.
        mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutTextStyle, null);
        mTextFormatDefault = mContentView.findViewById(ResourceIds.textFormatDefault);
        mTextFormatAA = mContentView.findViewById(ResourceIds.textFormatUpper);
        mTextFormatAa = mContentView.findViewById(ResourceIds.textFormatCapitalize);
        mTextFormataa = mContentView.findViewById(ResourceIds.textFormatLower);
        mTextFormatDefault.setOnClickListener(this);
        mTextFormatAA.setOnClickListener(this);
        mTextFormatAa.setOnClickListener(this);
        mTextFormataa.setOnClickListener(this);
        mTextAlignmentLeft = mContentView.findViewById(ResourceIds.textAlignmentLeft);
        mTextAlignmentCenter = mContentView.findViewById(ResourceIds.textAlignmentCenter);
        mTextAlignmentRight = mContentView.findViewById(ResourceIds.textAlignmentRight);
        mTextAlignmentLeft.setOnClickListener(this);
        mTextAlignmentCenter.setOnClickListener(this);
        mTextAlignmentRight.setOnClickListener(this);
        mTextUnderline = mContentView.findViewById(ResourceIds.textUnderline);
        mTextStrikeThru = mContentView.findViewById(ResourceIds.textStrikeThru);
        mTextBold = mContentView.findViewById(ResourceIds.textBold);
        mTextItalic = mContentView.findViewById(ResourceIds.textItalic);
        mTextUnderline.setOnClickListener(this);
        mTextStrikeThru.setOnClickListener(this);
        mTextBold.setOnClickListener(this);
        mTextItalic.setOnClickListener(this);

        shadowSeekBar = mContentView.findViewById(ResourceIds.shadowSeekBar);
        shadowDegreeSeekBar = mContentView.findViewById(ResourceIds.shadowDegreeSeekBar);
        wordSpacingSeekBar = mContentView.findViewById(ResourceIds.wordSpacingSeekBar);
        lineSpacingSeekBar = mContentView.findViewById(ResourceIds.lineSpacingSeekBar);
        curveSeekBar = mContentView.findViewById(ResourceIds.curveSeekBar);

        tvShadowSize = mContentView.findViewById(ResourceIds.tvShadowSize);
        tvShadowDegreeSize = mContentView.findViewById(ResourceIds.tvShadowDegreeSize);
        tvWordSpacingSize = mContentView.findViewById(ResourceIds.tvWordSpacingSize);
        tvLineSpacingSize = mContentView.findViewById(ResourceIds.tvLineSpacingSize);
        tvCurveSize = mContentView.findViewById(ResourceIds.tvCurveSize);
        // Only the three labels that initData enables or disables get this white and gray
        // enabled/disabled color list; the spacing labels keep their layout color.
        tvShadowSize.setTextColor(ColorUtils.createEnabledDisabledColorList(Color.WHITE, Color.GRAY));
        tvShadowDegreeSize.setTextColor(ColorUtils.createEnabledDisabledColorList(Color.WHITE, Color.GRAY));
        tvCurveSize.setTextColor(ColorUtils.createEnabledDisabledColorList(Color.WHITE, Color.GRAY));

        // All five sliders follow one pattern: onProgressChanged changes the sticker and redraws
        // while dragging, and the start/stop touch pair brackets the whole drag as one undo step.
        shadowSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mStickerView.getCurrentTextSticker() != null) {
                    // apply() is chained after the setter so that the sticker rebuilds its text
                    // with the new value before invalidate asks the view to redraw it.
                    mStickerView.getCurrentTextSticker().setShadowSize(progress).apply();
                    mStickerView.invalidate();
                }
                // The label is updated even when no sticker is selected, so it always matches the
                // bar position.
                tvShadowSize.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Captures the style from before the drag, so that undo returns to the value at
                // touch-down rather than to some value in the middle of the drag.
                if (addOperationStack && mStickerView.getCurrentTextSticker() != null) {
                    operation = new StickerOperation(mStickerView.getCurrentTextSticker());
                    operation.saveOldStyle();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The null check on operation means nothing is pushed when touch start did not
                // create one, for example because no sticker was selected at that moment. Clearing
                // the field afterwards keeps a later drag from reusing this operation.
                if (addOperationStack && mStickerView.getCurrentTextSticker() != null && operation != null) {
                    operation.saveNewStyle();
                    OperationManager.getInstance().push(operation);
                    operation = null;
                }
            }
        });
        shadowDegreeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mStickerView.getCurrentTextSticker() != null) {
                    // Unlike the other sliders, this setter is called without apply(); only
                    // invalidate follows it.
                    mStickerView.getCurrentTextSticker().setShadowDegree(progress);
                    mStickerView.invalidate();
                }
                tvShadowDegreeSize.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (addOperationStack && mStickerView.getCurrentTextSticker() != null) {
                    operation = new StickerOperation(mStickerView.getCurrentTextSticker());
                    operation.saveOldStyle();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (addOperationStack && mStickerView.getCurrentTextSticker() != null && operation != null) {
                    operation.saveNewStyle();
                    OperationManager.getInstance().push(operation);
                    operation = null;
                }
            }
        });
        wordSpacingSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mStickerView.getCurrentTextSticker() != null) {
                    mStickerView.getCurrentTextSticker().setWordSpacing(progress).apply();
                    mStickerView.invalidate();
                }
                tvWordSpacingSize.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (addOperationStack && mStickerView.getCurrentTextSticker() != null) {
                    operation = new StickerOperation(mStickerView.getCurrentTextSticker());
                    operation.saveOldStyle();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (addOperationStack && mStickerView.getCurrentTextSticker() != null && operation != null) {
                    operation.saveNewStyle();
                    OperationManager.getInstance().push(operation);
                    operation = null;
                }
            }
        });
        lineSpacingSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mStickerView.getCurrentTextSticker() != null) {
                    mStickerView.getCurrentTextSticker().setLineSpacing(progress).apply();
                    mStickerView.invalidate();
                }
                tvLineSpacingSize.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (addOperationStack && mStickerView.getCurrentTextSticker() != null) {
                    operation = new StickerOperation(mStickerView.getCurrentTextSticker());
                    operation.saveOldStyle();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (addOperationStack && mStickerView.getCurrentTextSticker() != null && operation != null) {
                    operation.saveNewStyle();
                    OperationManager.getInstance().push(operation);
                    operation = null;
                }
            }
        });

        curveSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mStickerView.getCurrentTextSticker() != null) {
                    // Turns bar position into a signed curve: progress 0 gives -50, 50 gives 0 and
                    // 100 gives 50, assuming the bar spans 0 to 100. This is the inverse of the
                    // +50 in initData.
                    mStickerView.getCurrentTextSticker().setCurve(progress - 50).apply();
                    mStickerView.invalidate();
                }
                tvCurveSize.setText(String.valueOf(progress - 50));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (addOperationStack && mStickerView.getCurrentTextSticker() != null) {
                    operation = new StickerOperation(mStickerView.getCurrentTextSticker());
                    operation.saveOldStyle();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (addOperationStack && mStickerView.getCurrentTextSticker() != null && operation != null) {
                    operation.saveNewStyle();
                    OperationManager.getInstance().push(operation);
                    operation = null;
                }
            }
        });
        // One shared color list, built from white and the theme accent color, tints all eleven
        // style buttons; the selected flags that initData sets are the state these buttons carry.
        ColorStateList colorStateList = ColorUtils.createColorStateList(Color.WHITE, ContextCompat.getColor(mActivity, ColorRes.colorAccent));
        ImageViewCompat.setImageTintList(mTextFormatDefault, colorStateList);
        ImageViewCompat.setImageTintList(mTextFormatAA, colorStateList);
        ImageViewCompat.setImageTintList(mTextFormatAa, colorStateList);
        ImageViewCompat.setImageTintList(mTextFormataa, colorStateList);
        ImageViewCompat.setImageTintList(mTextAlignmentLeft, colorStateList);
        ImageViewCompat.setImageTintList(mTextAlignmentCenter, colorStateList);
        ImageViewCompat.setImageTintList(mTextAlignmentRight, colorStateList);
        ImageViewCompat.setImageTintList(mTextUnderline, colorStateList);
        ImageViewCompat.setImageTintList(mTextStrikeThru, colorStateList);
        ImageViewCompat.setImageTintList(mTextBold, colorStateList);
        ImageViewCompat.setImageTintList(mTextItalic, colorStateList);

    }

    /**
     * Adds no behavior and only delegates to the base class.
     */
    @Override
    public void attachToParent(ViewGroup viewGroup) {
        super.attachToParent(viewGroup);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    @Override
    public void onClick(View v) {
        TextSticker textSticker;
        // Clicks are ignored when no text sticker is selected, so no empty operation is recorded.
        if (mStickerView.getCurrentTextSticker() == null) {
            return;
        }
        textSticker = mStickerView.getCurrentTextSticker();
        final TextSticker sticker = textSticker;
        // Dispatches on view id because this one listener is registered on all eleven style
        // buttons in initView.
        int id = v.getId();
        if (id == ResourceIds.textFormatDefault) {
            // A format or alignment button that is already selected does nothing. This keeps a
            // repeat tap from pushing an undo step in which the old and new styles are the same.
            if (!mTextFormatDefault.isSelected()) {
                setOperation(sticker, new Runnable() {
                    @Override
                    public void run() {
                        // Each format and alignment runnable sets one code and calls apply().
                        // setOperation then redraws the view and calls initData, which moves the
                        // selection to the tapped button.
                        sticker.setFormatType(0).apply();
                    }
                });
            }
        } else if (id == ResourceIds.textFormatUpper) {
            if (!mTextFormatAA.isSelected()) {
                setOperation(sticker, new Runnable() {
                    @Override
                    public void run() {
                        sticker.setFormatType(1).apply();
                    }
                });
            }
        } else if (id == ResourceIds.textFormatCapitalize) {
            if (!mTextFormatAa.isSelected()) {
                setOperation(sticker, new Runnable() {
                    @Override
                    public void run() {
                        sticker.setFormatType(3).apply();
                    }
                });
            }
        } else if (id == ResourceIds.textFormatLower) {
            if (!mTextFormataa.isSelected()) {
                setOperation(sticker, new Runnable() {
                    @Override
                    public void run() {
                        sticker.setFormatType(2).apply();
                    }
                });
            }
        } else if (id == ResourceIds.textAlignmentLeft) {
            if (!mTextAlignmentLeft.isSelected()) {
                setOperation(sticker, new Runnable() {
                    @Override
                    public void run() {
                        sticker.setAlignment(ALIGN_NORMAL).apply();
                    }
                });
            }
        } else if (id == ResourceIds.textAlignmentCenter) {
            if (!mTextAlignmentCenter.isSelected()) {
                setOperation(sticker, new Runnable() {
                    @Override
                    public void run() {
                        sticker.setAlignment(ALIGN_CENTER).apply();
                    }
                });
            }
        } else if (id == ResourceIds.textAlignmentRight) {
            if (!mTextAlignmentRight.isSelected()) {
                setOperation(sticker, new Runnable() {
                    @Override
                    public void run() {
                        sticker.setAlignment(ALIGN_OPPOSITE).apply();
                    }
                });
            }
        } else if (id == ResourceIds.textUnderline) {
            // The four toggles have no selected check, because every tap flips the value and so
            // always changes the style. Their runnables call only the setter, without apply().
            setOperation(sticker, new Runnable() {
                @Override
                public void run() {
                    sticker.setUnderline(!sticker.isUnderline());
                }
            });
        } else if (id == ResourceIds.textStrikeThru) {
            setOperation(sticker, new Runnable() {
                @Override
                public void run() {
                    sticker.setStrikeThru(!sticker.isStrikeThru());
                }
            });
        } else if (id == ResourceIds.textBold) {
            setOperation(sticker, new Runnable() {
                @Override
                public void run() {
                    sticker.setBold(!sticker.isBold());
                }
            });
        } else if (id == ResourceIds.textItalic) {
            setOperation(sticker, new Runnable() {
                @Override
                public void run() {
                    sticker.setItalic(!sticker.isItalic());
                }
            });
        }
    }


    @Override
    public void refreshData() {
        initData();
    }

    /**
     * The runnable must change the sticker in place. With recording on, the order is fixed: save
     * the old style, run the change, redraw, then save the new style before pushing. Saving after
     * the change would make undo a no-op. Both paths end with initData so that the buttons show
     * the new state.
     */
    public void setOperation(TextSticker sticker, Runnable runnable) {
        if (!addOperationStack) {
            runnable.run();
            mStickerView.invalidate();
            initData();
        } else {
            // This overwrites the shared operation field. If a slider drag is still between touch
            // start and touch stop, its pending operation is replaced here and then cleared below.
            operation = new StickerOperation(sticker);
            operation.saveOldStyle();
            runnable.run();
            mStickerView.invalidate();
            operation.saveNewStyle();
            OperationManager.getInstance().push(operation);
            operation = null;
            initData();
        }
    }
}
