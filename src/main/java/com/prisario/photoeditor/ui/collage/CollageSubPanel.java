/*
 * Hosts one sub panel at a time in the activity's collage_bottom_panel container and keeps the
 * BackPressCallback given with it, which dismiss calls.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.FrameLayout;

import photo.hd.video.beauty.camera.R;
import listener.BackPressCallback;
import com.prisario.photoeditor.activity.CollageActivity;

public class CollageSubPanel {
    private CollageActivity activity;
    private FrameLayout container;
    private BackPressCallback backPressHandler;

    public CollageSubPanel(CollageActivity activity) {
        this.activity = activity;
        container = activity.findViewById(R.id.collage_bottom_panel);
    }

    /**
     * Adds without removing any earlier child, while dismiss removes only the child at index 0, so
     * each show should be followed by a dismiss.
     */
    public void show(BackPressCallback backPressHandler, View rootView) {
        this.backPressHandler = backPressHandler;
        container.addView(rootView);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * isShown is false if any ancestor is hidden, not only the container itself.
     */
    public boolean isShowing(){
        return container != null && container.isShown();
    }

    /**
     * Calls the stored handler before hiding and removing the child. Returns false and does
     * nothing when the container is empty.
     */
    public boolean dismiss() {
        View child = container.getChildAt(0);
        if (child != null) {
            if(backPressHandler != null){
                backPressHandler.onBackPressed();
            }
            container.setVisibility(View.GONE);
            this.container.removeView(child);
            return true;
        }
        return false;
    }
}
