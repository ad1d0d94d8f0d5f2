/*
 * Mutable data holder of a filter's key, title and description, layout numbers such as width,
 * height, column, spacing, padding and scale, and an order and source type. Identity rests on key
 * alone, so equals and hashCode ignore every other field.
 */
package app.model;

public class FilterItem {
    private int column;
    private String description;
    private String key;
    private int order;
    private int padding;
    private float scale;
    private int sourceType;
    private int spacing;
    private String title;
    private int height;
    private int width;

    public int getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public int getPadding() {
        return padding;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Two items with the same key but different titles or sizes are equal; this item's key must be
     * set, since a null key here throws NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FilterItem filterItem = (FilterItem) obj;
        return this.key.equals(filterItem.key);
    }

    public String getDescription() {
        return description;
    }

    public float getScale() {
        return scale;
    }

    public int getSpacing() {
        return spacing;
    }

    /**
     * Matches equals by hashing the key only, so items act as HashSet or HashMap keys by key.
     */
    @Override
    public int hashCode() {
        return this.key.hashCode();
    }

    public String getKey() {
        return key;
    }

    public int getColumn() {
        return column;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Changing the key of an item already held in a hash-based collection leaves it filed under
     * its old hash.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
