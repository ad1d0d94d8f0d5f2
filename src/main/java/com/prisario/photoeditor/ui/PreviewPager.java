/*
 * Shows a full-screen pager over the photo picker activity that swipes through a list of photos,
 * one per page, and keeps a "current/total" title in sync. show() stores the list, installs a
 * fresh adapter that builds one preview fragment per photo, jumps to the requested page and makes
 * the overlay visible. hide() and the back button make the overlay gone again. The add button
 * hands the photo on the current page back to the activity, and setMaxPhotoCount() only swaps that
 * button's icon.
 */
package com.prisario.photoeditor.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.fragment.pager.ImagePreviewFragment;

import java.util.List;

import app.resources.ResIdsTable;
import app.resources.ResourceIds;

public class PreviewPager implements View.OnClickListener {

    private PhotoSelectActivity mActivity;

    private View layoutPreview;
    private TextView tvPreviewTitle;
    private ImageView btnPreviewBack, btnAdd;
    private ViewPager2 viewPager;
    private List<Photo> photos;

    public PreviewPager(PhotoSelectActivity activity) {
        mActivity = activity;
        layoutPreview = mActivity.findViewById(ResourceIds.layout_preview);
        // Returning true consumes every touch on the overlay, so taps and swipes on its empty
        // areas do not fall through to the activity views underneath.
        layoutPreview.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tvPreviewTitle = mActivity.findViewById(ResourceIds.tv_preview_title);
        btnPreviewBack = mActivity.findViewById(ResourceIds.btn_preview_back);
        btnAdd = mActivity.findViewById(ResourceIds.btn_add);
        btnPreviewBack.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        viewPager = mActivity.findViewById(ResourceIds.view_pager);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            public void onPageSelected(int position) {
                // Titles are 1-based, so selecting page 0 of a 5-photo list shows "1/5". The count
                // comes from the field set by the latest show() call.
                tvPreviewTitle.setText(position + 1 + "/" + photos.size());
            }
        });
    }

    /**
     * Precondition: show() must have run first, since photos is null until then; the pager index
     * maps directly to a list index.
     */
    public Photo getCurrentPhoto() {
        return photos.get(viewPager.getCurrentItem());
    }


    public void hide() {
        layoutPreview.setVisibility(View.GONE);
    }

    public boolean isPreviewPagerShown() {
        return layoutPreview.isShown();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.btn_preview_back) {
            hide();
        } else if (id == ResourceIds.btn_add) {
            mActivity.addPhoto(getCurrentPhoto());
        }
    }

    /**
     * Only a limit of exactly 1 gets the single-select icon; any other value, including 0, gets
     * the add icon.
     */
    public void setMaxPhotoCount(int max) {
        if (max == 1) {
            btnAdd.setImageResource(ResIdsTable.ic_select_single);
        } else {
            btnAdd.setImageResource(ResIdsTable.ic_select_add);
        }
    }

    public void show(List<Photo> list, int position) {
        photos = list;
        viewPager.setAdapter(new FragmentStateAdapter(mActivity) {
            @Override
            public int getItemCount() {
                return list == null ? 0 : list.size();
            }

            @Override
            public Fragment createFragment(int position) {
                return ImagePreviewFragment.create(list.get(position).getData());
            }
        });
        // ViewPager2 does not fire onPageSelected when asked for the page it is already on, so in
        // that case the title is written here directly. Otherwise the callback sets it after
        // setCurrentItem(); for example, reopening at position 2 while the pager already sits at 2
        // takes this branch.
        if (viewPager.getCurrentItem() == position)
            tvPreviewTitle.setText(position + 1 + "/" + list.size());
        // Passing false jumps without the scroll animation, so the overlay opens already on the
        // chosen photo.
        viewPager.setCurrentItem(position, false);
        layoutPreview.setVisibility(View.VISIBLE);
    }
}
