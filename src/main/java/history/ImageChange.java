/*
 * Undo entry that stores one sticker image and returns it as stored. Its release does nothing.
 */
package history;

import com.prisario.photoeditor.view.sticker.Sticker;

public class ImageChange implements HistoryItem {
    private Sticker image;

    public ImageChange(Sticker image) {
        this.image = image;
    }

    public Sticker getImage() {
        return image;
    }

    @Override
    public void release() {

    }
}
