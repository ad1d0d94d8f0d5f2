package app.filter.model;

/**
 * One entry of an editor menu or tab strip: the type the screen switches on, with the icon and
 * title resources it shows.
 */
public class FilterCategory {
    private final int type;
    private final int iconRes;
    private final int titleRes;

    public FilterCategory(int type, int iconRes, int titleRes) {
        this.type = type;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public int getType() {
        return type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
