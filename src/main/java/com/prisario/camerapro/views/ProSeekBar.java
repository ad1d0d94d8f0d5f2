/*
 * Abstract base for a touch-driven scale slider whose drawing and scrolling are left to
 * subclasses. The two-argument constructor sizes the ticks in dp, builds one shared anti-aliased
 * white Paint with a faint shadow, binds a gesture detector to this view and creates three
 * animators. While a finger is down the ticks grow to 1.3 times their resting height, and they
 * shrink back on release; each frame rewrites scaleHeight and invalidates. valueAnimator moves
 * selectX over 100 ms once a subclass gives it a range, and chosen values go out through
 * SelectListener.
 */
package com.prisario.camerapro.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;

import com.mirezo.library.DensityUtil;

import photo.hd.video.beauty.camera.R;

/**
 * Abstract because the gesture listener's onScroll is not implemented here; subclasses supply it
 * along with all drawing.
 */
public abstract class ProSeekBar extends View implements GestureDetector.OnGestureListener {
    protected final float center_offset = 0.64f;
    protected int scaleHeight, scaleWidth, hPadding, textSize, themeColor;
    /**
     * Resting tick height in pixels. Both size animators multiply this value rather than
     * scaleHeight, so repeated presses never compound the scaling.
     */
    private int SCALE_HEIGHT;
    /**
     * selectX is rewritten by valueAnimator on every frame; scaleSpace is not assigned in this
     * class.
     */
    protected float selectX, scaleSpace;
    protected SelectListener selectListener;
    protected GestureDetector gestureDetector;
    protected Paint paint;
    protected int selectScaleWidth;
    protected ValueAnimator valueAnimator, magnifyAnimator, shrinkAnimator;

    public ProSeekBar(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handled here, before the event reaches onTouchEvent, so the grow and shrink effect
        // happens whatever a subclass does with the touch. Only DOWN and UP change the size.
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Both animators are cancelled before one starts, so they never write scaleHeight at
            // the same time. The new one begins from its own start value (1 or 1.3), not from the
            // current size.
            if (magnifyAnimator.isRunning()) {
                magnifyAnimator.cancel();
            }
            if (shrinkAnimator.isRunning()) {
                shrinkAnimator.cancel();
            }
            magnifyAnimator.start();
        } else if (action == MotionEvent.ACTION_UP) {
            if (magnifyAnimator.isRunning()) {
                magnifyAnimator.cancel();
            }
            if (shrinkAnimator.isRunning()) {
                shrinkAnimator.cancel();
            }
            shrinkAnimator.start();
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface SelectListener {
        void onSelected(int value);
    }

    public ProSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Before API 28 a Paint shadow layer is drawn on shapes only without hardware
        // acceleration, so older versions render this view in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        // Nothing in this class feeds touch events to the detector; a subclass has to call
        // gestureDetector.onTouchEvent itself.
        gestureDetector = new GestureDetector(context, this);
        scaleHeight = DensityUtil.dp2px(context, 8.f);
        SCALE_HEIGHT = scaleHeight;
        hPadding = DensityUtil.dp2px(context, 24.f);

        scaleWidth = DensityUtil.dp2px(context, 1.5f);
        selectScaleWidth = DensityUtil.dp2px(context, 3.f);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // Black at alpha 102 of 255, about 40 percent, with a 1 px blur and no offset.
        paint.setShadowLayer(1, 0, 0, Color.argb(102, 0, 0, 0));
        paint.setStrokeWidth(scaleWidth);

        textSize = DensityUtil.sp2px(context, 12.f);
        paint.setTextSize(textSize);

        // Created with no values, so a subclass must call setFloatValues before starting it.
        valueAnimator = ValueAnimator.ofFloat();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                selectX = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.setDuration(100);

        // Peak scale 1.3. An 8 dp tick that is 24 px at density 3 grows to (int) 31.2 = 31 px.
        magnifyAnimator = ValueAnimator.ofFloat(1f, 1.3f);
        magnifyAnimator.setDuration(200);
        magnifyAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        magnifyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                scaleHeight = (int) (SCALE_HEIGHT * scale);
                invalidate();
            }
        });

        shrinkAnimator = ValueAnimator.ofFloat(1.3f, 1.0f);
        shrinkAnimator.setDuration(200);
        magnifyAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                scaleHeight = (int) (SCALE_HEIGHT * scale);
                invalidate();
            }
        });

        // The accent colour is read once, at construction.
        themeColor = context.getResources().getColor(R.color.colorAccent);
    }

    public ProSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Each callback below either returns false or does nothing, so taps, flings and long
        // presses go unhandled unless a subclass overrides them.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }
}
