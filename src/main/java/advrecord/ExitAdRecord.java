package advrecord;

import java.util.ArrayList;
import java.util.List;

import app.adv.shower.ExitShower;

/**
 * The run parameters of one exit flow, taken when it was asked for, as lines for the ad test screen.
 */
public class ExitAdRecord {

    private final List<String> lines = new ArrayList<>();

    public ExitAdRecord(String callTime, ExitShower shower) {
        lines.add("callTime:" + callTime);
        lines.add("exitDialogEnabled:" + shower.isExitDialogEnabled());
        lines.add("rateEnabled:" + shower.isRateEnabled());
        lines.add("rateCancelable:" + shower.isRateCancelable());
        lines.add("darkDialog:" + shower.getDialogConfig().isDark());
    }

    public List<String> getLines() {
        return lines;
    }
}
