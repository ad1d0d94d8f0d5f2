package com.mirezo.library;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

@SuppressWarnings({"unused"})
public abstract class ColorUtils {

    // State arrays are matched in order and the first array whose states are all present wins, so
    // the more specific sets must come before ENABLED_STATES or EMPTY_STATE.
    public static final int[] PRESSED_ENABLED_STATES = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
    public static final int[] SELECTED_ENABLED_STATES = new int[]{android.R.attr.state_selected, android.R.attr.state_enabled};
    public static final int[] CHECKED_ENABLED_STATES = new int[]{android.R.attr.state_checked, android.R.attr.state_enabled};
    // A negative attribute id means the state must be absent, so this matches any view that is not
    // checked.
    public static final int[] UNCHECKED_STATES = new int[]{-android.R.attr.state_checked};
    public static final int[] FOCUSED_ENABLED_STATES = new int[]{android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] DISABLED_STATES = new int[]{-android.R.attr.state_enabled};
    public static final int[] ENABLED_STATES = new int[]{android.R.attr.state_enabled};
    // Matches every state set, so it only works as the last entry; anything added after it is
    // never reached.
    public static final int[] EMPTY_STATE = new int[0];

    /**
     * 创建带禁用状态的颜色列表
     *
     * @param enabled  正常状态的颜色
     * @param disabled 不可用状态的颜色
     * @return 颜色列表
     */
    public static ColorStateList createEnabledDisabledColorList(int enabled, int disabled) {
        // DISABLED_STATES comes first because ENABLED_STATES never matches a disabled view. A view
        // in neither state (no enabled flag) matches nothing and gets the list's default color.
        return new ColorStateList(
                new int[][]{
                        DISABLED_STATES,
                        ENABLED_STATES,
                },
                new int[]{disabled, enabled});
    }


    /**
     * 创建带禁用状态的 Drawable
     *
     * @param enabled  正常状态的 Drawable
     * @param disabled 不可用状态的 Drawable
     * @return 带禁用状态的 Drawable
     */
    public static Drawable createDisabledStateDrawable(Drawable enabled, Drawable disabled) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Must be added before EMPTY_STATE, which would otherwise match the disabled view first.
        stateListDrawable.addState(DISABLED_STATES, disabled);
        stateListDrawable.addState(EMPTY_STATE, enabled);
        // Selects the EMPTY_STATE entry up front, so the drawable shows the enabled image before
        // any view state is applied.
        stateListDrawable.setState(EMPTY_STATE);
        return stateListDrawable;
    }


    /**
     * 创建带聚焦状态的颜色列表
     *
     * @param enabled 正常状态的颜色
     * @param focused 聚焦状态的颜色
     * @return 带聚焦状态的颜色列表
     */
    public static ColorStateList createFocusedColorList(int enabled, int focused) {
        return new ColorStateList(
                new int[][]{
                        FOCUSED_ENABLED_STATES,
                        ENABLED_STATES,
                },
                new int[]{focused, enabled});
    }

    /**
     * 创建带点击状态的颜色 Drawable
     *
     * @param enabled 正常状态的颜色
     * @param pressed 点击状态的颜色
     * @return 带点击状态的颜色 Drawable
     */
    public static Drawable createPressedColorDrawable(int enabled, int pressed) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed color needs both pressed and enabled, so a pressed but disabled view falls
        // through to the normal color.
        stateListDrawable.addState(PRESSED_ENABLED_STATES, new ColorDrawable(pressed));
        stateListDrawable.addState(EMPTY_STATE, new ColorDrawable(enabled));
        stateListDrawable.setState(EMPTY_STATE);
        return stateListDrawable;
    }

    /**
     * 创建带选中状态的颜色列表
     *
     * @param unchecked 正常状态的颜色
     * @param checked   选中状态的颜色
     * @return 带选中状态的颜色列表
     */
    public static ColorStateList createCheckedColorList(int unchecked, int checked) {
        // Despite the parameter names, this matches state_selected rather than state_checked.
        // Selected needs enabled too; every other state gets the unchecked color.
        return new ColorStateList(
                new int[][]{
                        SELECTED_ENABLED_STATES,
                        EMPTY_STATE
                },
                new int[]{checked, unchecked});
    }

    /** The normal colour, and the selected colour while selected. */
    public static ColorStateList createColorStateList(int normal, int selected) {
        return createCheckedColorList(normal, selected);
    }

    /** As createDisabledCheckedColorList: normal, selected, and disabled colours. */
    public static ColorStateList createColorStateList(int normal, int selected, int disabled) {
        return createDisabledCheckedColorList(normal, selected, disabled);
    }

    /**
     * 创建带禁用选中状态的颜色列表
     *
     * @param unchecked 正常状态的颜色
     * @param checked   选中状态的颜色
     * @param disabled  禁用状态的颜色
     * @return 带禁用选中状态的颜色列表
     */
    public static ColorStateList createDisabledCheckedColorList(int unchecked, int checked, int disabled) {
        // Order decides precedence: disabled wins over selected, and selected wins over plain
        // enabled.
        return new ColorStateList(
                new int[][]{
                        DISABLED_STATES,
                        SELECTED_ENABLED_STATES,
                        ENABLED_STATES,
                },
                new int[]{disabled, checked, unchecked});
    }

    /**
     * 创建带禁用状态与选中状态的 Drawable
     *
     * @param normal   正常状态的 Drawable
     * @param checked  选中状态的 Drawable
     * @param disabled 禁用状态的 Drawable
     * @return 带禁用状态与选中状态的 Drawable
     */
    public static Drawable createMultiStateDrawable(Drawable normal, Drawable checked, Drawable disabled) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // A null disabled or checked drawable adds no entry, so those states fall through to the
        // normal drawable.
        if (disabled != null) {
            stateListDrawable.addState(DISABLED_STATES, disabled);
        }
        if (checked != null) {
            stateListDrawable.addState(SELECTED_ENABLED_STATES, checked);
        }
        stateListDrawable.addState(EMPTY_STATE, normal);
        stateListDrawable.setState(EMPTY_STATE);
        return stateListDrawable;
    }

    /**
     * A colour counts as light when its luminance is at least one half, so dark text and icons
     * suit it.
     */
    public static boolean isLightColor(int color) {
        return androidx.core.graphics.ColorUtils.calculateLuminance(color) >= 0.5;
    }
}
