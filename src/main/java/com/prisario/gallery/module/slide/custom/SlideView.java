/*
 * Slideshow view that stacks three full-size ImageViews and cycles images from a list through
 * them. setData must run first: it reads the animation type, builds the views and loads three
 * images. startAnimations plays an out animation on the front view and an in animation on the
 * second. When the in animation ends, playNextAnimation moves the front view to the back, loads
 * the next image into it and posts the next pair one second later, until stopSlide clears
 * isSliding.
 */
package com.prisario.gallery.module.slide.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.custom.anim.CubeIntAnimation;
import com.prisario.gallery.module.slide.custom.anim.CubeOutAnimation;
import com.prisario.gallery.module.slide.custom.anim.FlipIntAnimation;
import com.prisario.gallery.module.slide.custom.anim.FlipOutAnimation;

import app.gallery.glide.ImageLoader;

import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import photo.hd.video.beauty.camera.R;

public class SlideView extends RelativeLayout implements Animation.AnimationListener {
    /**
     * 0 picks a random effect for each transition; 1 to 5 fix one effect, and any other value
     * falls back to fade.
     */
    private int mAnimType;//动画类型
    private Animation mInAnim;
    private Animation mOutAnim;
    private List<Animation> mInAnimList;
    private List<Animation> mOutAnimList;
    /**
     * Position in the in and out lists, from 0 to ANIMS_COUNT - 1, used only in random mode.
     */
    private int mAnimIndex;
    /**
     * Start time of the latest in animation, read by getImageIndex.
     */
    private long mAnimStartTime = 0;
    private int mImageIndex;//下一张要加载的图像的index
    private int mImageCount;
    /**
     * Position 0 is the view on screen, 1 the one coming in, and 2 waits preloaded;
     * playNextAnimation rotates this order.
     */
    private List<ImageView> mViewList;
    private List<ImageEntity> slideList;
    /**
     * Must equal the size of the lists built in getInAnim and getOutAnim.
     */
    private static final int ANIMS_COUNT = 5;
    private Random mRandom;
    /**
     * Checked by startAnimations, so a transition posted before stopSlide does nothing when it
     * runs.
     */
    private boolean isSliding;
    /**
     * A single instance, so removeCallbacks in startSlide can cancel it.
     */
    private final Runnable mNextTransition = new Runnable() {
        @Override
        public void run() {
            startAnimations();
        }
    };

    public SlideView(Context context) {
        super(context);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the first view starts opaque, so it alone is visible until an in animation shows view
     * 1.
     */
    private void addView() {
        if (mViewList == null) {
            mViewList = new ArrayList<>();
        }
        mViewList.clear();
        for (int i = 0; i < 3; i++) {
            ImageView slideImage = new ImageView(getContext());
            slideImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            slideImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            slideImage.setAlpha(i == 0 ? 1.0f : 0.0f);
            mViewList.add(slideImage);
            addView(slideImage);
        }
    }

    /**
     * Loads the list entry at mImageIndex as a thumbnail, wrapping first; e.g. with 5 images and
     * an index of 5 it loads image 0 and leaves the index at 1. An empty list makes get(0) throw.
     */
    private void loadNextImage(ImageView slideImage) {
        if (mImageIndex >= mImageCount) {
            mImageIndex = 0;
        }
        ImageEntity imageEntity = slideList.get(mImageIndex);
        ImageLoader.loadThumbnail(getContext(),imageEntity, slideImage);
        mImageIndex++;
    }

    /**
     * Only random mode changes mAnimIndex. The Random is created on first use and reused after
     * that.
     */
    private void parseNextAnim() {
        if (mAnimType == 0) {
            if (mRandom == null) {
                mRandom = new Random();
            }
            mAnimIndex = mRandom.nextInt(ANIMS_COUNT);
        }
    }

    /**
     * The front view has just played its out animation, so it is hidden, moved to the end and
     * filled with the next image; the view that came in becomes position 0 for the next round.
     */
    private void playNextAnimation() {
        ImageView topImage = mViewList.get(0);
        topImage.setAlpha(0.0f);
        topImage.clearAnimation();
        mViewList.remove(topImage);
        mViewList.add(topImage);
        loadNextImage(topImage);
        postDelayed(mNextTransition, 1000);
    }

    /**
     * Both animations come from the same mAnimIndex, so in random mode the in and out effects form
     * a matching pair.
     */
    private void startAnimations() {
        if (isSliding) {
            ImageView topImage = mViewList.get(0);
            // Restores full opacity and clears leftover animations, so the new ones start from
            // their beginning.
            topImage.setAlpha(1.0f);
            topImage.clearAnimation();
            ImageView bottomImage = mViewList.get(1);
            bottomImage.clearAnimation();
            parseNextAnim();
            topImage.startAnimation(getOutAnim());
            // Only in animations have this view as their listener, so this animation's end is what
            // moves the show on.
            bottomImage.startAnimation(getInAnim());
        }
    }

    /**
     * 当前幻灯片正在显示的图像
     *
     * @return image entity
     */
    public ImageEntity getImageIndex() {
        // mImageIndex is already past the three preloaded images, so subtracting 3 gives the
        // outgoing image and subtracting 2 gives the incoming one. For example, with spanCount 3
        // the half mark is 1500 ms, and an mImageIndex of 7 gives 4 before that mark and 5 after
        // it.
        int selectPosition;
        //如果时间大于span的一半，则++
        if ((System.currentTimeMillis() - mAnimStartTime)  > (AppConfig.spanCount * 1000L / 2)) {
            selectPosition = mImageIndex - 2;
        } else {
            //0 因为加载了下下一张:(mIndex:0-1-2)
            selectPosition = mImageIndex - 3;
        }
        // mImageIndex stays between 1 and the count, so the value is at least -2; adding the count
        // works even for one image (-2 becomes -1, then 0).
        while (selectPosition < 0) {
            selectPosition += mImageCount;
        }
        ImageEntity imageEntity = slideList.get(selectPosition);
        return imageEntity;
    }

    /**
     * In random mode, builds all five effects once and returns the one at mAnimIndex; otherwise it
     * builds and caches the single effect for mAnimType. Each in animation lasts spanCount seconds
     * and reports to this view. Once cached, the duration stays fixed even if spanCount changes
     * later.
     */
    public Animation getInAnim() {
        if (mAnimType == 0) {
            if (mInAnimList == null) {
                mInAnimList = new ArrayList<>();
                long duration = AppConfig.spanCount * 1000L;
                // This order must match getOutAnim, so index k pairs the matching in and out
                // effects.
                mInAnimList.add(AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_fade_in));
                mInAnimList.add(AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_slide_in));
                mInAnimList.add(new FlipIntAnimation());
                mInAnimList.add(new CubeIntAnimation());
                mInAnimList.add(AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_card_in));
                for (Animation animation : mInAnimList) {
                    animation.setDuration(duration);
                    animation.setAnimationListener(this);
                }
            }
            return mInAnimList.get(mAnimIndex);
        }
        if (mInAnim == null) {
            switch (mAnimType) {
                case 2:
                    mInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_slide_in);
                    break;
                case 3:
                    mInAnim = new FlipIntAnimation();
                    break;
                case 4:
                    mInAnim = new CubeIntAnimation();
                    break;
                case 5:
                    mInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_card_in);
                    break;
                // Type 1 and any unknown value use the fade.
                case 1:
                default:
                    mInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_fade_in);
                    break;

            }
            mInAnim.setDuration(AppConfig.spanCount * 1000L);
            mInAnim.setAnimationListener(this);
        }
        return mInAnim;
    }

    /**
     * Mirrors getInAnim with the out effects and the same duration, so both animations finish
     * together. No listener is set, so only the in animation drives the chain.
     */
    public Animation getOutAnim() {
        if (mAnimType == 0) {
            if (mOutAnimList == null) {
                mOutAnimList = new ArrayList<>();
                long duration = AppConfig.spanCount * 1000L;
                mOutAnimList.add(AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_fade_out));
                mOutAnimList.add(AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_slide_out));
                mOutAnimList.add(new FlipOutAnimation());
                mOutAnimList.add(new CubeOutAnimation());
                mOutAnimList.add(AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_card_out));
                for (Animation animation : mOutAnimList) {
                    animation.setDuration(duration);
                }
            }
            return mOutAnimList.get(mAnimIndex);
        }
        if (mOutAnim == null) {
            switch (mAnimType) {
                case 2:
                    mOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_slide_out);
                    break;
                case 3:
                    mOutAnim = new FlipOutAnimation();
                    break;
                case 4:
                    mOutAnim = new CubeOutAnimation();
                    break;
                case 5:
                    mOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_card_out);
                    break;
                case 1:
                default:
                    mOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slideshow_fade_out);
                    break;
            }
            mOutAnim.setDuration(AppConfig.spanCount * 1000L);
        }
        return mOutAnim;
    }

    public boolean isSliding() {
        return isSliding;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        playNextAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Runs for the in animation. It records the start time for getImageIndex and shows view 1,
     * which addView or playNextAnimation left at alpha 0.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        mAnimStartTime = System.currentTimeMillis();
        mViewList.get(1).setAlpha(1.0f);
    }

    /**
     * Must run before startSlide, which needs mViewList. The loop loads imageIndex and the two
     * images after it into the three views, which leaves mImageIndex three ahead, wrapped past the
     * end.
     */
    public void setData(List<ImageEntity> slideList, int imageIndex) {
        mAnimType = AppSettings.getInstance().getSlideAnimType();
        this.slideList = slideList;
        this.mImageIndex = imageIndex;
        this.mImageCount = slideList.size();
        addView();
        for (ImageView slideImage : mViewList) {
            loadNextImage(slideImage);
        }
    }

    public void startSlide() {
        // Set before startAnimations, which checks it. A transition still queued by an earlier
        // run is dropped, so a quick restart does not start a second chain.
        isSliding = true;
        removeCallbacks(mNextTransition);
        setVisibility(VISIBLE);
        startAnimations();
    }

    /**
     * Removes the three views from the layout; setData builds and adds a new set before the next
     * run.
     */
    public void stopSlide() {
        isSliding = false;
        for (ImageView slideImage : mViewList) {
            slideImage.clearAnimation();
            slideImage.setAlpha(0.0f);
        }
        removeAllViews();
        setVisibility(GONE);
    }
}
