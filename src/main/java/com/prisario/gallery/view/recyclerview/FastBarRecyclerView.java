/*
 * Draws a custom scroll thumb, one jump icon and a section-name toast over the list, and turns
 * drags on the thumb into list scrolls. The scroll listener converts the list's scroll offset into
 * yScrollOffset and reads the first visible item's section title. drawRange paints from those
 * values and stores the thumb bounds in mRangeRectf, which the touch handlers then hit-test. The
 * jump icon rectangles are filled in onLayout, so they can't be drawn or tapped before the first
 * layout. iconAlpha, raised by showScrollBar and faded by autoHideAnimator, sets how bright the
 * overlay is and gates whether the thumb and icons react to touch.
 */
package com.prisario.gallery.view.recyclerview;

import app.gallery.util2.AppSettings;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.util2.AppConfig;
import com.bumptech.glide.Glide;
import com.mirezo.library.DensityUtil;
import app.animation.MathUtils;
import photo.hd.video.beauty.camera.R;
import app.resources.StyleableAttrs;
import compat.DrawableUtils;

public class FastBarRecyclerView extends RecyclerView {
	/**
	 * Extra space reserved at the top of the list
	 */
	private int paddingTopHeight;
	/**
	 * Extra space reserved at the bottom of the list
	 */
	private int paddingBottomHeight;

	/**
	 * Whether the user has touched the fast scroll view with the intention of
	 * dragging it.
	 */
	private boolean isThumbPress;
	/**
	 * Vertical offset of the scroll bar thumb
	 */
	private float yScrollOffset = 0;

	/**
	 * Y of the previous event in the current gesture; it is set on ACTION_DOWN and advanced on
	 * each ACTION_MOVE, so drag deltas are measured step by step rather than from the press point.
	 */
	private float touchY;

	// The scroll bar thumb drawable.
	private Drawable scrollBarIcon;

	// Icon for jumping to the top of the list
	private Drawable fastScrollTopIcon;

	// Icon for jumping to the bottom of the list
	private Drawable fastScrollBottomIcon;

	/**
	 * Background drawn behind the section name while the thumb is held.
	 */
	private Drawable toastBg;

	// Scrollbar width and height, fast scroll icon size
	private int scrollBarWidth, scrollBarHeight, fastIconSize;

	// Spacing of the scroll to top and bottom icons
	private int fastIconPadding;

	// The RectF rectangle is used to determine whether the thumb is pressed
	private RectF mRangeRectf;

	// Bounds of the group name toast and of the top and bottom icons
	private Rect mTextRectf, mFastTopRect, mFastBottomRect;

	private Paint mTextPaint;
	/**
	 * Fades iconAlpha from 255 to 0 by calling setIconAlpha, which ObjectAnimator finds from the
	 * "IconAlpha" property name.
	 */
	private Animator autoHideAnimator;
	// Listening for a fast scroll icon click event
	private FastScrollClickListener mFastScrollClickListener;
	/**
	 * Stays null until an adapter implementing SectionCallback is set; while it is null, groupName
	 * is never updated and no toast is drawn.
	 */
	private SectionCallback panelGetter;
	// Content height
	private float contentHeight;
	// View height
	private int visualHeight;
	// Whether to enable quick slides
	private boolean fastScrollVisibility = true;
	// Delay before the fast scroll bar hides
	private int iconHideDelayed;
	// Display request count
	private int requestShowCount = 0;

	// Name of the group of the first visible item
	private String groupName;

	// textColor
	private int textColor;
	private boolean alwaysScrollToTop;// Always show the icon to slide to the top
	private boolean alwaysScrollToBottom;// Always show the icon to slide to the bottom
	/**
	 * When set, the matching height is taken out of the thumb track and shifts the thumb or jump
	 * icons; the stored heights are kept even while a flag is false.
	 */
	private boolean isPaddingTop, isPaddingBottom;

	public interface FastScrollClickListener {
	}

	public FastBarRecyclerView(Context context) {
		this(context, null);
	}

	public FastBarRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public FastBarRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	/**
	 * Places the toast left of the thumb: the right edge sits half a thumb width left of the
	 * thumb, the width is the text plus 12dp per side, and the height is the text size plus 8dp
	 * above and below, centred on the thumb. E.g. with the thumb left at 900, scrollBarWidth 100,
	 * a 120px name and 12dp = 36px, right is 850 and left is 850 - 120 - 72 = 658.
	 */
	private void calculateTextRect() {
		int horizontalPadding = DensityUtil.dip2px(getContext(), 12);
		int verticalPadding = DensityUtil.dip2px(getContext(), 8);
		mTextRectf.left = (int) (mRangeRectf.left - scrollBarWidth / 2 - mTextPaint.measureText(groupName)
				- horizontalPadding * 2);
		mTextRectf.top = (int) (mRangeRectf.centerY() - mTextPaint.getTextSize() / 2 - verticalPadding);
		mTextRectf.right = (int) (mRangeRectf.left - scrollBarWidth / 2);
		mTextRectf.bottom = (int) (mRangeRectf.centerY() + mTextPaint.getTextSize() / 2 + verticalPadding);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children so the overlay sits on top of the items.
		drawRange(canvas);
	}

	private void drawRange(Canvas canvas) {
		if (canvas == null || scrollBarIcon == null) {
			return; // Do not Draw
		}
		if (!fastScrollVisibility) {
			return;
		}
		// Clamps the thumb so its bottom never passes the view's bottom edge; the top padding is
		// added after the clamp.
		int top = Math.min((int) yScrollOffset, getHeight() - scrollBarHeight);
		if (isPaddingTop)
			top += paddingTopHeight;
		scrollBarIcon.setBounds(getWidth() - scrollBarWidth, top, getWidth(), scrollBarHeight + top);
		// The drawn bounds become the touch target, so hit tests use the thumb position from the
		// last frame.
		mRangeRectf.set(scrollBarIcon.getBounds());
		scrollBarIcon.setAlpha(iconAlpha);
		scrollBarIcon.draw(canvas);

		// Scroll to top / bottom icon
		if (showBottomIcon() && yScrollOffset < visualHeight - scrollBarHeight) {
			// showBottomIcon and showTopIcon always disagree, so at most one icon is drawn; each
			// is skipped when the thumb is already at the matching end of the track (at its end,
			// or at zero).
			fastScrollBottomIcon.setBounds(mFastBottomRect);
			fastScrollBottomIcon.setAlpha(iconAlpha);
			fastScrollBottomIcon.draw(canvas);
		} else if (showTopIcon() && yScrollOffset > 0) {
			fastScrollTopIcon.setBounds(mFastTopRect);
			fastScrollTopIcon.setAlpha(iconAlpha);
			fastScrollTopIcon.draw(canvas);
		}

		// Show text
		if (!TextUtils.isEmpty(groupName) && isThumbPress) {
			// Recomputed every frame because both the thumb position and the text width can
			// change.
			calculateTextRect();
			toastBg.setBounds(mTextRectf);
			toastBg.draw(canvas);

			mTextPaint.setColor(textColor);
			// Align.CENTER makes centerX the horizontal anchor; the baseline comes from the rect's
			// vertical centre so the text sits centred in the toast.
			canvas.drawText(groupName, mTextRectf.centerX(),
					DensityUtil.getTextBaseline(mTextPaint, mTextRectf.centerY()), mTextPaint);
		}
	}

	@SuppressLint("AnimatorKeep")
	public void setIconAlpha(int iconAlpha) {
		if (this.iconAlpha != iconAlpha) {
			this.iconAlpha = iconAlpha;
			invalidate();
		}
	}

	private void init(Context context, AttributeSet attrs) {
		setVerticalScrollBarEnabled(false); // Turn off internal scrollbar
		mRangeRectf = new RectF();
		mTextRectf = new Rect();
		mFastTopRect = new Rect();
		mFastBottomRect = new Rect();
		// Attribute values are read before recycle; any drawable not supplied there falls back to
		// a bundled default below.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.fastBarRecyclerView);
		scrollBarWidth = typedArray.getInteger(7, DensityUtil.dip2px(getContext(), 34));
		scrollBarHeight = typedArray.getInteger(4, DensityUtil.dip2px(getContext(), 48));
		scrollBarIcon = typedArray.getDrawable(5);
		fastScrollTopIcon = typedArray.getDrawable(3);
		fastScrollBottomIcon = typedArray.getDrawable(1);
		fastScrollBottomIcon = typedArray.getDrawable(1);
		fastIconSize = typedArray.getInt(2, DensityUtil.dip2px(getContext(), 36));
		iconHideDelayed = typedArray.getInteger(6, 1500);
		float mTextSize = typedArray.getFloat(10, getResources().getDimension(R.dimen.font_size_middle));
		textColor = typedArray.getColor(9, getResources().getColor(R.color.fonts_black_color));
		toastBg = typedArray.getDrawable(8);
		alwaysScrollToTop = typedArray.getBoolean(0, false);
		typedArray.recycle();

		// Scroll events drive the thumb position, the section title and the fade-in.
		addOnScrollListener(onScrollListener);

		if (scrollBarIcon == null) {
			scrollBarIcon = DrawableUtils.getDrawable(getContext(), R.drawable.scroll_bar_thumb);
		}
		if (fastScrollTopIcon == null) {
			fastScrollTopIcon = DrawableUtils.getDrawable(getContext(), R.drawable.fast_scroll_top);
		}
		if (fastScrollBottomIcon == null) {
			fastScrollBottomIcon = DrawableUtils.getDrawable(getContext(), R.drawable.fast_scroll_bottom);
		}
		if (toastBg == null) {
			toastBg = DrawableUtils.getDrawable(getContext(), R.drawable.scroll_toast_bg);
		}
		// Hiding effect
		autoHideAnimator = ObjectAnimator.ofInt(FastBarRecyclerView.this, "IconAlpha", 255, 0);
		// Linear 150 ms fade; iconHideDelayed sets how long the bar waits before it starts.
		autoHideAnimator.setInterpolator(new LinearInterpolator());
		autoHideAnimator.setDuration(150);
		autoHideAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
			}
		});

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(textColor);
		mTextPaint.setTextSize(mTextSize);

		fastIconPadding = DensityUtil.dip2px(getContext(), 8);
		// paddingTopHeight starts equal to paddingBottomHeight; both are ignored until
		// isPaddingTop or isPaddingBottom is set.
		paddingBottomHeight = (int) getResources().getDimension(R.dimen.bottom_operation_height);
		paddingTopHeight = paddingBottomHeight;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Runs on every layout, centring both icons horizontally: with width 1080 and fastIconSize
		// 108, left is 486 and right is 594. mFastTopRect sits fastIconPadding above the bottom
		// edge, raised by paddingBottomHeight when that flag is set. mFastBottomRect sits
		// fastIconPadding below the top edge, lowered by paddingTopHeight when that flag is set.
		super.onLayout(changed, l, t, r, b);
		visualHeight = getMeasuredHeight();
		int mContentWidth = getMeasuredWidth();
		int mLeft = (mContentWidth - fastIconSize) / 2;
		int mRight = (mContentWidth + fastIconSize) / 2;

		if (isPaddingBottom) {
			mFastTopRect.set(mLeft, visualHeight - fastIconSize - fastIconPadding - paddingBottomHeight, mRight,
					visualHeight - fastIconPadding - paddingBottomHeight);
		} else {
			mFastTopRect.set(mLeft, visualHeight - fastIconSize - fastIconPadding, mRight,
					visualHeight - fastIconPadding);
		}

		if (isPaddingTop) {
			mFastBottomRect.set(mLeft, fastIconPadding + paddingTopHeight, mRight,
					fastIconSize + fastIconPadding + paddingTopHeight);
		} else {
			mFastBottomRect.set(mLeft, fastIconPadding, mRight, fastIconSize + fastIconPadding);
		}
	}

	public void setAlwaysScrollToTop(boolean alwaysScrollToTop) {
		// Selects the top icon unless alwaysScrollToBottom is also set, which takes precedence.
		this.alwaysScrollToTop = alwaysScrollToTop;
	}

	public void setAlwaysScrollToBottom(boolean alwaysScrollToBottom) {
		// Selects the bottom icon regardless of the other flag and the app setting.
		this.alwaysScrollToBottom = alwaysScrollToBottom;
	}

	private boolean showBottomIcon() {
		// If alwaysScrollToBottom is set, this is true; otherwise, if alwaysScrollToTop is set, it
		// is false; otherwise the app's isBottomToTopSlide setting decides. showTopIcon is its
		// exact negation.
		return alwaysScrollToBottom || (AppSettings.getInstance().isBottomToTopSlide() && !alwaysScrollToTop);
	}

	private boolean showTopIcon() {
		return !alwaysScrollToBottom && (alwaysScrollToTop || !AppSettings.getInstance().isBottomToTopSlide());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// Recorded for every press, so the first ACTION_MOVE delta starts from the press
			// point.
			touchY = e.getY();
			// The thumb reacts only while visible.
			if (mRangeRectf.contains(e.getX(), e.getY()) && iconAlpha > 0) {
				// Click on the thumb for sliding

				isThumbPress = true;
				// Cancels a pending fade so the bar stays visible for the whole drag.
				removeCallbacks(autoHideDelayed);
				// Take the whole gesture so the release always reaches onTouchEvent.
				return true;
			}

			// !showBottomIcon() equals showTopIcon(), so only the selected icon responds; a tap on
			// it jumps without animation and consumes the gesture.
			if (!showBottomIcon() && fastScrollVisibility && mFastTopRect.contains((int) e.getX(), (int) e.getY())
					&& iconAlpha > 0) {
				scrollToPosition(0);
				return true;
			} else if (showBottomIcon() && fastScrollVisibility && mFastBottomRect.contains((int) e.getX(), (int) e.getY())
					&& iconAlpha > 0) {
				scrollToPosition(getAdapter().getItemCount() - 1);
				return true;
			}
		}
		return super.onInterceptTouchEvent(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {

		switch (e.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Delta since the previous event in this gesture.
				float deltaY = ((e.getY() - touchY));
				touchY = e.getY();
				if (isThumbPress) {
					int paddingHeight = (isPaddingTop ? paddingTopHeight : 0) + (isPaddingBottom ? paddingBottomHeight : 0);
					// Turns the finger's move into a fraction of the thumb track, then into pixels
					// of scrollable content. E.g. with a 2000 view, a 150 thumb and no padding,
					// the track is 1850; a 37px drag gives offset 0.02, and with contentHeight
					// 50000, delta = 48000 * 0.02 = 960.
					float offset = deltaY / (visualHeight - scrollBarHeight - paddingHeight);
					int delta = (int) ((contentHeight - visualHeight) * offset);
					// Large jumps go by position instead: the same fraction of the item count is
					// added to the first visible position and clamped. A layout manager that is
					// not a LinearLayoutManager throws ClassCastException here, and the code falls
					// back to scrollBy.
					if (Math.abs(delta) > 2000) {
						try {
							int count = getAdapter().getItemCount();
							int position = (int) (((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition() + offset * count);
							// The upper bound is the last position, count - 1.
							scrollToPosition(MathUtils.clamp(position, 0, count - 1));
						} catch (Exception ex) {
							scrollBy(0, delta);
						}
					} else {
						scrollBy(0, delta);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Touch released or cancelled, release the thumb
				isThumbPress = false;
				// Redraws so the toast disappears once the thumb is released.
				invalidate();
				// The fade is scheduled only when the bar is fully shown.
				if (iconAlpha == 255) {
					removeCallbacks(autoHideDelayed);
					postDelayed(autoHideDelayed, iconHideDelayed);
				}
				break;
		}
		// While the thumb is held, the short-circuit skips super.onTouchEvent, so the list's own
		// drag handling doesn't also move the content.
		return isThumbPress || super.onTouchEvent(e);
	}

	private final Runnable autoHideDelayed = () -> {
		// Skipped while the thumb is held; resetting the count makes the next fade-in wait for
		// several scroll events again.
		if (!isThumbPress) {
			requestShowCount = 0;
			autoHideAnimator.start();
		}
	};

	/**
	 * Clears the count once scroll events stop for 500 ms, so brief isolated scrolls don't reveal
	 * the bar.
	 */
	private final Runnable autoResetRunnable = () -> requestShowCount = 0;

	private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			Context context = getContext();
			// Glide.with rejects a destroyed Activity, so state changes that arrive after
			// destruction are ignored.
			if (context instanceof Activity) {
				if (((Activity) context).isDestroyed()) {
					return;
				}
			}
			// Image loads pause while a fling settles and resume on dragging or idle.
			if (newState == SCROLL_STATE_SETTLING) {
				Glide.with(getContext()).pauseRequests();
			} else {
				Glide.with(getContext()).resumeRequests();
			}

		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			// Range and offset are re-read on each scroll event.
			contentHeight = computeVerticalScrollRange();
			float per = computeVerticalScrollOffset();
			int paddingHeight = 0;
			if (isPaddingBottom)
				paddingHeight += paddingBottomHeight;
			if (isPaddingTop)
				paddingHeight += paddingTopHeight;
			// Scales the content offset onto the thumb track. E.g. with a track of 1850, an offset
			// of 24000 and contentHeight 50000 in a 2000 view, the result is 1850 * 24000 / 48000
			// = 925.
			yScrollOffset = (visualHeight - scrollBarHeight - paddingHeight) * per / (contentHeight - visualHeight);

			if (panelGetter != null) {
				// The title of the first visible item's section, shown in the toast while
				// dragging.
				groupName = panelGetter.getSectionTitle(((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());
			}

			showScrollBar();
		}
	};

	private void showScrollBar() {
		// Only show the bar after several scroll events and when the content is scrollable
		if (!(requestShowCount > 2 && visualHeight > 0 && contentHeight > visualHeight)) {
			requestShowCount++;
			removeCallbacks(autoResetRunnable);
			postDelayed(autoResetRunnable, 500);
			return;
		}
		setIconAlpha(0xFF);
		removeCallbacks(autoResetRunnable);
		removeCallbacks(autoHideDelayed);
		postDelayed(autoHideDelayed, iconHideDelayed);
	}

	/**
	 * Set Header and Footer Panel Getter
	 */
	@Override
	public void setAdapter(Adapter adapter) {
		super.setAdapter(adapter);
		// The section name for the toast comes from the adapter only if it implements
		// SectionCallback; a later adapter without it keeps the previous getter.
		if (adapter instanceof SectionCallback) {
			panelGetter = (SectionCallback) adapter;
		}
	}

	public boolean isThumbPress() {
		return isThumbPress;
	}

	public void setFastScrollClickListener(FastScrollClickListener listener) {
	}

	public void setPaddingTopHeight(int paddingTopHeight) {
		// Sets the height and turns the padding on; needPaddingTop can later switch it off and
		// keep the height. The icon rectangles pick this up at the next layout.
		this.paddingTopHeight = paddingTopHeight;
		isPaddingTop = true;
	}

	public void setPaddingBottomHeight(int paddingBottomHeight) {
		// Same as the top setter, for the bottom padding.
		this.paddingBottomHeight = paddingBottomHeight;
		isPaddingBottom = true;
	}

	public void setFastScrollVisibility(boolean ver) {
		// When false, drawRange draws nothing and the jump icons ignore taps.
		this.fastScrollVisibility = ver;
	}

	public void needPaddingTop(boolean needPaddingTop) {
		this.isPaddingTop = needPaddingTop;
	}

	public void needPaddingBottom(boolean needPaddingBottom) {
		this.isPaddingBottom = needPaddingBottom;
	}

	@Override
	public void stopNestedScroll() {
		// Keeps the nested-scroll session open while the thumb is being dragged.
		if (isThumbPress) return;
		super.stopNestedScroll();
	}

	@Override
	public void stopNestedScroll(int type) {
		if (isThumbPress) return;
		super.stopNestedScroll(type);
	}

	/**
	 * Starts at 0, so the bar is invisible and ignores touches until showScrollBar first raises
	 * it.
	 */
	private int iconAlpha = 0;
}
