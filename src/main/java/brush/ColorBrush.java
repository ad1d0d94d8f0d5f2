package brush;

/**
 * Brush whose ink colour can be changed; brushes drawing with a bitmap or clearing pixels
 * implement Brush only.
 */
public interface ColorBrush extends Brush {

    /**
     * 设置笔刷颜色
     *
     * @param color 颜色
     */
    void setColor(int color);
}
