/*
 * Static helper that returns a new RenderNode with the given name.
 */
package render;

import android.graphics.RenderNode;

public abstract class RenderNodeFactory
{
    public static RenderNode createRenderNode(String name) {
        return new RenderNode(name);
    }
}
