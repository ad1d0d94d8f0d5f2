/*
 * Shows toasts from any thread, moving to the main thread through TaskDispatcher when needed. Each
 * new toast from replaceToast cancels the one kept in currentToast. On Android N_MR1 and later,
 * each toast's internal handler is swapped by reflection for SafeHandler, which swallows
 * exceptions raised while messages are dispatched. Most public methods are aliases that forward to
 * showShortToast, showLongToast or the showToast that takes a duration. showToastRepeatedly alone
 * bypasses currentToast and shows one long toast twice.
 */
package com.mirezo.library;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public abstract class ToastUtil
{
	/**
	 * The last toast made by replaceToast. It is only touched on the main thread and is cancelled
	 * before the next one is created.
	 */
	public static Toast currentToast;

	/**
	 * 显示toast
	 */
	public static void showToast(final Context context, final int resId, final int duration)
	{
		// The string resource is looked up on the calling thread, before any move to the main
		// thread.
		showToastOnUiThread(context, duration, context.getResources().getString(resId));
	}

	public static void showLongToast(final Context context, final int resId)
	{
		showToastOnUiThread(context, Toast.LENGTH_LONG, context.getResources().getString(resId));
	}

	/**
	 * 显示长时toast，并在延迟后再次显示
	 *
	 * @param duration 再次显示前的延迟（毫秒）
	 */
	public static void showToastRepeatedly(final Context context, final int resId, final int duration)
	{
		// Off the main thread, the whole call is reposted to the main thread and this call
		// returns, so the toast is built on the main looper.
		if (Thread.currentThread() != Looper.getMainLooper().getThread())
		{
			TaskDispatcher.getInstance().post(new Runnable()
			{
				@Override
				public void run()
				{
					showToastRepeatedly(context, resId, duration);
				}
			});
			return;
		}
		final Toast toast = Toast.makeText(context, context.getString(resId), Toast.LENGTH_LONG);
		wrapToastHandler(toast);
		toast.show();
		// The second show happens after duration milliseconds on the same toast. Here duration is
		// a delay, not a Toast length.
		TaskDispatcher.getInstance().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				toast.show();
			}
		}, duration);
	}

	public static void showLongToast(final Context context, final CharSequence text)
	{
		showToastOnUiThread(context, Toast.LENGTH_LONG, text);
	}

	public static void showShortToast(final Context context, final int resId)
	{
		showToastOnUiThread(context, Toast.LENGTH_SHORT, context.getResources().getString(resId));
	}

	public static void showShortToast(final Context context, final CharSequence text)
	{
		showToastOnUiThread(context, Toast.LENGTH_SHORT, text);
	}

	public static void showToastOnUiThread(final Context context, final int duration, final CharSequence text)
	{
		if (Thread.currentThread() == Looper.getMainLooper().getThread())
		{
			replaceToast(context, duration, text);
		} else
		{
			TaskDispatcher.getInstance().post(new Runnable()
			{

				@Override
				public void run()
				{
					replaceToast(context, duration, text);
				}
			});
		}
	}

	private static void replaceToast(Context context, int duration, CharSequence text)
	{
		if (currentToast != null)
		{
			currentToast.cancel();
		}
		// The toast is created from the application context with empty text. It is wrapped first,
		// then given the requested duration and text just before show.
		currentToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
		wrapToastHandler(currentToast);
		currentToast.setDuration(duration);
		currentToast.setText(text);
		currentToast.show();
	}

	/**
	 * 包装 Toast.TN 中的 Handler，吞掉分发消息时抛出的异常，避免崩溃。
	 */
	private static class SafeHandler extends Handler
	{
		/**
		 * The toast's original handler, which does the real message handling.
		 */
		private Handler target;
		public SafeHandler(Handler target)
		{
			this.target = target;
		}
		@Override
		public void dispatchMessage(Message msg)
		{
			try
			{
				// super.dispatchMessage sends the message to its callback or to handleMessage
				// below, which forwards it to the wrapped handler.
				super.dispatchMessage(msg);
			} catch (Exception e)
			{
				//擒获异常，避免崩溃
			}
		}
		@Override
		public void handleMessage(Message msg)
		{
			//需要委托给原Handler执行
			target.handleMessage(msg);
		}
	}
	public static void wrapToastHandler(Toast toast)
	{
		// Below N_MR1 the toast is left with its own handler.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)
			return;
		try
		{
			//获取mTN成员
			Field tnField = Toast.class.getDeclaredField("mTN");
			tnField.setAccessible(true);
			//获取mTN中的mHandler成员
			Field handlerField = tnField.getType().getDeclaredField("mHandler");
			handlerField.setAccessible(true);
			// Reads this toast's TN object and its handler, then installs a SafeHandler around
			// that handler. Any reflection failure leaves the toast as it was and is ignored.
			Object tn = tnField.get(toast);
			Handler originHandler = (Handler)handlerField.get(tn);
			//替换原来的Handler
			handlerField.set(tn, new SafeHandler(originHandler));
		} catch (Exception e)
		{
		}
	}

	public static void showToast(final Context context, final int resId)
	{
		showShortToast(context, resId);
	}

	public static void showToast(final Context context, final CharSequence text)
	{
		showShortToast(context, text);
	}

	public static void show(final Context context, final int resId)
	{
		showShortToast(context, resId);
	}

	public static void show(final Context context, final CharSequence text)
	{
		showShortToast(context, text);
	}

	public static void show(final Context context, final int resId, final int duration)
	{
		showToast(context, resId, duration);
	}

	public static void showTimedToast(final Context context, final int resId, final int duration)
	{
		showToast(context, resId, duration);
	}

	public static void showText(final Context context, final CharSequence text)
	{
		showShortToast(context, text);
	}

	public static void showToastText(final Context context, final CharSequence text)
	{
		showShortToast(context, text);
	}

	public static void showTextToast(final Context context, final CharSequence text)
	{
		showShortToast(context, text);
	}

	public static void showMessage(final Context context, final CharSequence text)
	{
		showShortToast(context, text);
	}

	public static void showShortMessage(final Context context, final CharSequence text)
	{
		showShortToast(context, text);
	}

	public static void showTextRes(final Context context, final int resId)
	{
		showShortToast(context, resId);
	}

	public static void showToastRes(final Context context, final int resId)
	{
		showShortToast(context, resId);
	}

	public static void showRes(final Context context, final int resId)
	{
		showShortToast(context, resId);
	}

	public static void showResource(final Context context, final int resId)
	{
		showShortToast(context, resId);
	}

	public static void showWarning(final Context context, final int resId)
	{
		showShortToast(context, resId);
	}

	public static void showErrorToast(final Context context, final int resId)
	{
		showShortToast(context, resId);
	}

	public static void showLong(final Context context, final int resId)
	{
		showLongToast(context, resId);
	}
}
