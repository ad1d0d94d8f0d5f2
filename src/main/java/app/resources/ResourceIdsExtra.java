/*
 * Holds int resource identifiers as static constants, some fixed literals and some taken from the
 * R class's styles.
 */
package app.resources;

import photo.hd.video.beauty.camera.R;

public abstract class ResourceIdsExtra {
	
	/**
	 * These literals stay fixed even if the generated R class renumbers its resources.
	 */
	public static final int ID_7F12000E = 2131886094;
	public static final int ID_7F12000F = 2131886095;
	public static final int ID_7F12012A = 2131886378;
	

	public static final int bottomSheetDialogTheme = R.style.bottomSheetDialogTheme;
	public static final int bottom_to_top_pop_anim = R.style.bottom_to_top_pop_anim;
	public static final int left_to_right_pop_anim = R.style.left_to_right_pop_anim;
}
