/*
 * Holds version settings: a version string, an interval and sub-interval, a classify count, a
 * display limit and a list of ClassifyInterval entries. Values are set through setters and read
 * back unchanged; no method here checks ranges.
 */
package gift;

import java.util.ArrayList;
import java.util.List;

import ads.config.ClassifyInterval;

public class GiftVersion {
    private final List<ClassifyInterval> mClassifyIntervalList;
    private long interval;
    private String version;
    private int mClassifyCount;
    private long subInterval;
    private int displayLimit;

    /**
     * Defaults are classify count 3 and display limit -1; the intervals start at 0 and the version
     * at null.
     */
    public GiftVersion() {
        mClassifyIntervalList = new ArrayList<>();
        mClassifyCount = 3;
        displayLimit = -1;
    }

    public void addClassifyInterval(ClassifyInterval classifyInterval) {
        mClassifyIntervalList.add(classifyInterval);
    }


    /**
     * Returns the live list that addClassifyInterval appends to.
     */
    public List<ClassifyInterval> getClassifyIntervals() {
        return mClassifyIntervalList;
    }

    public int getDisplayLimit() {
        return displayLimit;
    }

    public long getInterval() {
        return interval;
    }


    public int getClassifyCount() {
        return mClassifyCount;
    }

    public long getSubInterval() {
        return subInterval;
    }

    public String getVersion() {
        return version;
    }

    public void setDisplayLimit(int limit) {
        displayLimit = limit;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }


    public void setClassifyCount(int classifyCount) {
        mClassifyCount = classifyCount;
    }

    public void setSubInterval(long subInterval) {
        this.subInterval = subInterval;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The classify count and display limit are not included in this text.
     */
    @Override
    public String toString() {
        return "GiftVersion{" + "version='" + version + '\'' + ", interval=" + interval + ", subInterval="
                + subInterval + ", mClassifyIntervalList=" + mClassifyIntervalList + '}';
    }
}
