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

    /**
     * The field's text, trimmed of surrounding white space when trim is true; "" for an empty field.
     */
    public static String getText(EditText editText, boolean trim) {
        String text = editText.getText() == null ? "" : editText.getText().toString();
        return trim ? text.trim() : text;
    }
}
