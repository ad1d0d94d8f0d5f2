/*
 * Records a text sticker's style before and after an edit so the change can be undone and redone.
 * The operation is built around one TextSticker. A caller snapshots it with saveOldStyle before
 * changing the sticker and with saveNewStyle afterwards, and each snapshot is whatever
 * view.getTextStyle returns at that moment. The nested TextStyle is a plain value holder with a
 * getter and setter per field, so all styling data passes through it unchecked. Releasing the
 * operation frees nothing.
 */
package history;

import android.text.Layout;
import android.text.TextPaint;

import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.TextConfig;
import com.prisario.photoeditor.view.sticker.TextSticker;

import app.gradient.ColorEntity;

public class StickerOperation implements HistoryItem {
    /**
     * Filled by saveOldStyle and null until then, so getOldStyle returns null for an operation
     * that was never snapshotted before the edit.
     */
    private TextStyle oldStyle;
    private TextStyle newStyle;
    /**
     * The sticker both snapshots are read from. It is fixed at construction and never replaced.
     */
    private TextSticker view;

    public StickerOperation(TextSticker view) {
        this.view = view;
    }

    /**
     * Returns the stored reference itself, so changes made through it alter this history record.
     */
    public TextStyle getNewStyle() {
        return this.newStyle;
    }

    public TextStyle getOldStyle() {
        return this.oldStyle;
    }

    public TextSticker getView() {
        return this.view;
    }

    /**
     * Call this after the edit is applied. The getter reads the sticker's current style, so an
     * earlier call would capture the same state as saveOldStyle.
     */
    public void saveNewStyle() {
        this.newStyle = view.getTextStyle();
    }

    /**
     * Must run before the sticker is changed, since it captures whatever style the sticker reports
     * at call time. A second call overwrites the first snapshot.
     */
    public void saveOldStyle() {
        this.oldStyle = view.getTextStyle();
    }

    /**
     * Holds no files or buffers of its own, so nothing is freed when OperationManager drops it
     * from the redo stack.
     */
    @Override
    public void release() {

    }

    /**
     * Mutable holder for every text styling value. Each field has a plain getter and setter with
     * no range or null checks, so negative sizes or null paints are stored exactly as given.
     * Paints, effects, font and config are kept by reference, so the holder shares those objects
     * with whoever passed them in.
     */
    public static class TextStyle {
        private ColorEntity backgroundEffect;
        private int backgroundColor;
        private Layout.Alignment alignment;
        private int index;
        private TextPaint strokePaint;
        private ColorEntity strokeEffect;
        private int strokeColor;
        private int strokeWidth;
        /**
         * The shadow offsets and radius are ints, so a caller with fractional values has to round
         * them before storing.
         */
        private TextPaint shadowPaint;
        private ColorEntity shadowEffect;
        private int shadowColor;
        private int shadowDx;
        private int shadowDy;
        private int shadowRadius;
        /**
         * These flags and visible all start false.
         */
        private boolean underline;
        private boolean italic;
        private boolean editing;
        private TextPaint paint;
        private int textColor;
        private ColorEntity fillEffect;
        private FontEntity font;
        /**
         * Spacing values get no conversion in the setters, so they keep whatever unit the caller
         * used.
         */
        private int letterSpacing;
        private int lineSpacing;
        /**
         * Opacity and visible are separate: a style may be visible with opacity 0, and nothing
         * here keeps the two in step.
         */
        private int opacity;
        private boolean visible;
        private int rotation;
        /**
         * The text content travels with the styling values, so one snapshot covers both what the
         * sticker says and how it looks.
         */
        private String text;
        private int width;
        private int height;
        private int padding;
        private int gravity;
        /**
         * Layer starts at 0, while index starts at -1.
         */
        private int layer;
        private TextConfig config;
        private TextPaint borderPaint;

        /**
         * Only index and rotation leave the Java defaults. Every other number starts at 0 and
         * every object at null until a setter runs.
         */
        public TextStyle() {
            // A value of -1 marks index and rotation as never set, so an unset style can be told
            // apart from one explicitly at 0. For example, a fresh TextStyle returns -1 from
            // getRotation but 0 from getWidth.
            this.index = -1;
            this.rotation = -1;
            this.editing = false;
            this.underline = false;
            this.italic = false;
        }

        public int getStrokeWidth() {
            return this.strokeWidth;
        }

        public int getWidth() {
            return this.width;
        }

        /**
         * Returns -1 when setRotation was never called, as set in the constructor.
         */
        public int getRotation() {
            return this.rotation;
        }

        public TextPaint getPaint() {
            return this.paint;
        }

        public boolean isEditing() {
            return this.editing;
        }

        public boolean isUnderline() {
            return this.underline;
        }

        /**
         * False on a fresh style, because the constructor never sets visible. A style built by
         * hand needs setVisible(true) to report as visible.
         */
        public boolean isVisible() {
            return this.visible;
        }

        public boolean isItalic() {
            return this.italic;
        }

        public void setAlignment(Layout.Alignment alignment) {
            this.alignment = alignment;
        }

        public void setShadowEffect(ColorEntity shadowEffect) {
            this.shadowEffect = shadowEffect;
        }

        public void setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
        }

        public void setEditing(boolean editing) {
            this.editing = editing;
        }

        public void setShadowDx(int shadowDx) {
            this.shadowDx = shadowDx;
        }

        public void setStrokeEffect(ColorEntity strokeEffect) {
            this.strokeEffect = strokeEffect;
        }

        public void setShadowDy(int shadowDy) {
            this.shadowDy = shadowDy;
        }

        public void setUnderline(boolean underline) {
            this.underline = underline;
        }

        public void setShadowPaint(TextPaint shadowPaint) {
            this.shadowPaint = shadowPaint;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        public void setFont(FontEntity font) {
            this.font = font;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setStrokePaint(TextPaint strokePaint) {
            this.strokePaint = strokePaint;
        }

        public void setLayer(int layer) {
            this.layer = layer;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setLineSpacing(int lineSpacing) {
            this.lineSpacing = lineSpacing;
        }

        public void setBackgroundEffect(ColorEntity backgroundEffect) {
            this.backgroundEffect = backgroundEffect;
        }

        public Layout.Alignment getAlignment() {
            return this.alignment;
        }

        public void setLetterSpacing(int letterSpacing) {
            this.letterSpacing = letterSpacing;
        }

        public ColorEntity getShadowEffect() {
            return this.shadowEffect;
        }

        public void setStrokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
        }

        public int getShadowRadius() {
            return this.shadowRadius;
        }

        public void setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
        }

        public int getShadowDx() {
            return this.shadowDx;
        }

        public void setItalic(boolean italic) {
            this.italic = italic;
        }

        public ColorEntity getStrokeEffect() {
            return this.strokeEffect;
        }

        public void setBorderPaint(TextPaint borderPaint) {
            this.borderPaint = borderPaint;
        }

        public int getShadowDy() {
            return this.shadowDy;
        }

        public void setText(String text) {
            this.text = text;
        }

        public TextPaint getShadowPaint() {
            return this.shadowPaint;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getGravity() {
            return this.gravity;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public FontEntity getFont() {
            return this.font;
        }

        public void setFillEffect(ColorEntity fillEffect) {
            this.fillEffect = fillEffect;
        }

        public int getTextColor() {
            return this.textColor;
        }

        public void setPadding(int padding) {
            this.padding = padding;
        }

        public int getBackgroundColor() {
            return this.backgroundColor;
        }

        public void setConfig(TextConfig config) {
            this.config = config;
        }

        public TextPaint getStrokePaint() {
            return this.strokePaint;
        }

        public void setOpacity(int opacity) {
            this.opacity = opacity;
        }

        public int getLayer() {
            return this.layer;
        }

        public void setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        public int getLineSpacing() {
            return this.lineSpacing;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public ColorEntity getBackgroundEffect() {
            return this.backgroundEffect;
        }

        public void setRotation(int rotation) {
            this.rotation = rotation;
        }

        public int getLetterSpacing() {
            return this.letterSpacing;
        }

        /**
         * Stores the caller's TextPaint object itself, so later edits to that paint also change
         * this snapshot.
         */
        public void setPaint(TextPaint paint) {
            this.paint = paint;
        }

        public int getStrokeColor() {
            return this.strokeColor;
        }

        public int getShadowColor() {
            return this.shadowColor;
        }

        public TextPaint getBorderPaint() {
            return this.borderPaint;
        }

        public String getText() {
            return this.text;
        }

        /**
         * Returns -1 until setIndex runs.
         */
        public int getIndex() {
            return this.index;
        }

        public int getHeight() {
            return this.height;
        }

        public ColorEntity getFillEffect() {
            return this.fillEffect;
        }

        public int getPadding() {
            return this.padding;
        }

        public TextConfig getConfig() {
            return this.config;
        }

        public int getOpacity() {
            return this.opacity;
        }
    }
}
