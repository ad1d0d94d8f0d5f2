package advrecord;

import java.util.ArrayList;
import java.util.List;

import app.adv.shower.LimitShower;

/**
 * The run parameters of one in-app interstitial (counted between screens and features), taken when
 * it was asked for, as lines for the ad test screen.
 */
public class JumpAdRecord {

    private final List<String> lines = new ArrayList<>();

    public JumpAdRecord(String callTime, LimitShower shower) {
        lines.add("callTime:" + callTime);
        lines.add("placement:" + shower.getPlacement());
        lines.add("group:" + shower.getGroup());
        lines.add("limitEnabled:" + shower.isLimitEnabled());
        lines.add("maxCount:" + shower.getMaxCount());
        lines.add("firstLimit:" + shower.getFirstLimit());
        lines.add("cachedLimit:" + shower.getCachedLimit());
        lines.add("step:" + shower.getStep());
        lines.add("showCount:" + LimitShower.getShowCount());
        lines.add("giftEnabled:" + shower.isGiftEnabled());
    }

    public List<String> getLines() {
        return lines;
    }
}
