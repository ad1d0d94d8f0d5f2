/*
 * A RecyclerView that shows or hides a "go top" image after each scroll and smooth-scrolls to
 * position 0 when that image is clicked. The image is not passed in: it is taken from the parent
 * on attach, so the layout must place it as the parent's second child.
 */
package com.prisario.photoeditor.view.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirezo.library.DensityUtil;

public class GoTopRecyclerView extends RecyclerView implements View.OnClickListener {
    private ImageView goTopBtn;
    private int contentHeight;
    private int currentOffset;
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            contentHeight = computeVerticalScrollRange();
            currentOffset = computeVerticalScrollOffset();
            // Visible only when the content is taller than the view and the offset exceeds 100 dp,
            // e.g. more than 300 pixels at density 3.
            boolean visible = contentHeight > getHeight() && currentOffset > DensityUtil.dp2px(getContext(), 100f);
            showGoTopBtn(visible);
        }
    };

    public GoTopRecyclerView(Context context) {
        super(context);
    }

    public GoTopRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoTopRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void showGoTopBtn(boolean flag) {
        if (goTopBtn != null) {
            goTopBtn.setVisibility(flag ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Throws ClassCastException if the parent is not a ViewGroup or its second child is not an
        // ImageView; with fewer than two children getChildAt returns null and no button is wired.
        goTopBtn = (ImageView) ((ViewGroup) getParent()).getChildAt(1);
        if (goTopBtn != null) {
            goTopBtn.setOnClickListener(this);
        }
        addOnScrollListener(onScrollListener);
    }

    @Override
    public void onClick(View v) {
        smoothScrollToPosition(0);
    }
}
