/*
 * Pages are view holders. instantiateItem takes a recycled holder or creates one, stores the
 * position, binds it, adds its view and returns the holder as the page key. destroyItem removes
 * the view and keeps the holder for reuse when canRecycle allows. isViewFromObject matches a page
 * by the holder's itemView.
 */
package pager.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A PagerAdapter that works with view holders: a page is created by onCreateViewHolder, bound by
 * onBindViewHolder with its position, and, when canRecycle allows, kept for reuse after it leaves.
 */
public abstract class PagerAdapterBase extends PagerAdapter {

    private final Deque<ViewHolderBase> recycled = new ArrayDeque<>();

    public abstract ViewHolderBase onCreateViewHolder(ViewGroup container, int position);

    public abstract void onBindViewHolder(ViewHolderBase holder);

    public boolean canRecycle(ViewHolderBase holder) {
        return true;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // poll and push both work at the head, so the most recently removed holder is reused
        // first. It was bound for another position, so onBindViewHolder must reset everything it
        // shows.
        ViewHolderBase holder = recycled.poll();
        if (holder == null) {
            holder = onCreateViewHolder(container, position);
        }
        // The position is set before binding, so getPosition inside onBindViewHolder gives the new
        // page.
        holder.position = position;
        onBindViewHolder(holder);
        container.addView(holder.itemView);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewHolderBase holder = (ViewHolderBase) object;
        container.removeView(holder.itemView);
        if (canRecycle(holder)) {
            recycled.push(holder);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object instanceof ViewHolderBase && ((ViewHolderBase) object).itemView == view;
    }

    public static class ViewHolderBase {
        public final View itemView;
        int position;

        public ViewHolderBase(View itemView) {
            this.itemView = itemView;
        }

        public int getPosition() {
            return position;
        }
    }
}
