package com.mirezo.library;

import android.content.Context;

/**
 * ToastUtil's toasts under the name most callers use; each replaces the one shown before.
 */
public abstract class ToastUtils extends ToastUtil
{
	public static void showShortToastRes(final Context context, final int resId)
	{
		showShortToast(context, resId);
	}
}
