/*
 * A search bar with two modes, chosen by whether a SearchListener is set. Without a listener it
 * shows hint text and acts as a button that opens SearchActivity. After setSearchViewLintener it
 * shows an editable field instead: input passes a filter, and every change is pushed to the
 * listener, as is the keyboard search action. The current theme is applied on attach and on every
 * theme change, and the same listener check picks the styling. The view unregisters from the theme
 * manager on detach.
 */
package com.prisario.camerapro.gallery.view;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import theme.Theme;
import theme.ThemeListener;
import theme.ThemeManager;

import com.prisario.gallery.activity.SearchActivity;
import app.gallery.util2.TextFormatUtils;
import app.theme.ColorTheme;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.ToastUtil;

import photo.hd.video.beauty.camera.R;

public class SearchView extends LinearLayout implements View.OnClickListener, ThemeListener {
    /**
     * Null means button mode. It is set through setSearchViewLintener, which also switches the
     * child views into field mode.
     */
    private SearchListener mListener;
    private EditText mEditText;
    private TextView mHintText;
    private ImageView mSearchIcon;
    private ImageView mCloseIcon;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_search_view, this);
        init();
    }

    private void init() {
        mSearchIcon = findViewById(R.id.search_view_image);
        mCloseIcon = findViewById(R.id.search_view_close);
        mCloseIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only happens in field mode. The empty text then reaches
                // afterTextChanged, which reports onSearchCleared and hides this icon.
                if (mListener != null) {
                    mEditText.setText("");
                }
            }
        });
        mHintText = findViewById(R.id.search_view_hint_text);
        mEditText = findViewById(R.id.search_view_edittext);
        // An InputFilter that returns "" drops the incoming text; returning null keeps it
        // unchanged.
        mEditText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String disableChar = TextFormatUtils.sanitizeName(source.toString());
                String edString = (mEditText.getText() == null) ? "" : mEditText.getText().toString();
                // Empty input into an empty field is dropped silently, without a toast.
                if (TextUtils.isEmpty(edString) && TextUtils.isEmpty(source.toString()))
                    return "";
                else if ((disableChar != null && !"".equals(disableChar)) ||
                        TextUtils.isEmpty(edString) && TextUtils.isEmpty(source.toString().trim())) {
                    ToastUtil.showToast(getContext(), String.format(getContext().getString(R.string.rename_input_fliter), disableChar));
                    return "";
                }
                return null;
            }
        }});
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit, including setText and the close icon's clear. In button
                // mode nothing is reported and the close icon is left as it is.
                if (mListener != null) {
                    String searchText = mEditText.getText().toString();
                    if (TextUtils.isEmpty(searchText)) {
                        mListener.onSearchCleared();
                        mCloseIcon.setVisibility(View.GONE);
                    } else {
                        mCloseIcon.setVisibility(View.VISIBLE);
                        mListener.onSearch(searchText);
                    }
                }
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes every editor action, not only search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    notifyStartSearching();
                }
                return true;
            }
        });
        setOnClickListener(this);
    }

    /**
     * Reports the current text when the keyboard search action fires. Blank or whitespace-only
     * text shows a toast and returns before the keyboard is toggled, so the keyboard stays open.
     * Otherwise the listener gets the text and the soft keyboard is hidden. Without a listener,
     * the keyboard is still toggled.
     */
    private void notifyStartSearching() {
        if (mListener != null) {
            String text = mEditText.getText().toString();
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                ToastUtil.showToast(getContext(), R.string.search_text_empty);
                return;
            } else {
                mListener.onSearch(text);
            }
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Applying the current theme at once styles the view before any change event arrives.
        // Which branch runs depends on whether the listener is already set at this point.
        ThemeManager.getInstance().addThemeListener(this);
        onThemeChanged(ThemeManager.getInstance().getTheme());
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            AndroidUtil.start(getContext(), SearchActivity.class);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeThemeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The cast requires the manager's theme to be a GalleryColorScheme.
        ColorTheme colorScheme = (ColorTheme) theme;
        if (mListener != null) {
            int color;
            LightingColorFilter lightingColorFilter;
            // In field mode on a coloured (not white) scheme, the icons and hint get a fixed color
            // and the default background. Otherwise the accent color tints them on the oval
            // background.
            if (!colorScheme.isWhite()) {
                color = 0x4DFFFFFF;
                lightingColorFilter = new LightingColorFilter(color, 1);
                setBackgroundResource(R.drawable.shape_search_view_def_bg);
            } else {
                setBackgroundResource(R.drawable.selector_oval_bg);
                color = colorScheme.getAccentColor();
                lightingColorFilter = new LightingColorFilter(color, 1);
            }
            mSearchIcon.setColorFilter(lightingColorFilter);
            mEditText.setHintTextColor(color);
            mCloseIcon.setColorFilter(lightingColorFilter);
            mEditText.setTextColor(colorScheme.getTextColor());
        } else {
            setBackgroundResource(R.drawable.selector_oval_bg);
            LightingColorFilter lightingColorFilter = new LightingColorFilter(colorScheme.getAccentColor(), 1);
            mSearchIcon.setColorFilter(lightingColorFilter);
            mHintText.setTextColor(0xFFA1A1A1);
            mEditText.setTextColor(colorScheme.getTitleColor());
            mCloseIcon.setColorFilter(lightingColorFilter);
        }
    }

    /**
     * Switches to field mode: hides the hint, shows and focuses the field, and removes the click
     * that launches SearchActivity. Theme styling is not re-applied here, so set the listener
     * before attach if the field styling should show at once.
     */
    public void setSearchViewLintener(SearchListener listener) {
        mListener = listener;
        mHintText.setVisibility(View.GONE);
        mEditText.setVisibility(View.VISIBLE);
        mEditText.requestFocus();
        setOnClickListener(null);
    }

    /**
     * text must not be null. The cursor goes to the trimmed length, so "cat " puts it at 3, before
     * the trailing space. The new text passes the input filter and then afterTextChanged, so a set
     * listener is notified.
     */
    public void setText(String text) {
        mEditText.setText(text);
        mEditText.setSelection(Math.min(text.trim().length(), mEditText.length()));
    }

    public interface SearchListener {
        void onSearch(String searchText);

        void onSearchCleared();
    }
}
