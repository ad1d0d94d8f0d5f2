/*
 * Base popup that inflates the subclass layout, sizes itself from that layout or from a fraction
 * of screen width, and resets the activity window's alpha when shown and when dismissed.
 */
package com.prisario.photoeditor.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow {
	protected BaseActivity activity;
	protected ViewGroup view;
	private WindowManager.LayoutParams layoutParams;

	protected abstract int getLayoutId();

	protected abstract void show(View anchor);

	/**
	 * Reads the metrics of the default display through the WindowManager service.
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(metrics);
		return metrics;
	}

	public BasePopupWindow(BaseActivity activity) {
		this.activity = activity;
		// The activity window's attributes are kept so dismiss can restore alpha on the same
		// object.
		layoutParams = activity.getWindow().getAttributes();
		layoutParams.alpha = 1f;
		this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		this.activity.getWindow().setAttributes(layoutParams);

		FrameLayout rootLayout = new FrameLayout(activity);
		// Inflating against a throwaway FrameLayout, without attaching, gives the root view the
		// layout params read from XML, which supply the width and height used below.
		view = (ViewGroup) LayoutInflater.from(activity).inflate(getLayoutId(), rootLayout, false);
		ViewGroup.LayoutParams viewParams = view.getLayoutParams();
		setContentView(view);
		// getLayoutId and onForceWidthScale run inside this constructor, before subclass fields
		// are assigned, so they must not rely on subclass instance state.
		float scale = onForceWidthScale();
		// A scale of -1 keeps the XML width. Otherwise the width is the screen width times the
		// scale, so 0.9 on 1080 px gives 972.
		setWidth(scale != -1 ? (int) (getDisplayMetrics(activity).widthPixels * scale) : viewParams.width);
		setHeight(viewParams.height);
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		setClippingEnabled(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	protected float onForceWidthScale() {
		return -1;
	}

	@Override
	public void dismiss() {
		// Alpha is set back to 1 before the popup itself is dismissed.
		layoutParams.alpha = 1f;
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		activity.getWindow().setAttributes(layoutParams);
		super.dismiss();
	}

}
