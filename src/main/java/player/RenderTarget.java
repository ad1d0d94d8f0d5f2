/*
 * A surface a player draws into: it exposes its view and visibility, binds a source, shows a
 * placeholder, marks the first frame and can be released.
 */
package player;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

public interface RenderTarget extends render.RenderComponent {
     void setVisible(boolean visible);
     View getView();
     void bind(Object source, WeakReference reference, boolean flag);
     void release();
     void setPlaceholder(Drawable placeholder);
     void onFirstFrame();
}
