/*
 * Undo entry holding the frame before and after a change, with each returned as stored. Release
 * does nothing, so dropping the entry frees nothing.
 */
package history;

import com.prisario.photoeditor.entity.FrameBean;

public class FrameChange implements HistoryItem {
    private FrameBean.Frame before;
    private FrameBean.Frame after;

    public FrameChange(FrameBean.Frame before, FrameBean.Frame after) {
        this.before = before;
        this.after = after;
    }

    public FrameBean.Frame getAfter() {
        return after;
    }

    public FrameBean.Frame getBefore() {
        return before;
    }

    @Override
    public void release() {

    }

}
