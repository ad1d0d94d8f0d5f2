package com.lb.library.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Makes the dialog shown before a permission is asked again. showAgain: the permission was
 * refused for good, so the dialog leads to the app's settings instead of the system prompt. The
 * dialog does not close itself: the two listeners do.
 */
public interface PermissionDialogFactory {

    Dialog createDialog(Activity activity, boolean showAgain, DialogInterface.OnClickListener allowClick,
                        DialogInterface.OnClickListener cancelClick);
}
