/*
 * Configures an Android window's status and navigation bars. It sets bar colours, light or dark
 * icons, drawing behind the bars, immersive and fullscreen modes, the display cutout mode, and the
 * height of a status-bar placeholder view. Most methods read the decor view's system UI visibility
 * bits, set or clear flags through FlagUtils or a bitwise or, and write the bits back. Window
 * flags such as FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are set alongside, so that bar colours take
 * effect. Activity and Window overloads forward down to the Window or View that holds the flags.
 * applyStatusBarStyle and applyBarStyle set up the layout flags first, then finish through
 * setStatusBarStyle or setBarStyle for icon colours.
 */
package com.mirezo.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Insets;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.google.android.gms.ads.internal.overlay.a_2;

/**
 * 状态栏、导航栏相关工具
 */
public abstract class StatusBarUtils
{
	/**
	 * 透明状态栏并设置状态栏字体颜色
	 */
	public static void applyStatusBarStyle(Activity activity, boolean isDarkFont)
	{
		applyStatusBarStyle(activity.getWindow(), isDarkFont);
	}

	public static void applyBarStyle(Activity activity, boolean isDarkStatusBar, int statusBarColor, boolean drawEdgeToEdge, boolean isDarkNavigationBar, int navigationBarColor)
	{
		applyBarStyle(activity.getWindow(), isDarkStatusBar, statusBarColor, drawEdgeToEdge, isDarkNavigationBar, navigationBarColor);
	}

	public static void applyStatusBarStyle(Window window, boolean isDarkFont)
	{
		// A colour of 0 is fully transparent ARGB, so the status bar shows the content drawn under
		// it.
		applyStatusBarStyle(window, isDarkFont, 0);
	}

	public static void applyStatusBarStyle(Window window, boolean isDarkFont, int statusBarColor)
	{
		// 设置 Flag，透明显示
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(statusBarColor);

		// LAYOUT_FULLSCREEN lets content draw under the status bar. LAYOUT_STABLE keeps the insets
		// given to the layout steady while the bars show and hide.
		int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

		// The new flags are ORed into the current ones, so flags set elsewhere, such as immersive
		// mode, are kept.
		option = window.getDecorView().getSystemUiVisibility() | option;
		window.getDecorView().setSystemUiVisibility(option);

		// 设置黑色字体或者白色字体
		setStatusBarStyle(window, isDarkFont, statusBarColor);

	}

	/**
	 * 设置状态栏和导航栏
	 *
	 * @param isDrawEdgeToEdge 是否绘制到状态栏和导航条下
	 */
	public static void applyBarStyle(Window window, boolean isDarkStatusBar, int statusBarColor, boolean isDrawEdgeToEdge, boolean isDarkNavigationBar, int navigationBarColor)
	{
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// Both branches below add LAYOUT_FULLSCREEN. Only edge-to-edge also adds
		// LAYOUT_HIDE_NAVIGATION and clears the translucent navigation flag.
		int setSystemUiFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

		if (!isDrawEdgeToEdge)
		{
			// 布局延伸到状态栏下
			setSystemUiFlag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			// 取消半透明状态栏
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else
		{
			// 布局延伸到状态栏下
			setSystemUiFlag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			// 布局延伸到导航栏下
			setSystemUiFlag |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			// 取消半透明状态栏和导航栏
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		int systemUiVisibility = window.getDecorView().getSystemUiVisibility() | setSystemUiFlag;
		window.getDecorView().setSystemUiVisibility(systemUiVisibility);


		window.setStatusBarColor(statusBarColor);
		// The navigation bar is made transparent here whatever navigationBarColor is. In
		// edge-to-edge mode setBarStyle later applies navigationBarColor; otherwise the bar stays
		// transparent.
		window.setNavigationBarColor(Color.TRANSPARENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			// From Android Q the system may draw a contrast scrim behind a transparent navigation
			// bar. Turning enforcement off keeps the bar fully clear.
			window.setNavigationBarContrastEnforced(false);
		}
		// Edge-to-edge sets both the status and navigation icon modes. Otherwise only the status
		// bar icons and colour are set.
		if (isDrawEdgeToEdge)
			setBarStyle(window, isDarkStatusBar, statusBarColor, isDarkNavigationBar, navigationBarColor);
		else
			setStatusBarStyle(window, isDarkStatusBar, statusBarColor);
	}

	/**
	 * 将状态栏占位View的高度设为状态栏高度；
	 * 刘海屏上若安全距离比状态栏高度大3dp以上，则改用安全距离。
	 */
	public static void setViewStatusBarHeight(final View view)
	{
		// Works only on a view that is already attached to a parent; otherwise nothing is changed.
		if (view == null || view.getParent() == null)
		{
			return;
		}
		final Context context = view.getContext();
		// The height from ScreenUtils is applied straight away. The cutout correction below may
		// raise it later.
		final int newStatusHeight = ScreenUtils.getStatusBarHeight(context);
		final ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null)
		{ //修改高度
			lp.height = newStatusHeight;
			view.setLayoutParams(lp);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context instanceof Activity)
		{
			// Posted so it runs later on the UI thread, when root insets are more likely to be
			// ready; a null result is handled below. Android P is needed for getDisplayCutout.
			view.post(new Runnable()
			{
				@Override
				public void run()
				{
					WindowInsets windowInsets = view.getRootWindowInsets();
					if (windowInsets == null)
					{
						return;
					}
					int oldStatusHeight = 0;
					// On Q and later, the top system window inset is tried first. If it is 0 or
					// missing, the cutout's safe top inset is used.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
					{
						Insets insets = windowInsets.getSystemWindowInsets();
						if (insets != null)
						{
							oldStatusHeight = insets.top;
						}
					}
					if (oldStatusHeight <= 0)
					{
						DisplayCutout displayCutout = windowInsets.getDisplayCutout();
						if (displayCutout != null)
						{
							oldStatusHeight = displayCutout.getSafeInsetTop();
						}
					}
					// 安全距离比状态栏高度大3dp以上时，以安全距离为准
					if (oldStatusHeight > newStatusHeight + DensityUtil.dp2px(context, 3.0F))
					{
						// Example: with a 72 px status bar and 3 dp equal to 9 px at density 3, a
						// 96 px inset beats 81 and is adopted, while 80 px is not. The adopted
						// value is also passed to ScreenUtils.setStatusBarHeight.
						ScreenUtils.setStatusBarHeight(context, oldStatusHeight);
						if (lp != null)
						{
							lp.height = oldStatusHeight;
							view.setLayoutParams(lp);
						}
					}
				}
			});
		}
	}

	/**
	 * 当前刘海屏显示模式与期望不同时，设置为 LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES。
	 */
	public static void setDisplayCutoutMode(Window window, boolean isFullscreen)
	{
		if (window == null)
		{
			return;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
		{
			return;
		}
		WindowManager.LayoutParams lp = window.getAttributes();
		// Compares against the short-edges or default mode, so a mode that does not match is
		// always rewritten through a_2.a.
		if ((isFullscreen ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT) != lp.layoutInDisplayCutoutMode)
		{
			a_2.a(lp, 1);
			// The edited attributes take effect only once they are set back on the window.
			window.setAttributes(lp);
		}
	}

	/**
	 * 隐藏导航栏且使用沉浸模式，此时Navigation bar 呼出后将自动隐藏
	 */
	public static void enableImmersiveMode(Activity activity)
	{
		if(activity != null)
			enableImmersiveMode(activity.getWindow());
	}

	public static void setImmersiveMode(Activity activity, boolean isImmersiveMode)
	{
		if(activity != null)
			setImmersiveMode(activity.getWindow().getDecorView(), isImmersiveMode);
	}

	public static void setImmersiveMode(View decorView, boolean isImmersiveMode)
	{
		if (decorView == null)
			return;
		// IMMERSIVE_STICKY and HIDE_NAVIGATION are added or removed together. The navigation bar
		// stays hidden and returns only briefly after a swipe.
		int oldFlags = decorView.getSystemUiVisibility();
		int newFlags;
		if (isImmersiveMode)
		{
			newFlags = FlagUtils.combineFlags(oldFlags, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else
		{
			newFlags = FlagUtils.clearFlags(oldFlags, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		// The decor view is written only when the bits actually change, so a call that changes
		// nothing triggers no update.
		if (oldFlags != newFlags)
			decorView.setSystemUiVisibility(newFlags);
	}

	public static void enableImmersiveMode(Window window)
	{
		if(window != null)
			setImmersiveMode(window.getDecorView(), true);
	}

	public static void setImmersiveMode(Window window, boolean isImmersiveMode)
	{
		if(window != null)
			setImmersiveMode(window.getDecorView(), isImmersiveMode);
	}

	/**
	 * 使导航栏透明，布局延伸到导航栏下。
	 */
	public static void makeNavigationBarTransparent(Activity activity)
	{
		makeNavigationBarTransparent(activity.getWindow());
	}

	public static void makeNavigationBarTransparent(Window window)
	{
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		//布局延伸到导航栏下，并使用浅色导航栏图标
		int newUiFlags = window.getDecorView().getSystemUiVisibility();
		newUiFlags = FlagUtils.combineFlags(newUiFlags, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		newUiFlags = FlagUtils.clearFlags(newUiFlags, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
		window.getDecorView().setSystemUiVisibility(newUiFlags);

		//由窗口绘制系统栏背景
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		//将导航栏背景颜色设置为透明
		window.setNavigationBarColor(Color.TRANSPARENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			window.setNavigationBarContrastEnforced(false);
		}
	}

	public static void setFullscreen(Activity activity, boolean isFullscreen)
	{
		if(activity != null)
			setFullscreen(activity.getWindow(), isFullscreen);
	}

	public static void setFullscreen(View decorView, boolean isFullscreen)
	{
		if (decorView == null)
			return;
		int oldFlags = decorView.getSystemUiVisibility();
		int newFlags;
		if (isFullscreen)
		{
			// SYSTEM_UI_FLAG_FULLSCREEN hides the status bar. Clearing it brings the bar back.
			newFlags = FlagUtils.combineFlags(oldFlags, View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else
		{
			newFlags = FlagUtils.clearFlags(oldFlags, View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
		if (oldFlags != newFlags)
			decorView.setSystemUiVisibility(newFlags);
	}

	public static void setFullscreen(Window window, boolean isFullscreen)
	{
		if(window != null)
			setFullscreen(window.getDecorView(), isFullscreen);
	}

	/**
	 * Whether the window draws the status and navigation bar backgrounds itself, in the colours it sets.
	 */
	public static void setDrawsSystemBarBackgrounds(Window window, boolean draws)
	{
		if (window == null)
			return;
		if (draws)
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		else
			window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	}

	public static void setLightStatusBar(Activity activity, boolean isLightMode)
	{
		setLightStatusBar(activity.getWindow(), isLightMode);
	}
	public static void setBarStyle(Activity activity, boolean isDarkStatusBar, int statusBarColor, boolean isDarkNavigationBar, int navigationBarColor)
	{
		setBarStyle(activity.getWindow(), isDarkStatusBar, statusBarColor, isDarkNavigationBar, navigationBarColor);
	}
	/**
	 * 设置状态栏字体&图标颜色，状态栏颜色设为透明
	 * @param isLightMode true时状态栏字体&图标为深色
	 */
	public static void setLightStatusBar(Window window, boolean isLightMode)
	{
		// Passes 0, which is transparent ARGB, as the status bar colour.
		setStatusBarStyle(window, isLightMode, 0);
	}

	/**
	 * 设置状态栏字体&图标颜色和状态栏颜色。
	 * @param isLightMode  true时状态栏字体&图标为深色，false时为浅色。
	 */
	public static void setStatusBarStyle(Window window, boolean isLightMode, int color)
	{
		// Reads, edits and writes back the visibility bits, so only LIGHT_STATUS_BAR changes and
		// every other flag is kept.
		int decorViewSystemUiVisibility = window.getDecorView().getSystemUiVisibility();
		if (isLightMode)
		{
			decorViewSystemUiVisibility = FlagUtils.combineFlags(decorViewSystemUiVisibility, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		} else
		{
			decorViewSystemUiVisibility = FlagUtils.clearFlags(decorViewSystemUiVisibility, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
		window.getDecorView().setSystemUiVisibility(decorViewSystemUiVisibility);
		window.setStatusBarColor(color);
	}

	/**
	 * 设置状态栏和导航栏的颜色。
	 * @param isLightMode 状态栏字体&图标颜色，true颜色更深，false颜色更浅
	 */
	public static void setBarStyle(Window window, boolean isLightMode, int statusBarColor, boolean isLightNavigationBarMode, int navigationBarColor)
	{
		// Each light flag is set or cleared on its own. For example, true for status and false for
		// navigation gives dark status icons with light navigation icons.
		int decorViewSystemUiVisibility = window.getDecorView().getSystemUiVisibility();
		if (isLightMode)
		{
			decorViewSystemUiVisibility = FlagUtils.combineFlags(decorViewSystemUiVisibility, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		} else
		{
			decorViewSystemUiVisibility = FlagUtils.clearFlags(decorViewSystemUiVisibility, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
		if (isLightNavigationBarMode)
		{
			decorViewSystemUiVisibility = FlagUtils.combineFlags(decorViewSystemUiVisibility, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
		} else
		{
			decorViewSystemUiVisibility = FlagUtils.clearFlags(decorViewSystemUiVisibility, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
		}

		window.getDecorView().setSystemUiVisibility(decorViewSystemUiVisibility);
		window.setStatusBarColor(statusBarColor);
		window.setNavigationBarColor(navigationBarColor);

	}

}
