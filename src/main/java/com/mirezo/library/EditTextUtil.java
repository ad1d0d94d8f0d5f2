package com.mirezo.library;

import android.text.InputFilter;
import android.widget.EditText;

public abstract class EditTextUtil {

    /**
     * Limits the text to the given number of characters, keeping the filters the field already has.
     */
    public static void setMaxLength(EditText editText, int maxLength) {
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(filters);
    }
}
