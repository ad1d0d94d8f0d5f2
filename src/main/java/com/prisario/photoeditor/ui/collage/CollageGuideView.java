/*
 * Shows a guide overlay that is inflated from a ViewStub on its first show. onInflate stores the
 * view, makes it take all touches and wires its close button. Later shows reuse that view and
 * scroll it back to the top, and hide and isShow act on it once it exists.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ScrollView;

import app.resources.ViewIds;
import com.prisario.photoeditor.activity.CollageActivity;

public class CollageGuideView implements ViewStub.OnInflateListener {
    private CollageActivity activity;
    private View guideView;
    private ViewStub guideViewStub;
    private ScrollView scrollView;

    public CollageGuideView(CollageActivity collageActivity) {
        this.activity = collageActivity;
        this.guideViewStub = collageActivity.findViewById(ViewIds.guide_view_stub);
        this.guideViewStub.setOnInflateListener(this);
    }

    public void hide() {
        // Before the first show guideView is null, so hide does nothing.
        if (this.guideView != null) {
            this.guideView.setVisibility(View.GONE);
        }
    }

    public boolean isShow() {
        // isShown is also false when an ancestor is not visible.
        return this.guideView != null && this.guideView.isShown();
    }

    @Override
    public void onInflate(ViewStub viewStub, View view) {
        this.guideView = view;
        // Swallow touches so the views beneath the guide stay inactive
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        this.scrollView = view.findViewById(ViewIds.guide_scroll_view);
        view.findViewById(ViewIds.guide_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CollageGuideView.this.hide();
            }
        });
    }

    /**
     * The first call inflates the stub, which leaves the overlay visible. Later calls set the stub
     * visible, which ViewStub forwards to the inflated view to undo hide, and reset the scroll.
     */
    public void show() {
        if (this.guideView == null) {
            this.guideViewStub.inflate();
            return;
        }
        this.guideViewStub.setVisibility(View.VISIBLE);
        this.scrollView.scrollTo(0, 0);
    }
}
