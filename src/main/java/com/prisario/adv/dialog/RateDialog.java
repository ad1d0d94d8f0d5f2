/*
 * Shows a bottom-sheet rating dialog in which the user picks a star count through a RateStarGroup,
 * which is built in onBindContentView. Choosing a star at or above the minimum index, either
 * directly or through the rate button, dismisses the dialog, turns off further rate prompts and
 * launches the review flow. A lower rating through the button records a low rate instead. Either
 * outcome reaches the caller's OnRateCompleteListener after a delay. The static mRateDialog holds
 * the dialog most recently shown by showRateDialog, so other code can dismiss it, and it is
 * cleared in onDismiss. The layout is chosen by orientation and prepared again whenever a
 * configuration or focus change reveals a new orientation.
 */
package com.prisario.adv.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.prisario.adv.AdManagerHolder;
import app.resources.ColorIds;
import app.resources.EmojiResIds;
import app.resources.LayoutIds;
import app.resources.RateViewIds;
import app.resources.StringIds;
import com.prisario.adv.dialog.base.BaseAdBottomDialog;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.DownloaderFactory;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.SettingManager;
import com.mirezo.library.ThreadPool;
import com.mirezo.library.ToastUtil;
import com.mirezo.library.ViewUtils;
import com.mirezo.library.ColorUtils;
import com.mirezo.library.Logger;
import com.lb.library.configuration.ConfigurationLinearLayout;
import com.lb.library.configuration.OnConfigurationChangeListener;
import com.lb.library.progress.Interpolations;

import com.prisario.appwall.image.GiftImageLoader;
import query.GiftQuery;
import app.adconfig.DialogConfig;
import com.prisario.adv.dialog.RateManager;

public class RateDialog extends BaseAdBottomDialog implements DialogInterface.OnDismissListener, View.OnClickListener, DialogInterface.OnShowListener, OnConfigurationChangeListener {
    private static RateDialog mRateDialog;
    private final GiftEntity mGiftEntity;
    private final Activity mActivity;
    private final OnRateCompleteListener mOnRateCompleteListener;
    /**
     * Five emoji drawables, one per star index 0 to 4, shown as the rating changes.
     */
    private final int[] mEmojiRes = new int[]{EmojiResIds.emoji_one_star, EmojiResIds.emoji_two_stars, EmojiResIds.emoji_three_stars, EmojiResIds.emoji_four_stars, EmojiResIds.emoji_five_stars};
    private RateStarGroup mRateStarGroup;
    private boolean mLandscape;
    private ScaleAnimation mScaleAnimation;
    private ImageView mEmojiView;
    private TextView mRateButton;
    private final boolean mCallFromExit;

    public RateDialog(Activity activity, DialogConfig dialogConfig, boolean giftEnable, boolean callFromExit, OnRateCompleteListener onRateCompleteListener) {
        super(activity, dialogConfig);
        this.mActivity = activity;
        this.mCallFromExit = callFromExit;
        this.mOnRateCompleteListener = onRateCompleteListener;
        // The gift is only looked up when the caller allows it and the app wall config is enabled;
        // otherwise it stays null and the gift stub is never inflated.
        if (giftEnable && AppWallManager.getInstance().getConfig().isEnabled()) {
            this.mGiftEntity = (GiftEntity) AppWallManager.getInstance().getDataSource().query(new GiftQuery(true));
        } else {
            this.mGiftEntity = null;
        }
        // Must be set before prepareContentView, because getLayoutId reads it to pick the portrait
        // or landscape layout.
        this.mLandscape = ScreenUtils.isLandscape(activity.getResources().getConfiguration());
        prepareContentView();
        setOnDismissListener(this);
        setOnShowListener(this);
        // Asks the rate controller to preload review info now, ahead of the launchReview call in
        // openRate.
        AdManagerHolder.getInstance().getRateController().preloadReviewInfo(activity.getApplicationContext());
    }

    private int getMinRateStarIndex() {
        // Turns the 1-based minimum star count into a 0-based star index; a minimum of 4 stars
        // gives index 3, so the fourth and fifth stars qualify.
        return RateManager.getInstance().getMinRateStars() - 1;
    }

    private Animation createEmojiAnimation() {
        if (this.mScaleAnimation == null) {
            // Scales from 0 to 1 around the view's centre (pivot type 1 is RELATIVE_TO_SELF at
            // 0.5, 0.5), so the interpolator output maps directly to the drawn scale.
            this.mScaleAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1,
                    0.5F, 1, 0.5F);
            // Shrinks to half size at the midpoint, then grows back to full size
            this.mScaleAnimation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    return input < 0.5f ? Interpolations.lerp(1.0f, 0.5f, Interpolations.inverseLerp(0f, 0.5f, input)) : Interpolations.lerp(0.5f, 1f, Interpolations.inverseLerp(0.5f, 1f, input));
                }
            });
            // Built once and reused, so every star tap restarts the same 300 ms animation on the
            // emoji.
            this.mScaleAnimation.setDuration(300);
        }
        return this.mScaleAnimation;
    }

    private void openRate() {
        AdManagerHolder.getInstance().getRateController().launchReview(this.mActivity, this.mCallFromExit);
    }

    /**
     * Dismisses the tracked dialog only if it belongs to the given activity, leaving a dialog of
     * another activity untouched.
     */
    public static void dismissDialogInActivity(Activity activity) {
        try {
            if (mRateDialog != null && mRateDialog.mActivity == activity) {
                mRateDialog.dismiss();
                mRateDialog = null;
            }
        } catch (Exception e) {
            Logger.error("RateDialog", e);
        }
    }

    /**
     * The finally block clears the static reference even when dismiss throws.
     */
    public static void dismissAll() {
        try {
            if (mRateDialog != null) {
                mRateDialog.dismiss();
            }
        } catch (Exception e) {
            Logger.error("RateDialog", e);
        } finally {
            mRateDialog = null;
        }
    }

    /**
     * Returns false without creating anything for a finishing or destroyed activity; otherwise it
     * replaces the static reference with the new dialog and does not dismiss an earlier one.
     */
    public static boolean showRateDialog(Activity activity, DialogConfig dialogConfig, boolean giftEnable, boolean callFromExit, OnRateCompleteListener onRateCompleteListener) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return false;
        } else {
            mRateDialog = new RateDialog(activity, dialogConfig, giftEnable, callFromExit, onRateCompleteListener);
            mRateDialog.show();
            return true;
        }
    }

    @Override
    protected int getLayoutId() {
        return mLandscape ? LayoutIds.dialog_rate_landscape : LayoutIds.dialog_rate_portrait;
    }

    @Override
    protected void onBindContentView(View contentView) {
        this.mEmojiView = contentView.findViewById(RateViewIds.rate_emoji);
        this.mRateStarGroup = new RateStarGroup((ViewGroup) findViewById(RateViewIds.rate_star_group));
        this.mRateStarGroup.setOnRateListener(index -> {
            // A cleared rating (index -1) falls back to the last emoji; the modulo keeps any
            // larger index inside the five-entry array.
            int emojiId = mEmojiRes[mEmojiRes.length - 1];
            if (index >= 0) {
                emojiId = mEmojiRes[index % mEmojiRes.length];
            }
            mEmojiView.setImageResource(emojiId);
            mEmojiView.startAnimation(createEmojiAnimation());
            // The rate button is usable only while some star is selected.
            mRateButton.setEnabled(index >= 0);
            // Reaching the minimum index by tapping a star skips the button and goes straight to
            // the review flow, reporting toStore true after 1.5 s.
            if (index >= getMinRateStarIndex()) {
                dismiss();
                RateManager.setRateEnabled(false);
                openRate();
                notifyRateComplete(true, true, 1500);
            }
        });

        mRateButton = contentView.findViewById(RateViewIds.rate_button);
        // Starts disabled because no star is selected when the view is bound.
        mRateButton.setEnabled(false);
        mRateButton.setOnClickListener(this);
        ((ConfigurationLinearLayout) contentView.findViewById(RateViewIds.configuration_layout)).setOnConfigurationChangeListener(this);
        // Applies the current configuration at once; if it differs from mLandscape, the content is
        // prepared again, and the updated mLandscape stops this from repeating.
        onViewConfigurationChanged(this.mActivity.getResources().getConfiguration());

        if (mGiftEntity != null) {
            ViewStub mViewStub = contentView.findViewById(RateViewIds.gift_view_stub);
            // An inflated ViewStub has no parent, and inflate on it fails, so this check keeps the
            // gift view from being inflated twice.
            if (mViewStub != null && mViewStub.getParent() != null) {
                View giftView = mViewStub.inflate();
                if (giftView != null) {
                    fillGiftToView(mGiftEntity, giftView);
                }
            }
        }
        // Walks every view under mRootView and colours those with an id, using the dialog config's
        // dark or light choice.
        ViewUtils.traverseViewTree(mRootView, (view, hasSub) -> {
            if (view.getId() != 0) {
                applyColorByTag(view, view.getId(), this.mDialogConfig.isDark());
            }
            return false;
        });
    }

    private void fillGiftToView(GiftEntity giftEntity, View giftView) {
        ImageView thumbView = giftView.findViewById(RateViewIds.gift_icon);
        TextView titleView = giftView.findViewById(RateViewIds.gift_title);
        TextView descriptionView = giftView.findViewById(RateViewIds.gift_description);
        GiftImageLoader.loadImage(thumbView, giftEntity.getIcon());
        titleView.setText(giftEntity.getTitle());
        descriptionView.setText(giftEntity.getDetails());
        // Stores the gift on the view under the gift_icon key; onClick reads it back from there to
        // open the gift.
        giftView.setTag(RateViewIds.gift_icon, giftEntity);
        giftView.setOnClickListener(this);
    }

    private void applyColorByTag(View view, int tag, boolean isDark) {
        if (tag == RateViewIds.gift_badge) {
            GradientDrawable drawable = new GradientDrawable();
            // A translucent white badge in dark mode and an opaque grey one in light mode.
            drawable.setColor(isDark ? 0x1affffff : 0xffcccccc);
            float corner = DensityUtil.dp2px(view.getContext(), 10);
            // GradientDrawable takes eight radii, an x/y pair per corner in the order top-left,
            // top-right, bottom-right, bottom-left.
            float[] corners = new float[8];
            boolean rtl = ThreadPool.isRtl(mActivity);
            // Round the corners on the side facing the gift, which depends on orientation and layout direction
            if ((mLandscape && !rtl) || (!mLandscape && rtl)) {
                // Landscape left-to-right or portrait right-to-left rounds the top-left corner;
                // the two other combinations round the top-right corner at indexes 2 and 3.
                corners[0] = corner;
                corners[1] = corner;
            } else {
                corners[2] = corner;
                corners[3] = corner;
            }
            drawable.setCornerRadii(corners);
            ViewUtils.setViewBackground(view, drawable);
            ((TextView) view).setTextColor(Color.WHITE);
        } else if (tag == RateViewIds.gift_title) {
            ((TextView) view).setTextColor(ThreadPool.getColor(view.getContext(), isDark ? ColorIds.title_color_dark : ColorIds.title_color_light));
        } else if (tag == RateViewIds.gift_description) {
            ((TextView) view).setTextColor(ThreadPool.getColor(view.getContext(), isDark ? ColorIds.content_color_dark : ColorIds.content_color_light));
        } else if (tag == RateViewIds.gift_action) {
            float cornerRadius = DensityUtil.dp2px(view.getContext(), 40);
            ViewUtils.setViewBackground(view, DownloaderFactory.createRoundSelectorDrawable(ThreadPool.getColor(view.getContext(), isDark ? ColorIds.button_color_dark : ColorIds.button_color_light), 0x26ffffff, cornerRadius));
        } else if (tag == RateViewIds.rate_title) {
            ((TextView) view).setTextColor(ThreadPool.getColor(view.getContext(), isDark ? ColorIds.title_color_dark : ColorIds.title_color_light));
        } else if (tag == RateViewIds.rate_message) {
            ((TextView) view).setTextColor(ThreadPool.getColor(view.getContext(), isDark ? ColorIds.content_color_dark : ColorIds.content_color_light));
        } else if (tag == RateViewIds.rate_button) {
            // The enabled state is a pill in the theme colour with a translucent white pressed
            // overlay. The disabled state is the same colour at alpha 0x80; the 1000f radius keeps
            // both fully rounded.
            view.setBackground(ColorUtils.createDisabledStateDrawable(DownloaderFactory.createRoundSelectorDrawable(mDialogConfig.getThemeColor(), 0x33ffffff, 1000f),
                    DownloaderFactory.createRoundDrawable(1000f, androidx.core.graphics.ColorUtils.setAlphaComponent(mDialogConfig.getThemeColor(), 0x80))));
            ((TextView) view).setTextColor(Color.WHITE);
        } else if (tag == RateViewIds.card_view) {
            ((CardView) view).setCardBackgroundColor(isDark ? 0xff3a3a42 : 0xffffffff);
        } else if (tag == RateViewIds.dialog_content) {
            float corner = DensityUtil.dp2px(view.getContext(), 16);
            GradientDrawable shapeDrawable = new GradientDrawable();
            // Rounds only the top two corners by 16 dp and leaves the bottom edge square.
            shapeDrawable.setCornerRadii(new float[]{corner, corner, corner, corner, 0f, 0f, 0f, 0f});
            shapeDrawable.setColor(isDark ? 0xff24242c : 0xffffffff);
            view.setBackground(shapeDrawable);
        }
    }

    @Override
    public void onViewConfigurationChanged(Configuration configuration) {
        boolean newLand = ScreenUtils.isLandscape(configuration);
        if (Logger.DEBUG) {
            Log.e("RateDialog", "onViewConfigurationChanged landscape:" + newLand);
        }
        // Prepares the content again only when the orientation has actually flipped, not on every
        // configuration change.
        if (this.mLandscape != newLand) {
            this.mLandscape = newLand;
            prepareContentView();
        }
    }

    @Override
    public void onClick(View v) {
        if (RateViewIds.rate_button == v.getId()) {
            // Read before dismiss, so the chosen index is kept for the branch below.
            int rateIndex = mRateStarGroup.getRateIndex();
            dismiss();
            if (rateIndex >= getMinRateStarIndex()) {
                RateManager.setRateEnabled(false);
                openRate();
                notifyRateComplete(true, true, 1500L);
            } else {
                // The toast is the fallback when handleLowRate returns false; recordLowRate and
                // the listener call happen in both cases.
                if (!AdManagerHolder.getInstance().handleLowRate(mActivity)) {
                    ToastUtil.showShortToast(getContext(), StringIds.rate_low_rating_tip);
                }
                RateManager.recordLowRate();
                notifyRateComplete(false, true, 1500L);
            }
        } else {
            // Any click other than the rate button comes from the gift view, whose tag holds the
            // GiftEntity set in fillGiftToView.
            Object object = v.getTag(RateViewIds.gift_icon);
            if (object instanceof GiftEntity) {
                AppWallManager.getInstance().openGift((GiftEntity) object);
            }
        }
    }

    /**
     * Calls the listener after the given delay through SettingManager.postDelayed; nothing is
     * scheduled when no listener was passed.
     */
    private void notifyRateComplete(boolean toStore, boolean finished, long delay) {
        if (this.mOnRateCompleteListener != null) {
            SettingManager.getInstance().postDelayed(() -> mOnRateCompleteListener.onRateComplete(toStore, finished), delay);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A second orientation check that uses the activity's own orientation when the window
        // regains focus, in case no configuration callback carried the change.
        if (hasFocus && this.mActivity != null) {
            boolean landscape = ScreenUtils.isActivityLandscape(this.mActivity);
            if (Logger.DEBUG) {
                Log.e("RateDialog", "onWindowFocusChanged landscape:" + landscape);
            }
            if (this.mLandscape != landscape) {
                this.mLandscape = landscape;
                prepareContentView();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back press reports toStore false after only 50 ms.
        notifyRateComplete(false, true, 50L);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // RateManager hears of every dismissal, including those made by the rating paths and by
        // dismissAll.
        RateManager.onRateDialogDismissed();
        // Clears the static reference whichever way the dialog closed, if it still points here.
        if (mRateDialog == this) {
            mRateDialog = null;
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        RateManager.onRateDialogShown();
    }

    public interface OnRateCompleteListener {
        void onRateComplete(boolean toStore, boolean finished);
    }
}
