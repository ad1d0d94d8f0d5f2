/*
 * Wraps a scrollable child inside a ViewPager2 and decides, per gesture, whether the pager may
 * take the touches. On ACTION_DOWN it collects the scrolling descendants under the finger and
 * blocks parent interception if any can scroll along the pager's axis. On ACTION_MOVE, once
 * movement passes the touch slop, it lifts the block for perpendicular drags and, for parallel
 * ones, keeps it only if some touched child can still scroll that way. It intercepts nothing
 * itself beyond what FrameLayout does.
 */
package com.prisario.photoeditor.view.viewpager;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import java.util.HashSet;
import java.util.Iterator;

public final class NestedScrollableHost extends FrameLayout {

  private float initialX, initialY;

  /**
   * Initialised after the superclass constructor, so getContext() is already valid here; the value
   * is in pixels.
   */
  private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

  /**
   * Filled on each ACTION_DOWN and read on the following moves; it is not cleared when a gesture
   * ends.
   */
  private HashSet<View> touchViewSet = new HashSet<>();

  public NestedScrollableHost(Context context) {
    super(context);
  }

  public NestedScrollableHost(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private boolean canChildScroll(View child, int orientation, float delta) {
    // A positive delta (finger moving right or down) maps to direction -1, asking whether content
    // can scroll back toward its start; orientations 0 and 1 match ViewPager2's horizontal and
    // vertical values.
    int direction = (int) -Math.signum(delta);
    switch (orientation) {
      case 0:
        return child.canScrollHorizontally(direction);
      case 1:
        return child.canScrollVertically(direction);
      default:
        throw new IllegalArgumentException();
    }
  }

  private final ViewPager2 getParentViewPager() {
    // Walk up the view hierarchy until a ViewPager2 or a non-View parent is found
    ViewParent vp = getParent();
    View p = vp instanceof View ? (View) vp : null;
    while (p != null && !(p instanceof ViewPager2)) {
      vp = p.getParent();
      p = vp instanceof View ? (View) vp : null;
    }
    return p instanceof ViewPager2 ? (ViewPager2) p : null;
  }

  private HashSet<View> getScrollChildSet() {
    HashSet<View> hashSet = new HashSet<>();
    getScrollChildView(hashSet, this);
    return hashSet;
  }

  /**
   * Matching views are still descended into, so scrollers nested inside a RecyclerView or
   * ScrollView are collected too; the host itself is never added.
   */
  private void getScrollChildView(HashSet<View> hashSet, ViewGroup viewGroup) {
    int childCount = viewGroup.getChildCount();
    if (childCount <= 0) {
      return;
    }
    int i = 0;
    do {
      View childAt = viewGroup.getChildAt(i);
      if (childAt instanceof RecyclerView || childAt instanceof ViewPager2
          || childAt instanceof ViewPager || childAt instanceof ScrollView
          || childAt instanceof HorizontalScrollView
          || childAt instanceof NestedScrollView) {
        hashSet.add(childAt);
      }
      if (childAt instanceof ViewGroup) {
        getScrollChildView(hashSet, (ViewGroup) childAt);
      }
      i++;
    } while (i < childCount);
  }

  private void handleInterceptTouchEvent(MotionEvent e) {
    ViewPager2 parentViewPager = getParentViewPager();
    Integer orientation = parentViewPager == null ? null : Integer.valueOf(parentViewPager.getOrientation());
    // Outside any ViewPager2 the host leaves touch handling alone.
    if (orientation == null) {
      return;
    }
    int pagerOrientation = orientation.intValue();
    if (e.getAction() == MotionEvent.ACTION_DOWN) {
      initialX = e.getX();
      initialY = e.getY();
      touchViewSet.clear();
      Iterator<View> it = getScrollChildSet().iterator();
      while (it.hasNext()) {
        View next = it.next();
        // Hit testing maps each view's bounds into this host's coordinates, the event's, through
        // every parent in between.
        if (touchEventInView(next, e.getX(), e.getY())) {
          touchViewSet.add(next);
        }
      }
      for (View child : touchViewSet) {
        if (canChildScroll(child, pagerOrientation, -1.0f) || canChildScroll(child, pagerOrientation, 1.0f)) {
          // The request travels up through every ancestor ViewGroup, the pager included.
          getParent().requestDisallowInterceptTouchEvent(true);
        }
      }
    } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
      if (touchViewSet.size() == 0) {
        return;
      }
      float dx = e.getX() - initialX;
      float dy = e.getY() - initialY;
      boolean isVpHorizontal = pagerOrientation == RecyclerView.HORIZONTAL;
      // Movement along the pager's axis is weighted by a third: in a horizontal pager, dx 30 and
      // dy 20 give 9.9 against 20, which counts as perpendicular once past the slop.
      float scaledDx = Math.abs(dx) * (isVpHorizontal ? .33f : 1f);
      float scaledDy = Math.abs(dy) * (isVpHorizontal ? 1f : .33f);
      if (scaledDx > touchSlop || scaledDy > touchSlop) {
        if (isVpHorizontal == (scaledDy > scaledDx)) {
          // Gesture is perpendicular, allow all parents to intercept
          getParent().requestDisallowInterceptTouchEvent(false);
        } else {
          // Gesture is parallel, query child if movement in that direction is possible
          boolean canChildScroll = false;
          Iterator<View> it = touchViewSet.iterator();
          while (it.hasNext()) {
            // One touched child able to scroll in the drag direction is enough to keep the block.
            if (canChildScroll(it.next(), pagerOrientation, isVpHorizontal ? dx : dy)) {
              canChildScroll = true;
            }
          }
          // Child can scroll, disallow all parents to intercept
          getParent().requestDisallowInterceptTouchEvent(canChildScroll);
        }
      }
    }
  }

  private boolean touchEventInView(View v, float xPoint, float yPoint) {
    Rect rect = new Rect();
    v.getDrawingRect(rect);
    offsetDescendantRectToMyCoords(v, rect);
    int left = rect.left;
    int top = rect.top;
    int right = rect.right;
    int bottom = rect.bottom;
    // Edges count as inside on all four sides.
    return yPoint >= top && yPoint <= bottom && xPoint >= left && xPoint <= right;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent e) {
    handleInterceptTouchEvent(e);
    return super.onInterceptTouchEvent(e);
  }
}
