// The display list's layer type, which the platform keeps in native code: Robolectric's own render node answers
// every change of layer type as no change, so View.setLayerType takes the path of an unchanged type. The rest
// (translation, scale, rotation, alpha) stays Robolectric's own node's. Bound for every Robolectric run through
// robolectric.properties (see the README).
package photo.hd.video.beauty.camera.natives;

import android.graphics.RenderNode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowRenderNodeQ;

@Implements(RenderNode.class)
public class ShadowRenderNode extends ShadowRenderNodeQ {

    private int layerType;

    /** Stores the type and tells whether it changed, as the native node does. */
    @Implementation
    protected boolean setLayerType(int layerType) {
        boolean changed = this.layerType != layerType;
        this.layerType = layerType;
        return changed;
    }
}
