/*
 * Draws a draggable fast-scroll thumb along the right edge of an EmptyRecyclerView. Each scroll
 * recomputes content height, offset and the thumb's y position, then shows the thumb at full
 * alpha. It also schedules a 300 ms linear fade after autoHideTime. Adapter change notifications
 * hide the thumb at once. A down event on the visible thumb is intercepted, and later moves are
 * mapped back to content pixels and passed to scrollBy.
 */
package com.prisario.photoeditor.view.recycler;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.mirezo.library.DensityUtil;

import compat.DrawableUtils;
import app.resources.DrawableRes;

public class FastScrollRecyclerView extends EmptyRecyclerView {

	private Drawable thumb;
	private int thumbOffsetY = 0;
	private int thumbWidth;
	private int thumbHeight;
	/**
	 * Doubles as visibility state: zero means hidden, and a down event on the thumb is ignored
	 * while it is zero.
	 */
	private int thumbAlpha = 0;
	private Animator autoHideAnimator;

	private long autoHideTime = 1500;
	private int contentHeight;
	private int currentOffset;

	private final Runnable autoHideRunnable = new Runnable() {
		@Override
		public void run() {
			autoHideAnimator.start();
		}
	};

	private RectF thumbRect;

	private float downY;
	private boolean isThumbPress;

	private void hideThumb() {
		removeCallbacks(autoHideRunnable);
		setThumbAlpha(0);
	}

	private void init() {
		thumb = DrawableUtils.getDrawable(getContext(), DrawableRes.fast_scroll_thumb);
		thumbWidth = DensityUtil.dp2px(getContext(), 34f);
		thumbHeight = DensityUtil.dp2px(getContext(), 48f);
		thumbRect = new RectF();
		addOnScrollListener(onScrollListener);
		// ObjectAnimator finds setThumbAlpha through the "thumbAlpha" property name, so renaming
		// that setter stops the fade.
		autoHideAnimator = ObjectAnimator.ofInt(this, "thumbAlpha", 255, 0);
		autoHideAnimator.setInterpolator(new LinearInterpolator());
		autoHideAnimator.setDuration(300);
	}

	public FastScrollRecyclerView(Context context) {
		super(context);
		init();
	}

	public FastScrollRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void showThumb() {
		// Skipped before layout and when the content fits in the view, since there is nothing to
		// scroll.
		if (getHeight() <= 0 || contentHeight <= getHeight()) {
			return;
		}
		removeCallbacks(autoHideRunnable);
		// A running fade is cancelled first, or its next frame would overwrite the 255 just set.
		autoHideAnimator.cancel();
		setThumbAlpha(255);
		postDelayed(autoHideRunnable, autoHideTime);
	}

	private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			contentHeight = computeVerticalScrollRange();
			currentOffset = computeVerticalScrollOffset();
			// Maps scroll fraction to thumb travel: content 3000, view 1000, thumb 144 and offset
			// 1000 give 1000 / 2000 * 856 = 428.
			thumbOffsetY = (int) ((1f * currentOffset / (contentHeight - getHeight())) * (getHeight() - thumbHeight));
			showThumb();
		}

	};

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		thumb.setBounds(getWidth() - thumbWidth, thumbOffsetY, getWidth(), thumbOffsetY + thumbHeight);
		thumb.setAlpha(thumbAlpha);
		thumb.draw(canvas);
	}

	@Override
	protected void onAdapterDataChanged() {
		hideThumb();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// The hit test uses the bounds set in the last dispatchDraw. Returning true on a down
			// event sends the rest of the gesture to onTouchEvent without calling this method
			// again, so isThumbPress stays set until the next down.
			thumbRect.set(thumb.getBounds());
			isThumbPress = thumbRect.contains(e.getX(), e.getY()) && thumbAlpha != 0;
		} else {
			isThumbPress = false;
		}
		return isThumbPress || super.onInterceptTouchEvent(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (isThumbPress) {
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = e.getY();
				// 按下  停止隐藏
				removeCallbacks(autoHideRunnable);
				break;
			case MotionEvent.ACTION_CANCEL:
				// 取消 延时隐藏
				removeCallbacks(autoHideRunnable);
				postDelayed(autoHideRunnable, autoHideTime);
				break;
			case MotionEvent.ACTION_MOVE:
				// Each move uses the distance since the previous event. Thumb pixels are then
				// scaled to content pixels: with the sizes above, a 10 pixel move scrolls 10 / 856
				// * 2000, about 23 pixels.
				float dy = e.getY() - downY;
				downY = e.getY();
				// 转换成内容实际的Offset
				int realOffset = (int) ((dy / (getHeight() - thumbHeight)) * (contentHeight - getHeight()));
				scrollBy(0, realOffset);
				// scrollBy reports onScrolled synchronously, and its showThumb posts a new hide;
				// removing it afterwards keeps the thumb shown while dragging.
				removeCallbacks(autoHideRunnable);
				break;
			case MotionEvent.ACTION_UP:
				// 抬起 延时隐藏
				removeCallbacks(autoHideRunnable);
				postDelayed(autoHideRunnable, autoHideTime);
				break;
			default:
				break;
			}
		}
		return isThumbPress || super.onTouchEvent(e);
	}

	@SuppressLint("AnimatorKeep")
	public void setThumbAlpha(int thumbAlpha) {
		if (this.thumbAlpha != thumbAlpha) {
			this.thumbAlpha = thumbAlpha;
			invalidate();
		}
	}

}
