package app.filter.group;

/**
 * One set of filters in the filter strip: its title, the short name shown on its tile, the tile
 * image and the colour behind the set's filters.
 */
public class FilterSet {
    private final int title;
    private final String name;
    private final int thumbRes;
    private final int color;

    public FilterSet(int title, String name, int thumbRes, int color) {
        this.title = title;
        this.name = name;
        this.thumbRes = thumbRes;
        this.color = color;
    }

    public int getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public int getThumbRes() {
        return thumbRes;
    }

    public int getColor() {
        return color;
    }
}
