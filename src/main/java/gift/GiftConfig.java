/*
 * Holds three numbers per placement key: start index, show count and limit. create fills them from
 * the static lookups, and setters can override them later. A key not named in a lookup, including
 * null, gets that lookup's default. For example, banner gives 2, 0 and 10; carousel gives 0, 10000
 * and 10.
 */
package gift;

public class GiftConfig {
    private int mStartIndex;
    private int mShowCount;
    private int mLimit;

    private GiftConfig() {
    }

    public static GiftConfig create(String pkgName) {
        GiftConfig config = new GiftConfig();
        config.mStartIndex = startIndexFor(pkgName);
        config.mShowCount = showCountFor(pkgName);
        config.mLimit = limitFor(pkgName);
        return config;
    }

    /**
     * Only carousel has a non-zero show count.
     */
    public static int showCountFor(String pkgName) {
        return "carousel".equals(pkgName) ? 10000 : 0;
    }

    /**
     * Limits are rate 5, popdialog 2, wall 1000, and 10 for every other key.
     */
    public static int limitFor(String pkgName) {
        if ("rate".equals(pkgName)) {
            return 5;
        }
        if ("popdialog".equals(pkgName)) {
            return 2;
        }
        if ("wall".equals(pkgName)) {
            return 1000;
        }
        return 10;
    }

    /**
     * Only banner starts at index 2; all others start at 0.
     */
    public static int startIndexFor(String pkgName) {
        return "banner".equals(pkgName) ? 2 : 0;
    }

    public int getLimit() {
        return mLimit;
    }

    public int getShowCount() {
        return mShowCount;
    }

    public int getStartIndex() {
        return mStartIndex;
    }

    public void setLimit(int limit) {
        mLimit = limit;
    }

    public void setShowCount(int showCount) {
        mShowCount = showCount;
    }

    public void setStartIndex(int startIndex) {
        mStartIndex = startIndex;
    }

    @Override
    public String toString() {
        return "GiftConfig{mStartIndex=" + mStartIndex + ", mShowCount=" + mShowCount + ", mLimit=" + mLimit
                + '}';
    }
}
