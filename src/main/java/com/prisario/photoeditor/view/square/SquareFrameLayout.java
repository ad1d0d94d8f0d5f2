/*
 * Lays out children as a FrameLayout, but can route measuring through a size calculator read from
 * the view's XML attributes; when SquareSizeFactory returns none, the stock FrameLayout measure
 * runs unchanged.
 */
package com.prisario.photoeditor.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.welmerix.common.view.square.SquareSizeFactory;

public class SquareFrameLayout extends FrameLayout {

  private final SquareSizeFactory.SquareSizeCalculator square;

  public SquareFrameLayout(Context context) {
    this(context, null);
  }

  public SquareFrameLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    square = SquareSizeFactory.fromAttributes(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (square == null) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } else {
      // getDefaultSize gives the spec's size for EXACTLY and AT_MOST and 0 for UNSPECIFIED;
      // storing it first lets the calculator read it back through getMeasuredWidth and
      // getMeasuredHeight.
      int measureWidth = getDefaultSize(0, widthMeasureSpec);
      int measureHeight = getDefaultSize(0, heightMeasureSpec);
      setMeasuredDimension(measureWidth, measureHeight);
      int[] measure = square.calculateSize(getMeasuredWidth(), getMeasuredHeight());
      super.onMeasure(measure[0], measure[1]);
    }
  }
}
