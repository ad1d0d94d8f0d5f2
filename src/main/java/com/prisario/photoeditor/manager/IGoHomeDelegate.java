package com.prisario.photoeditor.manager;

import android.os.Parcelable;

/**
 * Carried from the picker through the editor screens to the share screen, whose home button goes
 * back to the app's first screen.
 */
public interface IGoHomeDelegate extends Parcelable {
}
