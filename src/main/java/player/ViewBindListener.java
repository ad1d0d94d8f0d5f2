/*
 * A callback that receives a render target together with the view bound to it.
 */
package player;

import android.view.View;

public interface ViewBindListener {
    void onBindView(RenderTarget bindView, View view);
}
