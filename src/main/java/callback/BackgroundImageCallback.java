package callback;

import android.graphics.Bitmap;

/**
 * A view or controller that shows a loaded image as its background.
 */
public interface BackgroundImageCallback {
    void setImageBg(Bitmap bitmap);
}
