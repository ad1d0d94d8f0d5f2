/*
 * Composite search bar that inflates a layout holding a search icon, a close icon, a hint label
 * and a SpannableEditText, and forwards keyword operations to that edit text. The hint label is
 * shown only while the edit text is empty, and a search or done key from the keyboard turns loose
 * typed text into keyword chips and hides the keyboard. While attached, it listens to the
 * ThemeManager singleton and recolors its icons and text. Clicking the bar opens SearchActivity
 * until setSearchViewListener reveals the input area and disables the bar.
 */
package com.prisario.gallery.view.search;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.entity.SearchKeyword;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.KeyboardUtils;

import java.util.List;

import app.theme.ColorTheme;

import theme.ThemeChangeListener;
import theme.ThemeManager;
import theme.Theme;

import photo.hd.video.beauty.camera.R;

public class SearchView extends LinearLayout implements View.OnClickListener, ThemeChangeListener {

    public interface SearchViewListener {
    }

    private SearchViewListener mListener;
    private ImageView mSearchIcon;
    private ImageView mCloseIcon;
    private TextView mHintText;
    private SpannableEditText mEditText;
    /**
     * Read only inside setSearchViewListener, so setAutoFocus must be called before it to have any
     * effect.
     */
    private boolean isAutoFocus = false;
    private boolean isInTitle = true;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view before init runs, because init looks up every
        // child by id and would otherwise get null.
        View.inflate(context, R.layout.layout_search_view, this);
        init();
    }


    private void init() {
        mSearchIcon = findViewById(R.id.search_view_image);
        mCloseIcon = findViewById(R.id.search_view_close);
        mCloseIcon.setOnClickListener(v -> {
        });
        mHintText = findViewById(R.id.search_view_hint_text);
        mEditText = findViewById(R.id.search_view_edittext);

        mEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the hint reappears as soon as the last character or
                // chip is deleted.
                mHintText.setVisibility(
                        TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE
                );
            }
        });

        mEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE) {
                mEditText.flushSpans();
                KeyboardUtils.hideKeyboard(mEditText, getContext());
            }
            return true;
        });

        setOnClickListener(this);
    }

    public void addSpan(SearchKeyword key) {
        mEditText.addSpan(key);
    }

    public void closeKeyBoard() {
        if (mEditText != null) {
            mEditText.clearFocus();
            KeyboardUtils.hideKeyboard(mEditText, getContext());
        }
    }

    public List<SearchKeyword> getSearchKeyList() {
        return mEditText.getSearchKeyList();
    }

    public String getUnSpanText() {
        return mEditText.getUnSpanText();
    }

    @Override
    protected void onAttachedToWindow() {
        // Registers before applying the current theme so the colors are right at once;
        // onDetachedFromWindow unregisters so the singleton stops calling a detached view.
        ThemeManager.getInstance().addListener(this);
        onThemeChanged(ThemeManager.getInstance().getTheme());
        super.onAttachedToWindow();
    }


    @Override
    public void onClick(View v) {
        AndroidUtil.start(getContext(), SearchActivity.class);
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        ColorTheme colorTheme = (ColorTheme) theme;
        setBackgroundResource(R.drawable.selector_oval_bg);
        // A multiply color of 1 zeroes the red and green channels and scales blue to at most
        // 1/255, so adding the tint paints nearly every visible icon pixel in the tint color while
        // keeping the icon's alpha.
        LightingColorFilter colorFilter = new LightingColorFilter(1, colorTheme.getIconTint());
        mSearchIcon.setColorFilter(colorFilter);
        mHintText.setTextColor(0xffa1a1a1);
        mEditText.setTextColor(colorTheme.getTextColor());
        mCloseIcon.setColorFilter(colorFilter);
    }

    public void setAutoFocus(boolean autoFocus) {
        this.isAutoFocus = autoFocus;
    }

    public void setHintText(String s) {
        mHintText.setText(s);
    }

    public void setInTitle(boolean inTitle) {
        this.isInTitle = inTitle;
        mEditText.setInTitle(inTitle);
    }

    public void setSearchViewListener(SearchViewListener searchViewListener) {
        // The input container is made visible here, so the edit text stays hidden until a listener
        // is set.
        findViewById(R.id.search_view_edittext_layout).setVisibility(VISIBLE);
        if (isAutoFocus) {
            mEditText.requestFocus();
        }
        setEnabled(false);
    }

    public void setText(String text) {
        mEditText.setText(text);
    }
}
