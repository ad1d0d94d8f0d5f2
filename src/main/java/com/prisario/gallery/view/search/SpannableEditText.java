/*
 * Edit text that shows search keywords as rounded chips: each keyword's characters are covered by
 * an EntitySpan, an ImageSpan whose bitmap getSpanDrawable draws with the keyword's name and, when
 * selected, a close icon. Text outside any chip counts as loose text, which getUnSpanTexts finds
 * from the gaps between span boundaries and which addSpan and flushSpans turn into chips. The
 * selected state and colors are baked into the bitmaps, so notifySpan removes and regenerates
 * every chip whenever the selection or the theme changes. SpanMovementMethod maps taps to chips: a
 * first tap selects a chip and a second removes it.
 */
package com.prisario.gallery.view.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.prisario.gallery.entity.SearchKeyword;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.KeyboardUtils;
import com.mirezo.library.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.theme.ColorTheme;
import compat.DrawableUtils;
import theme.ThemeChangeListener;
import theme.ThemeManager;
import theme.Theme;
import app.resources.StyleableAttrs;

import photo.hd.video.beauty.camera.R;

public class SpannableEditText extends AppCompatEditText implements ThemeChangeListener {
    /**
     * Center-aligned, so the x passed to drawText in getSpanDrawable is the middle of the chip
     * label; its color is set in onThemeChanged.
     */
    private final Paint mSpanTextPaint;
    private final int mCloseIconWidth;
    private final Drawable mCloseDrawable;
    private final int mHSpacing;
    private final int mIconSpacing;
    private final Paint mSpanBgPaint;
    private final float mBgCornerRadius;
    private final int mVSpacing;
    private final int mSpanSpacing;
    private boolean isInTitle = true;
    private boolean isRTL;

    public SpannableEditText(Context context) {
        this(context, null);
    }

    public SpannableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpannableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.spannableEditText, defStyle, 0);
        // Index 0 of the styleable array, defaulting to true; without SpanMovementMethod, taps on
        // chips are never turned into selection or deletion.
        boolean enableMovementMethod = a.getBoolean(0, true);
        a.recycle();
        if (enableMovementMethod) {
            setMovementMethod(new SpanMovementMethod());
        }
        setInputType(InputType.TYPE_TEXT_VARIATION_FILTER);
        setTypeface(Typeface.DEFAULT);

        mSpanTextPaint = new Paint();
        mSpanTextPaint.setAntiAlias(true);
        mSpanTextPaint.setTextSize(getResources().getDimension(R.dimen.font_size_middle));
        mSpanTextPaint.setTextAlign(Paint.Align.CENTER);

        mSpanBgPaint = new Paint();
        mSpanBgPaint.setAntiAlias(true);

        mCloseIconWidth = DensityUtil.dp2px(context, 16f);
        mCloseDrawable = DrawableUtils.getDrawable(context, R.drawable.vector_search_tip_close);
        mHSpacing = DensityUtil.dp2px(context, 16f);
        mVSpacing = DensityUtil.dp2px(context, 4f);
        mIconSpacing = DensityUtil.dp2px(context, 8f);
        mSpanSpacing = DensityUtil.dp2px(context, 2f);
        mBgCornerRadius = DensityUtil.dp2px(context, 24f);
    }

    /**
     * Bounds are set to the intrinsic size because EntitySpan.getSize and the touch handler read
     * the chip width from getBounds. SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed right before or
     * after a chip out of its range.
     */
    private EntitySpan generateOneSpan(Editable editText, SpanInfo spanInfo) {
        int start = spanInfo.start;
        int end = spanInfo.end;
        //create span
        BitmapDrawable spanDrawable = getSpanDrawable(spanInfo);
        spanDrawable.setBounds(0, 0, spanDrawable.getIntrinsicWidth(),
                spanDrawable.getIntrinsicHeight());
        EntitySpan span = new EntitySpan(spanDrawable, spanInfo.entity);
        span.setSelected(spanInfo.selected);
        editText.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public void addSpan(com.prisario.gallery.entity.SearchKeyword key) {
        Editable editable = getText();
        if (editable != null) {
            // Loose text is chipped first, so all non-empty text is in chips once the new keyword
            // is added. Example: with "cat" and no chips, adding "dog" chips "cat" over 0 to 3,
            // appends "dog", chips it over 3 to 6, and notifySpan selects the "dog" chip.
            Object[] allSpans = editable.getSpans(0, editable.length(), EntitySpan.class);
            for (SpanInfo span : getUnSpanTexts(allSpans, editable)) {
                generateOneSpan(editable, span);
            }
            String s = key.getName();
            editable.append(s);
            // The new range covers exactly the appended name; an empty name yields a zero-length
            // range.
            SpanInfo info = new SpanInfo(editable.length() - s.length(), editable.length(), key);
            notifySpan(generateOneSpan(editable, info));
        }
    }

    private BitmapDrawable getSpanDrawable(SpanInfo spanInfo) {
        String text = spanInfo.entity.getName();
        int textWidth = (int) mSpanTextPaint.measureText(text);
        Paint.FontMetrics fontMetrics = mSpanTextPaint.getFontMetrics();
        // Worked at a density of 1 with text 100 px wide: the unselected width is 100 + 2*16 + 2*2
        // = 136, and a selected chip adds the 16 px close icon and the 8 px gap, for 160.
        int width = spanInfo.selected ? textWidth + mCloseIconWidth + mIconSpacing + 2 * mHSpacing :
                textWidth + 2 * mHSpacing;
        width += 2 * mSpanSpacing;
        int height = (int) (fontMetrics.bottom - fontMetrics.top) + 2 * mVSpacing;
        float baseline = DensityUtil.getTextBaseline(mSpanTextPaint, height / 2f);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Insetting the background by mSpanSpacing on both sides leaves a transparent gap between
        // adjacent chips.
        canvas.drawRoundRect(new RectF(mSpanSpacing, 0, width - mSpanSpacing, height),
                mBgCornerRadius, mBgCornerRadius, mSpanBgPaint);
        canvas.drawText(text, mSpanSpacing + mHSpacing + textWidth / 2f, baseline, mSpanTextPaint);
        if (spanInfo.selected) {
            Rect dst = new Rect(0, 0, mCloseIconWidth, mCloseIconWidth);
            dst.offsetTo(width - mSpanSpacing - mHSpacing - mCloseIconWidth,
                    (height - mCloseIconWidth) / 2);
            mCloseDrawable.setBounds(dst);
            mCloseDrawable.draw(canvas);
        }
        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Sorts all span boundaries together with 0 and the length, then pairs them to find the gaps.
     * Example: length 10 with one chip over 3 to 6 gives [0, 3, 6, 10], so the gaps are 0 to 3 and
     * 6 to 10. The pairing holds only while chips do not overlap. Each non-empty gap becomes a
     * SpanInfo with a keyword of id 0.
     */
    private List<SpanInfo> getUnSpanTexts(Object[] allSpans, Editable editable) {
        List<SpanInfo> list = new ArrayList<>();
        List<Integer> values = new ArrayList<>();
        values.add(0);
        for (Object span : allSpans) {
            values.add(editable.getSpanStart(span));
            values.add(editable.getSpanEnd(span));
        }
        values.add(editable.length());
        Collections.sort(values);
        // The list holds 2 entries plus two per span, so its size is even and i + 1 stays in
        // range.
        for (int i = 0; i < values.size(); i += 2) {
            int start = values.get(i);
            int end = values.get(i + 1);
            CharSequence sequence = editable.subSequence(start, end);
            if (!TextUtils.isEmpty(sequence)) {
                list.add(new SpanInfo(start, end,
                        new com.prisario.gallery.entity.SearchKeyword(0, sequence.toString())));
            }
        }
        return list;
    }

    /**
     * To change which chip is selected, every span is removed and redrawn from a snapshot of its
     * range and keyword. Only the span equal to targetSpan is marked selected; a null target
     * selects the last span getSpans returned. The caret then moves to the end of the text.
     */
    private void notifySpan(EntitySpan targetSpan) {
        Editable editable = getText();
        if (editable != null) {
            //all spans need recreate
            Object[] allSpans = editable.getSpans(0, editable.length(), EntitySpan.class);
            List<SpanInfo> infoList = new ArrayList<>();
            for (Object span : allSpans) {
                int start = editable.getSpanStart(span);
                int end = editable.getSpanEnd(span);
                SpanInfo spanInfo = new SpanInfo(start, end, ((EntitySpan) span).entity);
                spanInfo.setSelected(span.equals(targetSpan));
                infoList.add(spanInfo);
                editable.removeSpan(span);
            }
            if (targetSpan == null && !infoList.isEmpty()) {
                infoList.get(infoList.size() - 1).setSelected(true);
            }
            for (SpanInfo spanInfo : infoList) {
                generateOneSpan(editable, spanInfo);
            }
            setSelection(editable.length());
        }
    }

    public Drawable convertViewToDrawable(View view) {
        view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, widthSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(c);
        view.setDrawingCacheEnabled(true);
        Bitmap cacheBmp = view.getDrawingCache();
        Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
        cacheBmp.recycle();
        view.destroyDrawingCache();
        return new BitmapDrawable(getResources(), viewBmp);
    }

    /**
     * Chips all loose text, then selects the last chip. Returns the first loose segment only when
     * the text had no chips before the call, and an empty string otherwise: "cat" alone returns
     * "cat", while "cat" beside an existing chip returns "".
     */
    public String flushSpans() {
        String keyword = "";
        Editable editable = getText();
        if (editable != null) {
            //span unSpan texts
            Object[] allSpans = editable.getSpans(0, editable.length(), EntitySpan.class);
            List<SpanInfo> infoList = getUnSpanTexts(allSpans, editable);
            for (SpanInfo span : infoList) {
                generateOneSpan(editable, span);
            }
            if (allSpans.length == 0 && !infoList.isEmpty()) {
                keyword = infoList.get(0).entity.getName();
            }
            notifySpan(null);
        }
        return keyword;
    }

    /**
     * Chip keywords come first, in getSpans order, followed by loose segments as id-0 keywords, so
     * the list is not in text order when chips and loose text are mixed.
     */
    public List<com.prisario.gallery.entity.SearchKeyword> getSearchKeyList() {
        List<com.prisario.gallery.entity.SearchKeyword> list = new ArrayList<>();
        Editable editable = getText();
        if (editable != null) {
            Object[] allSpans = editable.getSpans(0, editable.length(), EntitySpan.class);
            for (Object span : allSpans) {
                list.add(((EntitySpan) span).entity);
            }
            for (SpanInfo spanInfo : getUnSpanTexts(allSpans, editable)) {
                list.add(spanInfo.entity);
            }
        }
        return list;

    }

    public View getSpanView(Context context, SpanInfo spanInfo) {
        View view = View.inflate(context, R.layout.layout_span_edittext_item, null);
        TextView textView = view.findViewById(R.id.span_edit_text);
        ColorTheme colorTheme = (ColorTheme) ThemeManager.getInstance().getTheme();
        if (isInTitle) {
            textView.setTextColor(colorTheme.getTitleColor());
        } else {
            textView.setTextColor(colorTheme.getTextColor());
        }
        textView.setText(spanInfo.entity.getName());
        view.findViewById(R.id.span_edit_close).setVisibility(spanInfo.selected ? VISIBLE : GONE);
        return view;
    }

    /**
     * Concatenates the loose segments with no separator, so "ab", a chip, then "cd" gives "abcd".
     */
    public String getUnSpanText() {
        Editable editable = getText();
        StringBuilder builder = new StringBuilder();
        if (editable != null) {
            Object[] allSpans = editable.getSpans(0, editable.length(), EntitySpan.class);
            for (SpanInfo info : getUnSpanTexts(allSpans, editable)) {
                String s = info.entity.getName();
                if (!TextUtils.isEmpty(s)) {
                    builder.append(s);
                }
            }
        }
        return builder.toString();
    }

    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().addListener(this);
        // onThemeChanged ends with notifySpan, so attaching also redraws every chip in the current
        // colors and selects the last chip.
        onThemeChanged(ThemeManager.getInstance().getTheme());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        Editable editable = getText();
        if (editable != null) {
            Object[] allSpans = editable.getSpans(0, editable.length(), EntitySpan.class);
            for (Object span : allSpans) {
                int end = editable.getSpanEnd(span) - 1;
                if (end == selStart) {
                    selStart++;
                    setSelection(selStart);
                    break;
                }
            }
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The text color follows isInTitle, as in getSpanView, and the background color depends
        // only on whether the theme is light.
        ColorTheme colorTheme = (ColorTheme) ThemeManager.getInstance().getTheme();
        if (isInTitle) {
            mSpanTextPaint.setColor(colorTheme.getTitleColor());
        } else {
            mSpanTextPaint.setColor(colorTheme.getTextColor());
        }
        if (colorTheme.isLight()) {
            mSpanBgPaint.setColor(0x80e8e8e8);
        } else {
            mSpanBgPaint.setColor(0x1affffff);
        }
        // Chip colors are baked into their bitmaps, so every chip is rebuilt with the new paints.
        notifySpan(null);
    }

    public void setInTitle(boolean inTitle) {
        isInTitle = inTitle;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (TextUtils.isEmpty(text)) {
            setSelection(0);
        }
    }

    /**
     * Mutable description of one chip to build: its text range, its keyword and whether it shows
     * the close icon.
     */
    private static class SpanInfo {
        public com.prisario.gallery.entity.SearchKeyword entity;
        public int start;
        public int end;
        public boolean selected;

        public SpanInfo(int start, int end, com.prisario.gallery.entity.SearchKeyword entity) {
            this.start = start;
            this.end = end;
            this.entity = entity;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Inner class, so onClick can reach the enclosing editor's text and notifySpan; it keeps the
     * keyword for getSearchKeyList and for notifySpan's rebuild.
     */
    private class EntitySpan extends ImageSpan {
        private final com.prisario.gallery.entity.SearchKeyword entity;
        private boolean selected;

        public EntitySpan(BitmapDrawable bitmap, com.prisario.gallery.entity.SearchKeyword entity) {
            super(bitmap);
            this.entity = entity;
        }

        /**
         * Returns the drawable's width, since its bounds start at 0, and sets ascent and descent
         * so the line is as tall as the chip. Example: a chip height of 40 and a font height of 20
         * give an ascent of -25 and a descent of 20 - 5 = 15, spanning 40 px.
         */
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt
                fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                int fontHeight = (int) (fontMetrics.bottom - fontMetrics.top);
                int drHeight = rect.bottom - rect.top;
                int centerY = drHeight / 2;
                int fontDescent = fontHeight / 4;
                int fontAscent = -(drHeight / 2 + fontHeight / 4);

                fm.ascent = fontAscent;
                fm.descent = centerY - fontDescent;
                fm.top = fm.ascent;
                fm.bottom = centerY - fontDescent;
            }
            return rect.right;
        }

        /**
         * A first tap selects this chip and shows its close icon; a tap on the already selected
         * chip deletes its text and span and selects the last remaining chip.
         */
        public void onClick() {
            Editable editable = getText();
            if (editable != null) {
                int start = editable.getSpanStart(this);
                int end = editable.getSpanEnd(this);
                if (selected) {
                    editable.replace(start, end, "");
                    editable.removeSpan(this);
                    notifySpan(null);
                } else {
                    notifySpan(this);
                }
            }
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

    }

    /**
     * Maps each down or up touch to a text offset. If a chip covers that offset, the event is
     * consumed, and on up the chip under the finger is found by its x range and clicked. Touches
     * elsewhere clear the selection.
     */
    public class SpanMovementMethod extends LinkMovementMethod {

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                if (action == MotionEvent.ACTION_DOWN) {
                    isRTL = ViewUtils.isLayoutRtl(SpannableEditText.this);
                }
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingStart();
                y -= widget.getTotalPaddingTop();

                if (!isRTL) {
                    x += widget.getScrollX();
                }

                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                EntitySpan[] link = buffer.getSpans(off, off, EntitySpan.class);
                if (link.length != 0) {
                    // x > 0 ignores lifts over the start padding; the chip x-ranges are compared
                    // against this padding-relative x.
                    if (action == MotionEvent.ACTION_UP && x > 0) {
                        Editable editable = getText();
                        if (editable != null) {
                            Object[] allSpans = editable.getSpans(0, editable.length(),
                                    EntitySpan.class);
                            Arrays.sort(allSpans, (a, b) -> Integer.compare(
                                    editable.getSpanStart(a), editable.getSpanStart(b)));
                            // Chip x-ranges are rebuilt by summing widths in text order, from
                            // the left in LTR and from the right edge in RTL. This assumes every
                            // chip is on a single line.
                            int width = getWidth();
                            int currX = 0;
                            for (Object span : allSpans) {
                                int spanWidth = ((EntitySpan) span).getDrawable().getBounds().right;
                                currX += spanWidth;
                                if (isRTL) {
                                    // In RTL, the chip spans width - currX to width - currX +
                                    // spanWidth, counted from the right edge of the view.
                                    if (width - currX < x && x < width - currX + spanWidth) {
                                        ((EntitySpan) span).onClick();
                                    }
                                } else {
                                    for (Object entitySpan : link) {
                                        if (span.equals(entitySpan)) {
                                            // Only chips also found at the touched offset are
                                            // considered. Example: with widths 136 and 160, x 150
                                            // misses the first range, 0 to 136, and hits the
                                            // second, 136 to 296.
                                            if (currX - spanWidth < x && x < currX) {
                                                ((EntitySpan) entitySpan).onClick();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return true;
                } else {
                    Selection.removeSelection(buffer);
                }
            }
            // With empty text, setText("") resets the caret to 0 through the override above, and
            // the keyboard is shown.
            if (TextUtils.isEmpty(widget.getText())) {
                setText("");
                KeyboardUtils.showKeyboard(widget, getContext());
            }
            // Any exception from the base handling is printed, and the event is treated as
            // consumed.
            try {
                return super.onTouchEvent(widget, buffer, event);
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
    }
}
