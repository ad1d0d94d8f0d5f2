/*
 * Filter that accepts only the very popup instance it was built with, comparing by reference
 * through BasePopupWindow.isSamePopup.
 */
package com.prisario.base.popup;

import com.lb.library.CollectionUtil;

public final class PopupIdentityMatcher implements CollectionUtil.Filter {
    public final BasePopupWindow popup;

    public PopupIdentityMatcher(BasePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final boolean accept(Object other) {
        return BasePopupWindow.isSamePopup(this.popup, (BasePopupWindow) other);
    }
}
