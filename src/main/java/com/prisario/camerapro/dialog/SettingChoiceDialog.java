package com.prisario.camerapro.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prisario.camera.view.textview.SettingTextView;

/**
 * Base for the setting sheets that store one choice: a click saves the value at the row's index,
 * passes the row's text to the listener and closes the sheet.
 */
public abstract class SettingChoiceDialog extends BottomAlertDialogBuilder {

    protected SettingChoiceDialog(Context context, SelectorListener listener) {
        super(context);
        this.selectorListener = listener;
    }

    /**
     * Stores the value at index in the prefs.
     */
    protected abstract void save(int index);

    /**
     * Shows the rows with the given one checked.
     */
    protected void open(int titleId, CharSequence[] items, int checkItem) {
        this.items = items;
        this.checkItem = checkItem;
        setTitle(titleId).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        save(id);
        if (selectorListener != null) {
            selectorListener.onSelected(items[id]);
        }
        dialog.dismiss();
    }

    /**
     * The strings of the given ids.
     */
    static CharSequence[] texts(Context context, int[] names) {
        CharSequence[] texts = new CharSequence[names.length];
        for (int i = 0; i < names.length; i++) {
            texts[i] = context.getString(names[i]);
        }
        return texts;
    }

    /**
     * Index of value in values, or 0 when it is not there.
     */
    static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Index of value in values, or 0 when it is not there.
     */
    static int indexOf(Object[] values, Object value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Puts the chosen text into a setting row's summary.
     */
    static SelectorListener toSummary(final SettingTextView textView) {
        return new SelectorListener() {
            @Override
            public void onSelected(CharSequence item) {
                textView.setSummaryText(item.toString());
            }
        };
    }

    /**
     * Puts the chosen text into a summary view.
     */
    static SelectorListener toText(final TextView summary) {
        return new SelectorListener() {
            @Override
            public void onSelected(CharSequence item) {
                summary.setText(item);
            }
        };
    }
}
