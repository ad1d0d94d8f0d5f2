/*
 * Wraps an Android PopupWindow around a FrameLayout that holds a view inflated by the subclass,
 * and keeps a static list of showing popups so activities can dismiss them. The constructor builds
 * the window and container and can inflate content through onCreateView then onBindView. show
 * applies window attributes once, registers this as the dismiss listener, lets the subclass place
 * the window, then adds the popup to the list. Activities forward touch-down and back-key events
 * to the static dispatch methods, which dismiss the newest popup of that activity. A normal
 * dismissal leaves the list through onDismiss, while PopupDismisser clears the listener and calls
 * onPopupDismiss itself.
 */
package com.prisario.base.popup;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.prisario.base.activity.BActivity;
import com.mirezo.library.CollectionUtil;
import com.mirezo.library.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 
 * 封装的PopupWindow
 * 
 *
 */
public abstract class BasePopupWindow implements PopupWindow.OnDismissListener {
	public static final String TAG = "BasePopupWindow";
	protected BActivity mActivity;
	protected PopupWindow mPopupWindow;
	protected FrameLayout mContentView;
	/**
	 * Set by the first show so the window attributes are applied only once per instance.
	 */
	protected boolean mAttributeInit = false;

	/**
	 * Static and shared by all activities; entries keep show order, so the dispatch methods treat
	 * the last entry as the topmost popup.
	 */
	private final static List<BasePopupWindow> mMenus = new ArrayList<BasePopupWindow>();

	/**
	 * Used as a removeIf filter: returning true both dismisses the popup and tells the caller to
	 * drop it from the list.
	 */
	protected static class PopupDismisser implements CollectionUtil.ItemFilter {
		private final Activity activity;

		public PopupDismisser(Activity activity) {
			this.activity = activity;
		}

		@Override
		public boolean test(Object item) {
			return dismissFor((BasePopupWindow) item);
		}

		public boolean dismissFor(BasePopupWindow menu) {
			// A null entry is never matched. A null activity matches every popup, which is how the
			// no-argument releasePopupWindow clears them all.
			boolean dismiss = menu != null;
			if (dismiss && activity != null) {
				dismiss = menu.mActivity == activity;
			}
			if (dismiss) {
				try {
					/**
					 * dismiss 调用onDismiss PopupWindow.OnDismissListener.这里取消掉,手动调用
					 */
					menu.mPopupWindow.setOnDismissListener(null);
					menu.mPopupWindow.dismiss();
					menu.onPopupDismiss();
				} catch (Exception e) {
					Logger.error(TAG, e);
				}
			}
			return dismiss;
		}
	}

	/**
	 * Duplicates are ignored, so showing a popup that is already listed keeps its original
	 * position in the stack order.
	 */
	public static synchronized void add(BasePopupWindow menu) {
		if (!mMenus.contains(menu)) {
			mMenus.add(menu);
		}
	}

	/**
	 * Passing initView as false lets a subclass call initAfterConstructor later, because
	 * overridable onCreateView and onBindView would otherwise run before the subclass's own field
	 * initializers.
	 */
	public BasePopupWindow(final BActivity activity, boolean initView) {
		this.mActivity = activity;
		this.mPopupWindow = new PopupWindow(mActivity);
		this.mContentView = new FrameLayout(activity);
		if (initView) {
			initAfterConstructor();
		}
	}

	protected void initAfterConstructor() {
		// The default onCreateView inflates against mContentView for layout params without
		// attaching, so the view is added here explicitly.
		View v = onCreateView(mActivity.getLayoutInflater(), mContentView);
		mContentView.addView(v);
		onBindView(v);
	}

	/**
	 * The null-activity dismisser matches every non-null popup, so this dismisses and clears the
	 * popups of all activities.
	 */
	public static void releasePopupWindow() {
		CollectionUtil.removeIf(mMenus, new PopupDismisser(null));
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

	protected void onPopupShow() {
		add(this);
	}

	protected int[] getLocation(View v) {
		return new int[] { 0, 0 };
	}

	protected void onPopupDismiss() {
	}

	/**
	 * Called after the attributes and listener are set; the subclass decides where and how the
	 * window appears.
	 */
	protected abstract void showPopupWindow(View v);

	public void show(View v) {
		// The window attributes are applied only on the first show, so values the getters return
		// later are ignored. The dismiss listener is set on every show, as the dismisser clears it.
		if (!mAttributeInit) {
			mAttributeInit = true;
			mPopupWindow.setContentView(mContentView);
			mPopupWindow.setWidth(getWidth());
			mPopupWindow.setHeight(getHeight());
			mPopupWindow.setFocusable(isFocusable());
			mPopupWindow.setOutsideTouchable(isOutsideTouchable());
			mPopupWindow.setBackgroundDrawable(getBackgroundDrawable());
			mPopupWindow.setAnimationStyle(getAnimationStyle());
		}
		mPopupWindow.setOnDismissListener(this);
		showPopupWindow(v);
		// Registration happens after showing; a subclass overriding onPopupShow must call super or
		// the popup is skipped by the touch and back dispatch.
		onPopupShow();
	}

	protected abstract int getLayoutId();

	protected abstract Drawable getBackgroundDrawable();

	protected abstract int getAnimationStyle();

	protected abstract void onBindView(View v);

	protected boolean isFocusable() {
		return true;
	}

	protected boolean isOutsideTouchable() {
		return true;
	}

	protected int getWidth() {
		return LinearLayout.LayoutParams.WRAP_CONTENT;
	}

	protected int getHeight() {
		return LinearLayout.LayoutParams.WRAP_CONTENT;
	}

	protected int getGravity() {
		return Gravity.START | Gravity.TOP;
	}

	protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
		return inflater.inflate(getLayoutId(), parent, false);
	}

	@Override
	public final void onDismiss() {
		// Removes only this instance, compared by identity, then runs the subclass hook. The
		// method is final, so subclasses react through onPopupDismiss.
		CollectionUtil.removeIf(mMenus, item -> item == BasePopupWindow.this);
		onPopupDismiss();
	}

	/**
	 * Only ACTION_DOWN is handled. The list is walked from the end, and only the first popup owned
	 * by the activity is dismissed, so one popup closes per touch. Example: list [A(act1),
	 * B(act2), C(act1)] with act1 closes C and returns true; A stays until the next touch.
	 */
	public static boolean dispatchTouchEvent(Activity activity, MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && !mMenus.isEmpty()) {
			PopupDismisser dismisser = new PopupDismisser(activity);
			for (ListIterator<BasePopupWindow> iterator = mMenus.listIterator(mMenus.size()); iterator.hasPrevious(); ) {
				if (dismisser.dismissFor(iterator.previous())) {
					iterator.remove();
					return true;
				}
			}
		}
		return false;
	}

	public static boolean dispatchKeyDown(Activity activity, int keyCode) {
		// Same newest-first rule as the touch case, applied to the back key; true means a popup
		// consumed the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && !mMenus.isEmpty()) {
			PopupDismisser dismisser = new PopupDismisser(activity);
			for (ListIterator<BasePopupWindow> iterator = mMenus.listIterator(mMenus.size()); iterator.hasPrevious(); ) {
				if (dismisser.dismissFor(iterator.previous())) {
					iterator.remove();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Dismisses and removes every listed popup that belongs to the given activity, leaving those
	 * of other activities.
	 */
	public static void releasePopupWindow(Activity activity) {
		CollectionUtil.removeIf(mMenus, new PopupDismisser(activity));
	}
}
