/*
 * Shows a go-to-top button once the list has scrolled more than 100 dp and its content is taller
 * than the view, and smooth-scrolls to the first item when the button is clicked. The button is
 * not created here; it is taken from the parent on attach.
 */
package com.welmerix.common.view.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirezo.library.DensityUtil;

public class GoTopRecyclerView extends RecyclerView implements View.OnClickListener
{
    /**
     * Written on each scroll from the vertical scroll range and offset, in pixels.
     */
    private int contentHeight, currentOffset;

    private ImageView goTopBtn;

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);
            contentHeight = computeVerticalScrollRange();
            currentOffset = computeVerticalScrollOffset();
            // Both conditions must hold, so content no taller than the view never shows the
            // button.
            boolean btnShow = contentHeight > getHeight() &&
                    currentOffset > DensityUtil.dp2px(getContext(), 100);
            showGoTopBtn(btnShow);
        }
    };

    private void showGoTopBtn(boolean show)
    {

        // With no button found on attach, the visibility update does nothing.
        if (goTopBtn != null)
        {
            goTopBtn.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public GoTopRecyclerView(Context context)
    {
        super(context);
    }

    public GoTopRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GoTopRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        ViewGroup parent = (ViewGroup) getParent();
        // The parent must be a ViewGroup whose child at index 1 is an ImageView; with fewer
        // children getChildAt returns null and the list works without a button.
        goTopBtn = (ImageView) parent.getChildAt(1);
        if (goTopBtn != null)
        {
            goTopBtn.setOnClickListener(this);
        }
        addOnScrollListener(onScrollListener);
    }

    @Override
    public void onClick(View v)
    {
        smoothScrollToPosition(0);
    }
}
