/*
 * Builds, sizes and draws a text sticker. Setters record style values, and resizeText turns them
 * into paints, a cached StaticLayout and the sticker's width and height. resizeText styles the
 * paints, measures the widest line of the case-converted text, lays the text out to that width and
 * adds padding on every side. draw paints the background over the whole box, shifts by the
 * padding, sets the fill colour or gradient, then draws the border pass before the fill, or both
 * along an arc for a curved single line. Several setters only store a value: size, layout and
 * paints catch up on the next resizeText, while colours and alphas read in getBackground and
 * applyFill show on the next draw.
 */
package com.prisario.photoeditor.view.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.TextConfig;

import java.io.File;
import java.util.Locale;

import app.editor.EditorConfigs;
import app.gradient.ColorEntity;
import history.StickerOperation;

/**
 * A sticker of text laid out with {@link StaticLayout} in the style the text panels set: font,
 * colour or gradient of the text, a rounded background, a border, a shadow, alignment, line and
 * letter spacing, case, bold, italic, underline, strike-through, a bubble behind it and a curve.
 * Alphas, radius, border width, shadow angle, size and degree are the panels' 0..100 seek values.
 */
public class TextSticker extends Sticker {

    /**
     * Starting text size, converted from sp to pixels in the constructor.
     */
    private static final int DEFAULT_TEXT_SIZE_SP = 24;
    /**
     * Space kept around the text on every side, converted to pixels once in the constructor; width
     * and height include it twice.
     */
    private static final int PADDING_DP = 12;

    private final Context context;
    /**
     * Fill paint; stylePaints resets its size, typeface, decorations and shadow on every
     * re-layout, and applyFill sets its colour or gradient just before drawing.
     */
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Border paint, copied from textPaint in stylePaints so it has the same font and size, then
     * switched to STROKE without a shadow.
     */
    private final TextPaint borderPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Layout from the last resizeText; draw reads its width, line count and baseline, so it must
     * be rebuilt after any change that alters the text's size.
     */
    private StaticLayout staticLayout;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    /**
     * Text size in pixels; line spacing, shadow and border sizes all scale with it.
     */
    private float textSizePx;
    private final int padding;
    /**
     * Box size in pixels: the laid-out width or height plus padding on both sides, set only by
     * resizeText.
     */
    private int width;
    private int height;
    /**
     * Overall opacity 0..255, multiplied into the background, fill and border alphas.
     */
    private int alpha = 255;

    private FontEntity fontEntity;
    private TextConfig textConfig;
    private int bubbleId;
    /**
     * A mutated copy of the bubble drawable, so setAlpha on it does not change other drawables
     * loaded from the same resource.
     */
    private Drawable bubble;

    /**
     * One colour draws flat, two or more draw a gradient, none draws transparent; an entity equal
     * to new ColorEntity(0, 0) counts as cleared and sets the matching has flag to false.
     */
    private ColorEntity textColor = new ColorEntity(0, Color.WHITE);
    private ColorEntity bgColor = new ColorEntity(0, 0);
    private ColorEntity borderColor = new ColorEntity(0, 0);
    private ColorEntity shadowColor = new ColorEntity(0, 0);
    /**
     * hasBgColor gates the rounded background, hasBorderColor the border pass and hasShadowColor
     * the shadow layer.
     */
    private boolean hasTextColor = true;
    private boolean hasBgColor;
    private boolean hasBorderColor;
    private boolean hasShadowColor;

    private int textAlpha = 100;
    private int bgAlpha = 100;
    private int shadowAlpha = 100;
    /**
     * bgRadius is a percentage of half the shorter side; borderWidth, shadowSize and shadowDegree
     * are percentages of fractions of the text size; shadowAngle counts hundredths of a full turn.
     */
    private int bgRadius;
    private int borderWidth;
    private int shadowAngle;
    private int shadowSize;
    private int shadowDegree;
    /**
     * Kept by the save methods for the getDefault getters; of these, only defaultBorderWidth is
     * read here, when a border colour is set while the width is 0.
     */
    private int defaultTextAlpha = 100;
    private int defaultBgAlpha = 100;
    private int defaultShadowAlpha = 100;
    private int defaultBgRadius = 20;
    private int defaultBorderWidth = 20;
    private int defaultShadowAngle = 50;

    /**
     * lineSpacing is a percentage of the text size added between lines, wordSpacing a percentage
     * of an em added between letters.
     */
    private int formatType;
    private int lineSpacing;
    private int wordSpacing;
    private int curve;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strikeThru;

    /**
     * @param bubbleId drawable shown behind the text, or 0 for none
     */
    public TextSticker(Context context, int bubbleId) {
        this.context = context;
        // Padding follows the screen density: 12 dp at density 2.0 gives 24 px.
        float density = context.getResources().getDisplayMetrics().density;
        this.padding = (int) (PADDING_DP * density);
        this.textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        // Bubble first, then resizeText, so the sticker has paints, a layout and a size before it
        // is ever drawn.
        setBubble(bubbleId);
        resizeText();
    }

    // ----- text and layout -----

    public String getText() {
        return text;
    }

    public TextSticker setText(String text) {
        // Null is stored as an empty string because formattedText, split and measureText all call
        // methods on it.
        this.text = text == null ? "" : text;
        resizeText();
        return this;
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public TextSticker setAlignment(Layout.Alignment alignment) {
        // Stores the alignment only; the layout keeps the old one until apply runs, as
        // setTextAlign does.
        this.alignment = alignment;
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        return setAlignment(alignment).apply();
    }

    public TextSticker setTextSize(float sp) {
        // Sp goes through the display metrics, so the font scale applies: 24 sp at density 3.0 and
        // scale 1.0 gives 72 px.
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
        return resizeText();
    }

    public TextSticker setTextSizeDp(int dp) {
        // Unlike setTextSize, the font scale does not apply here.
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
        return resizeText();
    }

    /** Case of the shown text: 0 as typed, 1 upper case, 2 lower case, 3 each word capitalised. */
    public int getFormatType() {
        return formatType;
    }

    public TextSticker setFormatType(int formatType) {
        // Format, line and letter spacing setters only store the value; call apply afterwards so
        // the layout and box size follow.
        this.formatType = formatType;
        return this;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public TextSticker setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
        return this;
    }

    public int getWordSpacing() {
        return wordSpacing;
    }

    public TextSticker setWordSpacing(int wordSpacing) {
        this.wordSpacing = wordSpacing;
        return this;
    }

    /** Bend of the text, -50..50: negative arcs down, positive arcs up, 0 straight. */
    public int getCurve() {
        return curve;
    }

    public TextSticker setCurve(int curve) {
        // draw reads curve directly, so no re-layout is needed; it only takes effect while the
        // layout has exactly one line.
        this.curve = curve;
        return this;
    }

    public boolean isBold() {
        return bold;
    }

    public TextSticker setBold(boolean bold) {
        // Bold and italic change the typeface, underline and strike-through the paint flags; each
        // re-lays out at once.
        this.bold = bold;
        return apply();
    }

    public boolean isItalic() {
        return italic;
    }

    public TextSticker setItalic(boolean italic) {
        this.italic = italic;
        return apply();
    }

    public boolean isUnderline() {
        return underline;
    }

    public TextSticker setUnderline(boolean underline) {
        this.underline = underline;
        return apply();
    }

    public boolean isStrikeThru() {
        return strikeThru;
    }

    public TextSticker setStrikeThru(boolean strikeThru) {
        this.strikeThru = strikeThru;
        return apply();
    }

    public FontEntity getFontEntity() {
        return fontEntity;
    }

    public TextSticker setFontEntity(FontEntity fontEntity) {
        // Stored only; typeface() reads its path on the next re-layout.
        this.fontEntity = fontEntity;
        return this;
    }

    // ----- bubble and preset -----

    public int getBubbleId() {
        return bubbleId;
    }

    private void setBubble(int bubbleId) {
        this.bubbleId = bubbleId;
        // Id 0 or a null drawable leaves no bubble, so getBackground falls back to the rounded
        // colour background.
        Drawable drawable = bubbleId == 0 ? null : ContextCompat.getDrawable(context, bubbleId);
        this.bubble = drawable == null ? null : drawable.mutate();
    }

    public TextConfig getTextConfig() {
        return textConfig;
    }

    public TextSticker setTextConfig(TextConfig textConfig) {
        this.textConfig = textConfig;
        return apply();
    }

    /** Puts the preset's bubble behind the text and lays the text out inside it. */
    public TextSticker applyBubbleConfig(TextConfig config) {
        this.textConfig = config;
        // The preset's bubble index picks a drawable id from EditorConfigs.primaryIcons; an index
        // outside that array throws. draw stretches the bubble over the whole box, padding
        // included.
        setBubble(EditorConfigs.primaryIcons[config.getBubbleIndex()]);
        return resizeText();
    }

    /** The drawable behind the text: the bubble, or the rounded background in its colour. */
    public Drawable getBackground() {
        // A bubble replaces the colour background entirely and takes only the overall alpha, not
        // bgAlpha or hasBgColor.
        if (bubble != null) {
            bubble.setAlpha(alpha);
            return bubble;
        }
        // A new drawable on each call, so changes to bgColor, bgRadius and bgAlpha show on the
        // next draw without re-layout.
        GradientDrawable drawable = new GradientDrawable();
        int[] colors = bgColor.getColors();
        if (colors.length > 1) {
            drawable.setColors(colors);
        } else {
            drawable.setColor(colors.length == 1 ? colors[0] : Color.TRANSPARENT);
        }
        // bgRadius 100 on a 300 by 120 box gives 60 px, a fully round end; 50 gives 30 px.
        drawable.setCornerRadius(bgRadius / 100f * Math.min(width, height) / 2f);
        // Alpha 255 with bgAlpha 40 gives 102; with no background colour the box is fully
        // transparent.
        drawable.setAlpha(hasBgColor ? alpha * bgAlpha / 100 : 0);
        return drawable;
    }

    @Override
    public Drawable getDrawable() {
        // Code working through getDrawable sees the bubble or colour box, not the text.
        return getBackground();
    }

    // ----- colours -----

    public ColorEntity getTextColor() {
        return textColor;
    }

    /** @param custom true when the colour came from the picker rather than the palette */
    public TextSticker setTextColor(ColorEntity color, boolean custom) {
        // The fill is read by applyFill at each draw, so no re-layout is needed.
        this.textColor = color;
        this.hasTextColor = true;
        return this;
    }

    public boolean hasTextColor() {
        return hasTextColor;
    }

    /** Whether the text is drawn invisible, leaving only its border or shadow. */
    public boolean isTextColorTransparent() {
        return textAlpha == 0;
    }

    public ColorEntity getBgColor() {
        return bgColor;
    }

    public TextSticker setBgColor(ColorEntity color, boolean custom) {
        this.bgColor = color;
        this.hasBgColor = !new ColorEntity(0, 0).equals(color);
        return this;
    }

    public boolean hasBgColor() {
        return hasBgColor;
    }

    public ColorEntity getBorderColor() {
        return borderColor;
    }

    public TextSticker setBorderColor(ColorEntity color, boolean custom) {
        this.borderColor = color;
        this.hasBorderColor = !new ColorEntity(0, 0).equals(color);
        // Picking a border colour while the width is 0 restores the saved default, 20 unless
        // saveBorderWidth changed it, so the border shows at once.
        if (hasBorderColor && borderWidth == 0) {
            borderWidth = defaultBorderWidth;
        }
        return apply();
    }

    public boolean hasBorderColor() {
        return hasBorderColor;
    }

    public ColorEntity getShadowColor() {
        return shadowColor;
    }

    public TextSticker setShadowColor(ColorEntity color, boolean custom) {
        this.shadowColor = color;
        this.hasShadowColor = !new ColorEntity(0, 0).equals(color);
        return apply();
    }

    public boolean hasShadowColor() {
        return hasShadowColor;
    }

    /** Non-zero while a shadow is drawn. */
    public int getShadowFlag() {
        // stylePaints adds the shadow layer only when this is 1, so a colour and a non-zero alpha
        // are both needed.
        return hasShadowColor && shadowAlpha > 0 ? 1 : 0;
    }

    // ----- seek values -----

    public int getTextAlpha() {
        return textAlpha;
    }

    public TextSticker setTextAlpha(int textAlpha) {
        // Text and background alphas are read at draw time, so these setters need no re-layout.
        this.textAlpha = textAlpha;
        return this;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public TextSticker setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
        return this;
    }

    public int getShadowAlpha() {
        return shadowAlpha;
    }

    public TextSticker setShadowAlpha(int shadowAlpha) {
        // Shadow and border values are baked into the paints by stylePaints, hence the immediate
        // re-layout.
        this.shadowAlpha = shadowAlpha;
        return apply();
    }

    public int getBgRadius() {
        return bgRadius;
    }

    public TextSticker setBgRadius(int bgRadius) {
        this.bgRadius = bgRadius;
        return this;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public TextSticker setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        return apply();
    }

    public int getShadowAngle() {
        return shadowAngle;
    }

    public TextSticker setShadowAngle(int shadowAngle) {
        this.shadowAngle = shadowAngle;
        return apply();
    }

    public int getShadowSize() {
        return shadowSize;
    }

    public TextSticker setShadowSize(int shadowSize) {
        // Stored only; the blur radius changes on the next re-layout.
        this.shadowSize = shadowSize;
        return this;
    }

    public int getShadowDegree() {
        return shadowDegree;
    }

    public TextSticker setShadowDegree(int shadowDegree) {
        this.shadowDegree = shadowDegree;
        return apply();
    }

    /** The values a seek bar returns to when its colour is picked again after being cleared. */
    public void saveTextAlpha(int value) {
        defaultTextAlpha = value;
    }

    public void saveBgAlpha(int value) {
        defaultBgAlpha = value;
    }

    public void saveShadowAlpha(int value) {
        defaultShadowAlpha = value;
    }

    public void saveBgRadius(int value) {
        defaultBgRadius = value;
    }

    public void saveBorderWidth(int value) {
        defaultBorderWidth = value;
    }

    public void saveShadowAngle(int value) {
        defaultShadowAngle = value;
    }

    public int getDefaultTextAlpha() {
        return defaultTextAlpha;
    }

    public int getDefaultBgAlpha() {
        return defaultBgAlpha;
    }

    public int getDefaultShadowAlpha() {
        return defaultShadowAlpha;
    }

    public int getDefaultBgRadius() {
        return defaultBgRadius;
    }

    public int getDefaultBorderWidth() {
        return defaultBorderWidth;
    }

    public int getDefaultShadowAngle() {
        return defaultShadowAngle;
    }

    /** A snapshot of the style, for the edit history of the text panels. */
    public StickerOperation.TextStyle getTextStyle() {
        // The paints are copied with the TextPaint copy constructor, so later re-layouts do not
        // change the snapshot; they also carry bold and strike-through for applyStyle.
        StickerOperation.TextStyle style = new StickerOperation.TextStyle();
        style.setText(text);
        style.setAlignment(alignment);
        style.setFont(fontEntity);
        style.setConfig(textConfig);
        style.setFillEffect(textColor);
        // Each colour is stored twice: the whole entity and its first colour.
        style.setTextColor(textColor.getColor0());
        style.setBackgroundEffect(bgColor);
        style.setBackgroundColor(bgColor.getColor0());
        style.setStrokeEffect(borderColor);
        style.setStrokeColor(borderColor.getColor0());
        style.setStrokeWidth(borderWidth);
        style.setShadowEffect(shadowColor);
        style.setShadowColor(shadowColor.getColor0());
        style.setShadowRadius(shadowSize);
        // Angle and distance become an offset: angle 25 is 90 degrees, so shadowDegree 40 gives dx
        // 0 and dy 40.
        double rad = Math.toRadians(shadowAngle * 3.6);
        style.setShadowDx((int) Math.round(Math.cos(rad) * shadowDegree));
        style.setShadowDy((int) Math.round(Math.sin(rad) * shadowDegree));
        style.setUnderline(underline);
        style.setItalic(italic);
        style.setLineSpacing(lineSpacing);
        style.setLetterSpacing(wordSpacing);
        style.setOpacity(textAlpha);
        style.setVisible(alpha > 0);
        style.setRotation(Math.round(getCurrentAngle()));
        style.setWidth(width);
        style.setHeight(height);
        style.setPadding(padding);
        style.setPaint(new TextPaint(textPaint));
        style.setStrokePaint(new TextPaint(borderPaint));
        style.setBorderPaint(new TextPaint(borderPaint));
        style.setShadowPaint(new TextPaint(textPaint));
        return style;
    }

    /** Puts back a style taken by getTextStyle, for undo and redo of the text panels. */
    public TextSticker applyStyle(StickerOperation.TextStyle style) {
        // Fields are set directly rather than through setters that call apply, so the whole style
        // lands before the single resizeText at the end.
        this.text = style.getText() == null ? "" : style.getText();
        this.alignment = style.getAlignment();
        this.fontEntity = style.getFont();
        this.textConfig = style.getConfig();
        // Fill and background go through their setters for the has flags; border and shadow flags
        // are recomputed here the same way, without setBorderColor's default width.
        setTextColor(style.getFillEffect(), false);
        setBgColor(style.getBackgroundEffect(), false);
        this.borderColor = style.getStrokeEffect();
        this.hasBorderColor = !new ColorEntity(0, 0).equals(borderColor);
        this.borderWidth = style.getStrokeWidth();
        this.shadowColor = style.getShadowEffect();
        this.hasShadowColor = !new ColorEntity(0, 0).equals(shadowColor);
        this.shadowSize = style.getShadowRadius();
        // The offset was stored from the angle (in hundredths of a turn) and the distance.
        this.shadowDegree = (int) Math.round(Math.hypot(style.getShadowDx(), style.getShadowDy()));
        // At zero distance the angle cannot be recovered, so shadowAngle keeps its value. dx 0, dy
        // 40 gives 90 degrees, angle 25; dx 0, dy -40 gives -25, wrapped to 75.
        if (shadowDegree > 0) {
            double turn = Math.toDegrees(Math.atan2(style.getShadowDy(), style.getShadowDx())) / 3.6;
            this.shadowAngle = (int) Math.round(turn < 0 ? turn + 100 : turn);
        }
        this.underline = style.isUnderline();
        this.italic = style.isItalic();
        // bold and strike-through have no field of their own: the snapshot's paint holds them
        this.bold = style.getPaint().getTypeface() != null && style.getPaint().getTypeface().isBold();
        this.strikeThru = style.getPaint().isStrikeThruText();
        this.lineSpacing = style.getLineSpacing();
        this.wordSpacing = style.getLetterSpacing();
        this.textAlpha = style.getOpacity();
        return resizeText();
    }

    // ----- layout -----

    /** Re-lays the text out after a change of style; the sticker keeps its place. */
    public TextSticker apply() {
        return resizeText();
    }

    /**
     * Same effect as apply.
     */
    public TextSticker refresh() {
        return resizeText();
    }

    public TextSticker refreshStyle() {
        return resizeText();
    }

    public void updateLayouts() {
        resizeText();
    }

    private String formattedText() {
        // Case conversion uses the device's default locale, so results follow its language rules.
        switch (formatType) {
            case 1:
                return text.toUpperCase(Locale.getDefault());
            case 2:
                return text.toLowerCase(Locale.getDefault());
            case 3:
                StringBuilder sb = new StringBuilder(text.length());
                // start is true at the beginning and after any whitespace: "hello  big\nworld"
                // becomes "Hello  Big\nWorld", and "mIXED" becomes "MIXED" since later letters
                // stay as typed.
                boolean start = true;
                for (char c : text.toCharArray()) {
                    sb.append(start ? Character.toUpperCase(c) : c);
                    start = Character.isWhitespace(c);
                }
                return sb.toString();
            default:
                return text;
        }
    }

    private Typeface typeface() {
        Typeface base = Typeface.DEFAULT;
        // The font file is used only when its path is non-empty and exists, otherwise the default
        // face; it is loaded again on each re-layout.
        if (fontEntity != null && !TextUtils.isEmpty(fontEntity.getFontPath())
                && new File(fontEntity.getFontPath()).exists()) {
            base = Typeface.createFromFile(fontEntity.getFontPath());
        }
        // Both flags together give BOLD | ITALIC, the same as BOLD_ITALIC.
        int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        return Typeface.create(base, style);
    }

    private void stylePaints() {
        textPaint.setTextSize(textSizePx);
        textPaint.setTypeface(typeface());
        textPaint.setUnderlineText(underline);
        textPaint.setStrikeThruText(strikeThru);
        // wordSpacing 10 gives 0.1 em between letters.
        textPaint.setLetterSpacing(wordSpacing / 100f);
        // White and no shader are placeholders here; applyFill sets the real fill at draw time.
        textPaint.setColor(Color.WHITE);
        textPaint.setShader(null);
        if (getShadowFlag() != 0) {
            // At 72 px text, shadowDegree 100 gives a 72 / 4 + 1 = 19 px offset, shadowSize 50 a 1
            // + 0.5 * 24 = 13 px blur, and angle 0 points right.
            double rad = Math.toRadians(shadowAngle * 3.6);
            float distance = shadowDegree / 100f * textSizePx / 4f + 1;
            int color = shadowColor.getColor0();
            // The shadow colour's own alpha is scaled: 255 at shadowAlpha 60 gives 153.
            int a = Color.alpha(color) * shadowAlpha / 100;
            textPaint.setShadowLayer(1 + shadowSize / 100f * textSizePx / 3f,
                    (float) (Math.cos(rad) * distance), (float) (Math.sin(rad) * distance),
                    Color.argb(a, Color.red(color), Color.green(color), Color.blue(color)));
        } else {
            textPaint.clearShadowLayer();
        }
        // Copied after the text settings, so both paints measure and break lines the same; the
        // shadow is cleared so only the fill casts one.
        borderPaint.set(textPaint);
        borderPaint.clearShadowLayer();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        // borderWidth 100 at 72 px text gives an 18 px stroke, centred on the glyph edges.
        borderPaint.setStrokeWidth(borderWidth / 100f * textSizePx / 4f);
        borderPaint.setColor(borderColor.getColor0());
        // Set after setColor, so the overall alpha replaces the border colour's own alpha.
        borderPaint.setAlpha(alpha);
    }

    private StaticLayout layout(TextPaint paint, int layoutWidth) {
        String shown = formattedText();
        // Width is kept at least 1 so empty text still gets a layout; lineSpacing 50 at 72 px adds
        // 36 px between lines.
        return StaticLayout.Builder.obtain(shown, 0, shown.length(), paint, Math.max(layoutWidth, 1))
                .setAlignment(alignment)
                .setLineSpacing(lineSpacing / 100f * textSizePx, 1f)
                .setIncludePad(true)
                .build();
    }

    /** Measures the widest line, lays the text out to it and sizes the sticker around it. */
    public TextSticker resizeText() {
        stylePaints();
        String shown = formattedText();
        float widest = 0;
        // Limit -1 keeps trailing empty lines; the layout is as wide as the longest typed line, so
        // it breaks at the newlines.
        for (String line : shown.split("\n", -1)) {
            widest = Math.max(widest, textPaint.measureText(line));
        }
        // The stroke width is added so the outline is not cut off: a 200.2 px line with an 18 px
        // stroke gives 219.
        int layoutWidth = (int) Math.ceil(widest + borderPaint.getStrokeWidth());
        staticLayout = layout(textPaint, layoutWidth);
        // Layout width 219 with 24 px padding gives a width of 267; height gets the same 48 px.
        width = layoutWidth + padding * 2;
        height = staticLayout.getHeight() + padding * 2;
        return this;
    }

    private void applyFill(TextPaint paint) {
        int[] colors = textColor.getColors();
        if (colors.length > 1) {
            // The gradient runs left to right across the whole box width, clamped at the ends.
            paint.setShader(new LinearGradient(0, 0, width, 0, colors, null, Shader.TileMode.CLAMP));
        } else {
            paint.setShader(null);
            paint.setColor(colors.length == 1 ? colors[0] : Color.TRANSPARENT);
        }
        // Set after the colour or shader: alpha 255 with textAlpha 50 gives 127, and textAlpha 0
        // makes the fill invisible.
        paint.setAlpha(alpha * textAlpha / 100);
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore keep the transform and padding shift from leaking into later drawing on
        // the same canvas.
        canvas.save();
        applyTransform(canvas);
        Drawable background = getBackground();
        // The background covers the full box, padding included, in the sticker's own coordinates.
        background.setBounds(0, 0, width, height);
        background.draw(canvas);
        // Text starts at the padding corner, matching the padding resizeText added to the size.
        canvas.translate(padding, padding);
        applyFill(textPaint);
        if (curve != 0 && staticLayout.getLineCount() == 1) {
            drawCurved(canvas);
        } else {
            if (hasBorderColor && borderWidth > 0) {
                // A second layout with the stroke paint at the same width, drawn first so the fill
                // sits on top of the outline.
                layout(borderPaint, staticLayout.getWidth()).draw(canvas);
            }
            staticLayout.draw(canvas);
        }
        canvas.restore();
    }

    /** One line drawn along an arc whose sag grows with the curve value. */
    private void drawCurved(Canvas canvas) {
        float w = staticLayout.getWidth();
        float baseline = staticLayout.getLineBaseline(0);
        // Sag is a share of the line width: curve 50 on a 300 px line gives 100 px, curve -25
        // gives -50.
        float sag = curve / 50f * w / 3f;
        Path path = new Path();
        // Ends sit on the baseline, lowered by a positive sag; the control point lies 2 * sag
        // above them, so the middle of the curve is sag above the ends.
        path.moveTo(0, baseline + Math.max(sag, 0));
        path.quadTo(w / 2f, baseline + Math.max(sag, 0) - 2 * sag, w, baseline + Math.max(sag, 0));
        // Formatted again here rather than read from the layout, so a new format type shows on a
        // curved line at the next draw.
        String shown = formattedText();
        if (hasBorderColor && borderWidth > 0) {
            canvas.drawTextOnPath(shown, path, 0, 0, borderPaint);
        }
        canvas.drawTextOnPath(shown, path, 0, 0, textPaint);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        // Read by getBackground and applyFill at draw time; the border alpha only follows on the
        // next re-layout.
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    /** Scales the text with the box, keeping the sticker's center where it is. */
    public void setScale(float scale) {
        // Zero, negative, NaN and infinite scales are ignored so the text size stays positive and
        // finite.
        if (scale <= 0 || Float.isNaN(scale) || Float.isInfinite(scale)) {
            return;
        }
        // Centre of the old box, taken before resizeText changes width and height.
        float cx = width / 2f;
        float cy = height / 2f;
        textSizePx *= scale;
        resizeText();
        // Shifts the sticker's matrix by half the size change so the centre stays put: a box
        // growing from 200 to 280 px wide moves its origin 40 px left.
        matrix.preTranslate(cx - width / 2f, cy - height / 2f);
    }
}
