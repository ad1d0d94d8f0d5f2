/*
 * Runs the auto-playing photo slideshow on a ViewPager. show copies and optionally reorders the
 * photos and binds them to an adapter whose count is effectively endless. startAutoPlay picks a
 * page transformer, turns on the fixed-duration scroller and posts this Runnable on the main
 * thread. Each run advances one page and reposts itself until stop clears the playing flag. The
 * scroll listener keeps currentPosition and positionOffset up to date for getCurrentEntity and
 * start, and show must come before anything that reads items.
 */
package com.prisario.camerapro.gallery.module.slide.viewpager;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import com.prisario.gallery.view.viewpager.MyViewPager;
import app.gallery.glide.ImageLoader;
import pager.adapter.PagerAdapterBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import photo.hd.video.beauty.camera.R;

public class SlidePreviewController implements Runnable {
    /**
     * Holds label resources for the animation choices; the first entry is the random choice.
     */
    public static int[] ANIM_NAME_RES = new int[]{R.string.random, R.string.anim_fade, R.string.anim_slide, R.string.anim_flip, R.string.anim_cube, R.string.anim_card
    };
    private final MyViewPager viewPager;
    private final Handler handler;
    private PreviewAdapter adapter;
    private final BaseGalleryActivity activity;
    /**
     * Read once in the constructor, so a changed setting applies only to a newly created
     * controller.
     */
    private final int animMode;
    private boolean playing;
    /**
     * Built on first use and then reused for the fixed animation modes.
     */
    private BasePageTransformer currentTransformer;
    private Random random;
    private List<BasePageTransformer> transformers;
    private List<ImageEntity> items;
    /**
     * Both this field and positionOffset are written by onPageScrolled and read by
     * getCurrentEntity and start.
     */
    private int currentPosition;
    private float positionOffset;
    private final FixedDurationScroller scroller;
    private final SlideTouchLayout touchLayout;

    public SlidePreviewController(BaseGalleryActivity activity, SlideTouchLayout touchLayout) {
        this.activity = activity;
        this.touchLayout = touchLayout;
        viewPager = touchLayout.findViewById(R.id.preview_slide_pager);
        viewPager.setScrollble(false);
        // The listener records the latest scroll position and offset; page selection and state
        // changes are not used.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                SlidePreviewController.this.positionOffset = positionOffset;
                SlidePreviewController.this.currentPosition = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        scroller = new FixedDurationScroller(viewPager.getContext(), new AccelerateDecelerateInterpolator());
        handler = new Handler(Looper.getMainLooper());
        animMode = AppSettings.getInstance().getSlideAnimType();
        // This has to run after viewPager and scroller are assigned, because it installs that
        // scroller into the pager.
        hookScroller();
    }

    private BasePageTransformer pickTransformer() {
        // Mode 0 returns one of five transformers chosen afresh on every call. Modes 1 to 5 create
        // one transformer and keep it. Any other mode leaves currentTransformer null and returns
        // null.
        if (animMode == 0) {
            if (random == null) {
                random = new Random();
            }
            if (transformers == null) {
                transformers = new ArrayList<>();
                transformers.add(new ZoomPageTransformer());
                transformers.add(new NormalPageTransformer());
                transformers.add(new FlipPageTransformer());
                transformers.add(new CubePageTransformer());
                transformers.add(new FadeZoomPageTransformer());
            }
            // nextInt(5) returns 0 to 4, so each of the five transformers is equally likely.
            return transformers.get(random.nextInt(transformers.size()));
        } else {
            if (currentTransformer == null) {
                switch (animMode) {
                    case 1:
                        currentTransformer = new ZoomPageTransformer();
                        break;
                    case 2:
                        currentTransformer = new NormalPageTransformer();
                        break;
                    case 3:
                        currentTransformer = new FlipPageTransformer();
                        break;
                    case 4:
                        currentTransformer = new CubePageTransformer();
                        break;
                    case 5:
                        currentTransformer = new FadeZoomPageTransformer();
                        break;
                }
            }
            return currentTransformer;
        }

    }

    // Replaces the pager's private scroller so that page changes use the fixed duration.
    private void hookScroller() {
        try {
            Field f = ViewPager.class.getDeclaredField("mScroller");
            f.setAccessible(true);
            f.set(viewPager, scroller);
        } catch (Exception e) {

        }
    }

    public ImageEntity getCurrentEntity() {
        // During a move more than halfway done, the pager's current item is used; otherwise the
        // last position reported by onPageScrolled is used.
        int currentPosition = positionOffset > 0.5f ? viewPager.getCurrentItem() : this.currentPosition;
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        // The modulo maps the endless pager position onto the list: position 23 with 10 photos
        // gives photo 3. items must hold at least one photo.
        return items.get(currentPosition % items.size());
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        // The pending advance is cancelled first so it can't fire against the old adapter. The
        // adapter is rebuilt at the last recorded position without animation, and run is posted at
        // once; run acts only while playing.
        handler.removeCallbacks(this);
        int position = currentPosition;
        adapter = new PreviewAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position, false);
        handler.post(this);
    }

    public void show(List<ImageEntity> items, ImageEntity startEntity) {
        // The list is copied so shuffling or reversing never touches the caller's list. Shuffle
        // takes priority, and reversal applies only when shuffle is off.
        this.items = new ArrayList<>(items);
        if (AppSettings.getInstance().isSuffleSlide()) {
            Collections.shuffle(this.items);
        } else if (AppSettings.getInstance().isBottomToTopSlide()) {
            Collections.reverse(this.items);
        }
        adapter = new PreviewAdapter();
        viewPager.setAdapter(adapter);
        // The start index is looked up after reordering, so the pager opens on startEntity
        // wherever it landed in the new order.
        viewPager.setCurrentItem(this.items.indexOf(startEntity), false);
        adapter.notifyDataSetChanged();
    }

    public void startAutoPlay(boolean scrollToNext) {
        // Making the layout visible re-arms its one-shot stop-on-touch.
        touchLayout.setVisibility(View.VISIBLE);
        // The transformer is replaced on every call, even when playback is already running.
        viewPager.setPageTransformer(true, pickTransformer());
        if (!playing) {
            playing = true;
            // Fixed-duration scrolling is turned on only when playback starts; stop does not turn
            // it off.
            scroller.enableFixedDuration(true);
            handler.removeCallbacks(this);
            // When scrollToNext is true the first advance waits 2000 ms; when false it happens at
            // once.
            handler.postDelayed(this, scrollToNext ? 2000 : 0);
        }
    }

    public void stop() {
        if (playing) {
            playing = false;
            handler.removeCallbacks(this);
            // Hiding the touch layout means it receives no touches until startAutoPlay shows it
            // again.
            touchLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void run() {
        if (playing) {
            int position = viewPager.getCurrentItem() + 1;
            // The adapter count is Integer.MAX_VALUE, so the wrap to 0 is reached only after that
            // many pages.
            if (position >= viewPager.getAdapter().getCount()) {
                position = 0;
            }
            if (position < 0 || position >= viewPager.getAdapter().getCount()) {
                stop();
            } else {
                if (animMode == 0) {
                    // In random mode a new transformer is drawn before each page change.
                    viewPager.setPageTransformer(true, pickTransformer());
                }
                viewPager.setCurrentItem(position, true);
                // Each scroll lasts slideInterval seconds, and the next run comes one second
                // later: an interval of 3 gives a 3000 ms scroll and a 4000 ms repost, so each
                // photo rests about a second.
                handler.postDelayed(this, (AppConfig.spanCount + 1) * 1000L);
            }
        }
    }

    /**
     * Keeps the image view of one pager page so binding doesn't search the layout again.
     */
    public static class PreviewViewHolder extends PagerAdapterBase.ViewHolderBase {
        ImageView imageView;

        PreviewViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.preview_image_view);
        }
    }

    public class PreviewAdapter extends PagerAdapterBase {
        @Override
        public int getCount() {
            // An effectively endless count lets the slideshow keep advancing, while
            // onBindViewHolder maps each position back into the list with modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean canRecycle(PagerAdapterBase.ViewHolderBase holder) {
            // Pages don't react to clicks; touches are handled by SlideTouchLayout instead.
            return false;
        }

        @Override
        public void onBindViewHolder(PagerAdapterBase.ViewHolderBase holder) {
            PreviewViewHolder viewHolder = (PreviewViewHolder) holder;
            // Position 12 with 5 photos binds photo 2.
            ImageEntity entity = items.get(viewHolder.getPosition() % items.size());
            ImageLoader.loadThumbnail(activity, entity, viewHolder.imageView);
        }

        @Override
        public PagerAdapterBase.ViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
            // The page is inflated without a parent, so the pager adds it when the page is
            // instantiated.
            View view = LayoutInflater.from(viewPager.getContext()).inflate(R.layout.item_photo_preview, null);
            return new PreviewViewHolder(view);
        }
    }
}
