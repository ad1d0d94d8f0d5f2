/*
 * Hides or shows the soft keyboard through InputMethodManager. When no view is given, it falls
 * back to the activity's content view or its focused view. Showing is delayed by 400 ms, posted
 * either on the view itself or through TaskDispatcher. hideSoftInput and showSoftInput only
 * forward to these two methods.
 */
package com.mirezo.library;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public abstract class KeyboardUtils
{

	public static void hideKeyboard(final View view, Context context)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view != null)
		{
			// The window token picks the window whose keyboard is hidden. With a null view and a
			// context that is not an Activity, nothing is hidden.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} else if (context instanceof Activity)
		{
			View decorView = ((Activity) context).findViewById(android.R.id.content);
			if (decorView != null)
				imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
		}
	}


	public static void showKeyboard(final View view, Context context)
	{
		final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view != null)
		{
			view.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// Focus is requested before showSoftInput, because the input method shows only
					// for a view that has focus.
					view.requestFocus();
					imm.showSoftInput(view, 0);
				}
			}, 400L);

		} else
		{
			// A non-Activity context leaves activity null. The target then stays null when
			// showSoftInput runs.
			final Activity activity = context instanceof Activity ? (Activity) context : null;
			TaskDispatcher.getInstance().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// The view is null on this branch, so an activity's focused view or content
					// view is used as the target.
					View target = view;
					if (activity != null)
					{
						target = activity.getCurrentFocus();
						if (target == null)
							target = activity.findViewById(android.R.id.content);
					}
					imm.showSoftInput(target, 0);
				}
			}, 400L);
		}
	}

	public static void hideSoftInput(final View view, Context context)
	{
		hideKeyboard(view, context);
	}

	public static void showSoftInput(final View view, Context context)
	{
		showKeyboard(view, context);
	}
}
