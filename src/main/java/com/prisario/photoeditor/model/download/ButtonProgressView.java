/*
 * A download button drawn as a rounded rectangle behind an inflated layout that holds a Lottie
 * animation and a text label. The constructor reads colours, texts, the corner radius and the text
 * size from styled attributes, then starts in the default look. Callers drive the button through
 * setProgress, which picks loading or finished from the value, or through setState directly.
 * setState swaps the label, the text colour and the animation's visibility, then invalidates.
 * dispatchDraw then paints the background colour for the current state before the children. The
 * background rectangle comes from onSizeChanged, which layout runs before the first draw.
 */
package com.prisario.photoeditor.model.download;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StyleAttributes;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.lb.library.DensityUtils;

public class ButtonProgressView extends FrameLayout {
  /**
   * States accepted by setState; any other value leaves the label and animation as they were and
   * draws no background at all.
   */
  public static final int STATE_DEFAULT = 0;
  public static final int STATE_LOADING = 1;
  public static final int STATE_FINISH = 2;

  private int state;
  /**
   * Last value passed to setProgress, shown truncated to a whole percent while loading; exactly
   * 100 means finished.
   */
  private float progress;
  private int mWidth;
  private int mHeight;
  private float radius;

  private String defaultText, loadedText;
  private int defaultBackgroundColor, loadingBackgroundColor;
  private int defaultTextColor, loadingTextColor;
  private float textSize;

  private TextView tvProgress;
  private LottieAnimationView lottieAnimationView;

  private Paint bgPaint;
  private RectF backgroundRect;

  public ButtonProgressView(Context context) {
    this(context, null);
  }

  public ButtonProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(LayoutRes.view_button_progress, this);
    Resources.Theme theme = context.getTheme();
    TypedArray typedArray =
        theme.obtainStyledAttributes(attrs, StyleAttributes.ButtonProgressView, 0, 0);
    // Corner radius in pixels; 0, which gives square corners, when the attribute is absent.
    radius = typedArray.getDimension(StyleAttributes.ButtonProgressView_radius, 0);
    defaultBackgroundColor = typedArray.getInteger(StyleAttributes.ButtonProgressView_defaultBackgroundColor, Color.WHITE);
    loadingBackgroundColor = typedArray.getInteger(StyleAttributes.ButtonProgressView_loadingBackgroundColor, Color.BLUE
        );
    defaultTextColor = typedArray.getInteger(StyleAttributes.ButtonProgressView_defaultTextColor, Color.WHITE);
    loadingTextColor = typedArray.getInteger(StyleAttributes.ButtonProgressView_loadingTextColor, Color.WHITE);
    // A missing text attribute gives null, which the TextView shows as empty.
    defaultText = typedArray.getString(StyleAttributes.ButtonProgressView_defaultText);
    loadedText = typedArray.getString(StyleAttributes.ButtonProgressView_loadedText);
    // Read as a plain float and later passed to TextView.setTextSize, which treats it as sp; 14
    // when absent.
    textSize = typedArray.getFloat(StyleAttributes.ButtonProgressView_textSize, 14);
    // No attribute may be read after recycling, so every value is copied into a field first.
    typedArray.recycle();

    lottieAnimationView = findViewById(IdRes.lottie_animation_view);
    // Loops the loading animation from its start forever; it stays hidden until setState moves to
    // loading.
    lottieAnimationView.setRepeatMode(LottieDrawable.RESTART);
    lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
    lottieAnimationView.setVisibility(GONE);

    tvProgress = findViewById(IdRes.tv_progress);
    tvProgress.setTextSize(textSize);
    tvProgress.setTextColor(defaultTextColor);
    tvProgress.setText(defaultText);

    bgPaint = new Paint();
    bgPaint.setColor(defaultBackgroundColor);
    bgPaint.setStyle(Paint.Style.FILL);
    bgPaint.setAntiAlias(true);
    bgPaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 2));
  }

  private void drawBg(Canvas canvas) {
    // Fills the whole view with rounded corners; backgroundRect is null until onSizeChanged has
    // run.
    canvas.drawRoundRect(backgroundRect, radius, radius, bgPaint);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // The background is painted first so the label and animation drawn by super.dispatchDraw sit
    // on top; finished shares the loading colour.
    switch (state) {
      case STATE_DEFAULT:
        bgPaint.setColor(defaultBackgroundColor);
        drawBg(canvas);
        break;
      case STATE_LOADING:
      case STATE_FINISH:
        bgPaint.setColor(loadingBackgroundColor);
        drawBg(canvas);
        break;
    }
    super.dispatchDraw(canvas);
  }

  public int getState() {
    return state;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    this.mWidth = w;
    this.mHeight = h;
    // A new rectangle covering the full new size, so the background always matches the current
    // bounds.
    backgroundRect = new RectF(0, 0, w, h);
  }

  public void setProgress(float progress) {
    this.progress = progress;
    // Only an exact 100 counts as finished; for example 99.9 stays loading and shows "99%".
    state = progress == 100 ? STATE_FINISH : STATE_LOADING;
    setState(state);
  }

  public void setState(int state) {
    // Stored first so the next draw picks the background that matches the new state.
    this.state = state;
    switch (state) {
      case STATE_DEFAULT:
        // Pausing only when running, and playing only when not, keeps repeated progress updates
        // from restarting the animation.
        if (lottieAnimationView.isAnimating()) {
          lottieAnimationView.pauseAnimation();
        }
        lottieAnimationView.setVisibility(GONE);
        tvProgress.setTextColor(defaultTextColor);
        tvProgress.setText(defaultText);
        break;
      case STATE_LOADING:
        if (!lottieAnimationView.isAnimating()) {
          lottieAnimationView.playAnimation();
        }
        lottieAnimationView.setVisibility(VISIBLE);
        // The cast truncates, so 42.7 shows "42%".
        tvProgress.setText((int) progress + "%");
        tvProgress.setTextColor(loadingTextColor);
        break;
      case STATE_FINISH:
        if (lottieAnimationView.isAnimating()) {
          lottieAnimationView.pauseAnimation();
        }
        lottieAnimationView.setVisibility(GONE);
        tvProgress.setText(loadedText);
        tvProgress.setTextColor(loadingTextColor);
        break;
    }
    // The redraw makes dispatchDraw repaint the background colour for the new state.
    invalidate();
  }
}
