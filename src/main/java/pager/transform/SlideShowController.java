/*
 * Runs a timed slideshow of images in a ViewPager inside a touch container. setImages fills an
 * endless adapter. show makes the container visible, installs a page transformer and schedules the
 * controller itself on a main-thread handler. Each run advances one page and reschedules until
 * hide removes the callback. Scrolls use a FixedSpeedScroller placed into the pager by reflection,
 * and a page-change listener tracks scroll progress so getCurrentImage can report the image mostly
 * on screen.
 */
package pager.transform;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;
import com.prisario.gallery.view.viewpager.MyViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.gallery.glide.ImageLoader;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import pager.adapter.PagerAdapterBase;
import pager.adapter.PagerAdapterBase.ViewHolderBase;
import photo.hd.video.beauty.camera.R;

public class SlideShowController implements Runnable {
    /**
     * Index order matches animType in createPageTransformer: 0 random, 1 fade, 2 slide, 3 flip, 4
     * cube, 5 card.
     */
    public static int[] animNameResIds = {R.string.random, R.string.anim_fade, R.string.anim_slide, R.string.anim_flip,
            R.string.anim_cube, R.string.anim_card};

    private final BaseActivity activity;
    private final SlideTouchLayout container;
    private final MyViewPager viewPager;
    private final FixedSpeedScroller scroller;
    private final Handler handler;
    /**
     * Read once from settings in the constructor, so a changed setting only applies to a new
     * controller.
     */
    private final int animType;

    private boolean playing;
    /**
     * Assigned by setImages, which must run before getCurrentImage, restart or any page binding.
     */
    private List imageList;
    private PreviewAdapter adapter;
    private int currentPosition;
    private float positionOffset;

    private List transformers;
    private BasePageTransformer currentTransformer;
    private Random random;

    public SlideShowController(BaseActivity activity, SlideTouchLayout container) {
        this.activity = activity;
        this.container = container;
        viewPager = container.findViewById(R.id.preview_slide_pager);
        viewPager.setScrollble(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Kept for getCurrentImage. position is the left page of the visible pair, and
                // positionOffset is how far the pager has moved toward the next one.
                SlideShowController.this.positionOffset = positionOffset;
                currentPosition = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        scroller = new FixedSpeedScroller(viewPager.getContext(), new AccelerateDecelerateInterpolator());
        handler = new Handler(Looper.getMainLooper());
        animType = AppSettings.getInstance().getSlideAnimType();
        // Must follow the scroller's creation, because the reflection stores this exact instance
        // in the pager.
        replaceViewPagerScroller();
    }

    private BasePageTransformer createPageTransformer() {
        // Random mode draws a transformer on every call from a list built once. run calls this
        // before each advance, so transitions can differ.
        if (animType == 0) {
            if (random == null) {
                random = new Random();
            }
            if (transformers == null) {
                transformers = new ArrayList();
                transformers.add(new FadeTransformer());
                transformers.add(new SlideTransformer());
                transformers.add(new FlipTransformer());
                transformers.add(new CubeTransformer());
                transformers.add(new CardTransformer());
            }
            return (BasePageTransformer) transformers.get(random.nextInt(transformers.size()));
        }
        // Fixed modes build their transformer once and reuse it; an animType outside 0..5 leaves
        // it null.
        if (currentTransformer != null) {
            return currentTransformer;
        }
        switch (animType) {
            case 1:
                currentTransformer = new FadeTransformer();
                break;
            case 2:
                currentTransformer = new SlideTransformer();
                break;
            case 3:
                currentTransformer = new FlipTransformer();
                break;
            case 4:
                currentTransformer = new CubeTransformer();
                break;
            case 5:
                currentTransformer = new CardTransformer();
                break;
        }
        return currentTransformer;
    }

    private void replaceViewPagerScroller() {
        try {
            // Writes ViewPager's private scroller field. If the lookup or write throws, the
            // exception is swallowed and the pager keeps its default scroller, so the fixed 1000
            // ms duration does not apply.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, scroller);
        } catch (Exception e) {
            // ignore
        }
    }

    public ImageEntity getCurrentImage() {
        int currentItem;
        // Past half way, the page being scrolled to is the one mostly visible. Moving from page 4
        // to 5 at offset 0.7 reads getCurrentItem (5); at offset 0.3 it uses the tracked position
        // 4.
        if (positionOffset > 0.5f) {
            currentItem = viewPager.getCurrentItem();
        } else {
            currentItem = currentPosition;
        }
        if (currentItem < 0) {
            currentItem = 0;
        }
        // Adapter positions far exceed the list size, so the modulo folds them back: with 10
        // images, position 23 shows image 3. An empty list makes the modulo throw
        // ArithmeticException.
        return (ImageEntity) imageList.get(currentItem % imageList.size());
    }

    public boolean isPlaying() {
        return playing;
    }

    public void restart() {
        // Clears any pending advance so only the one posted below stays scheduled.
        handler.removeCallbacks(this);
        // Read before the adapter swap and restored after it, so the show resumes on the same
        // page.
        int currentItem = currentPosition;
        adapter = new PreviewAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentItem, false);
        // Posted regardless of playing; run does nothing unless playing is true.
        handler.postDelayed(this, ((long) AppConfig.spanCount) * 1000);
    }

    public void setImages(List images, ImageEntity initImage) {
        // Works on a copy, so shuffling or reversing leaves the caller's list untouched.
        imageList = new ArrayList(images);
        // Shuffle wins when both settings are on; otherwise the given order is kept.
        if (AppSettings.getInstance().isSuffleSlide()) {
            Collections.shuffle(imageList);
        } else if (AppSettings.getInstance().isBottomToTopSlide()) {
            Collections.reverse(imageList);
        }
        adapter = new PreviewAdapter();
        viewPager.setAdapter(adapter);
        // indexOf returns -1 when initImage is not in the list.
        viewPager.setCurrentItem(imageList.indexOf(initImage), false);
        adapter.notifyDataSetChanged();
    }

    public void show(boolean reset) {
        container.setVisibility(View.VISIBLE);
        viewPager.setPageTransformer(true, createPageTransformer());
        // Repeated show calls only replace the transformer; the timer starts only when the show
        // was stopped. With spanCount 3, the first advance comes after 3000 ms.
        if (!playing) {
            playing = true;
            scroller.setFixedDurationEnabled(true);
            handler.removeCallbacks(this);
            handler.postDelayed(this, ((long) AppConfig.spanCount) * 1000);
        }
    }

    public void hide() {
        // Does nothing while stopped, including leaving the container's visibility unchanged.
        if (playing) {
            playing = false;
            handler.removeCallbacks(this);
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void run() {
        if (playing) {
            // The handler is bound to the main looper, so this always runs on the UI thread.
            int pos = viewPager.getCurrentItem() + 1;
            // With a count of Integer.MAX_VALUE, this wraps only past the last index. The
            // following test stops the show only for an adapter with zero items, where pos 0 is
            // not below the count.
            if (pos >= viewPager.getAdapter().getCount()) {
                pos = 0;
            }
            if (pos < 0 || pos >= viewPager.getAdapter().getCount()) {
                hide();
                return;
            }
            if (animType == 0) {
                // Random mode picks a fresh transformer before each animated change.
                viewPager.setPageTransformer(true, createPageTransformer());
            }
            viewPager.setCurrentItem(pos, true);
            // Later delays are one second longer than the first: with spanCount 3, advances come
            // every 4000 ms. That extra second equals the fixed scroll duration.
            handler.postDelayed(this, (AppConfig.spanCount + 1) * 1000L);
        }
    }

    public class PreviewAdapter extends PagerAdapterBase {

        @Override
        public int getCount() {
            // Gives the pager an effectively endless range; onBindViewHolder maps each position to
            // an image by modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean canRecycle(ViewHolderBase holder) {
            return false;
        }

        @Override
        public void onBindViewHolder(ViewHolderBase holder) {
            PreviewViewHolder imageViewHolder = (PreviewViewHolder) holder;
            // Uses the holder's adapter position folded by list size, so pages repeat the list
            // cyclically.
            ImageEntity imageEntity = (ImageEntity) imageList.get(imageViewHolder.getPosition() % imageList.size());
            ImageLoader.loadThumbnail(activity, imageEntity, imageViewHolder.imageView);
        }

        @Override
        public ViewHolderBase onCreateViewHolder(ViewGroup container, int position) {
            return new PreviewViewHolder(LayoutInflater.from(viewPager.getContext()).inflate(R.layout.item_photo_preview, null));
        }
    }

    public static class PreviewViewHolder extends ViewHolderBase {
        ImageView imageView;

        PreviewViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.preview_image_view);
        }
    }
}
