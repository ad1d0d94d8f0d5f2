package advrecord;

import java.util.ArrayList;
import java.util.List;

import app.adv.shower.EnterAdShower;

/**
 * The run parameters of one start ad, taken when it was asked for, as lines for the ad test screen.
 */
public class EnterAdRecord {

    private final List<String> lines = new ArrayList<>();

    public EnterAdRecord(String callTime, EnterAdShower shower) {
        lines.add("callTime:" + callTime);
        lines.add("keepActivity:" + shower.isKeepActivity());
    }

    public List<String> getLines() {
        return lines;
    }
}
