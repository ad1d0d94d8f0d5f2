/*
 * Filter that accepts only the very popup instance it was built with, comparing by reference.
 */
package com.prisario.base.popup;

import com.mirezo.library.CollectionUtil;

public final class PopupIdentityMatcher implements CollectionUtil.ItemFilter<Object> {
    public final BasePopupWindow popup;

    public PopupIdentityMatcher(BasePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final boolean test(Object other) {
        return this.popup == other;
    }
}
