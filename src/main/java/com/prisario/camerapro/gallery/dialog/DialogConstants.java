/*
 * Holds public static, non-final dialog properties that any code can read or reassign at runtime.
 */
package com.prisario.camerapro.gallery.dialog;

import android.view.Gravity;

/**
 * 对话框的属性
 */
public class DialogConstants {

  public static int layoutResId = 2131231363;
  public static int itemLayoutResId = 2131231364;
	public static int centerGravity = Gravity.CENTER;
}
