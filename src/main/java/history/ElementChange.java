/*
 * Undo entry that stores one sticker element and hands it back unchanged. Its release does
 * nothing.
 */
package history;

import com.prisario.photoeditor.view.sticker.Sticker;

public class ElementChange implements HistoryItem {
    private Sticker element;

    public ElementChange(Sticker element) {
        this.element = element;
    }

    public Sticker getElement() {
        return element;
    }

    @Override
    public void release() {

    }
}
