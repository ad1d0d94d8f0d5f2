/*
 * Lets the user pick a glitch filter for the stitch screen from a horizontal list and set its
 * strength with a seek bar. The constructor builds everything through initView. show loads a
 * filter into the shared currentFilter, which the list callback, the seek bar listener and
 * showSeekBarLayout all read or change. New picks and finished drags are handed to the StitchView
 * through setGlitchFilter. The seek bar row belongs to the activity's layout, not to this menu's
 * view.
 */
package com.prisario.photoeditor.ui.stitch;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.view.seekbar.FilterSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBarChangeListener;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.lb.library.DensityUtils;

import app.resources.IdRes;
import app.resources.LayoutRes;

import java.util.List;

import app.decoration.SpacingDecoration;
import filter.ImageFilter;
import effect.ProgressFilter;

public class StitchGlitchMenu extends BaseMenu implements View.OnClickListener {
    private RecyclerView rvGlitch;
    private StitchActivity mActivity;
    private FilterSeekBar seekBarFilter;
    private TextView tvProgress;
    private GlitchAdapter glitchAdapter;
    private List<ImageFilter> gpuGlitchFilters;
    /**
     * The filter being edited. It is set by show and by list picks, and read by the seek bar
     * listener, the adapter callback and showSeekBarLayout.
     */
    private ImageFilter currentFilter;
    private LinearLayout layoutSeekBar;
    private StitchView stitchView;

    public StitchGlitchMenu(StitchActivity activity, StitchView stitchView) {
        super(activity);
        this.mActivity = activity;
        this.stitchView = stitchView;
        // initView runs during construction, so mActivity and stitchView must be assigned before
        // it.
        this.initView();
    }


    @Override
    protected int getLayoutId() {
        return LayoutRes.layoutGlitchMenu;
    }

    @Override
    public void initView() {
        view.findViewById(IdRes.btnClose).setOnClickListener(this);
        // Entry 0 of this list is the fallback in show when neither the photo nor the view has a
        // filter.
        gpuGlitchFilters = EditorLauncher.getConfig().getListProvider().getBuckets();
        // Looked up in the activity rather than in the menu view. Child 0 must be the
        // FilterSeekBar and child 1 the progress label, or the casts below fail.
        layoutSeekBar = mActivity.findViewById(IdRes.seekBarLayout);
        tvProgress = (TextView) layoutSeekBar.getChildAt(1);
        seekBarFilter = (FilterSeekBar) layoutSeekBar.getChildAt(0);
        seekBarFilter.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress steps only change the filter object, so setGlitchFilter is called once
                // per drag rather than on every step.
                stitchView.setGlitchFilter(currentFilter);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Filters that are not ProgressFilter ignore the seek bar.
                if (currentFilter instanceof ProgressFilter) {
                    ((ProgressFilter) currentFilter).setProgress(progress);
                    tvProgress.setText(String.valueOf(progress));
                }
            }
        });
        int space = DensityUtils.dp2px(mActivity, 2.0f);
        rvGlitch = view.findViewById(IdRes.rvGlitch);
        rvGlitch.addItemDecoration(new SpacingDecoration(space, true, false, space, space));
        rvGlitch.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
        // Every entry except position 0 is cast to ProgressFilter below. The glitch list
        // must keep that order.
        glitchAdapter = new GlitchAdapter(mActivity, gpuGlitchFilters, new GlitchAdapter.GlitchCallback() {
            @Override
            public void onItemSelected(int position, ImageFilter filter) {
                currentFilter = filter;
                // Picking any entry other than 0 resets its strength to the default. With a
                // default of 50, the filter, the seek bar and the label all become 50, discarding
                // earlier tuning of that filter.
                if (position != 0) {
                    ((ProgressFilter) currentFilter).setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                    seekBarFilter.setProgress(((ProgressFilter) currentFilter).getDefaultProgress());
                    tvProgress.setText(String.valueOf(((ProgressFilter) currentFilter).getDefaultProgress()));
                }
                stitchView.setGlitchFilter(currentFilter);
                // For entry 0 this leaves the seek bar row invisible unless that filter is itself
                // a ProgressFilter.
                showSeekBarLayout(true);
            }

            @Override
            public ImageFilter getSelectedGlitch() {
                return currentFilter;
            }
        });

        rvGlitch.setAdapter(glitchAdapter);
    }

    @Override
    public void hide() {
        // Only the seek bar row is hidden; the chosen filter stays set on the view.
        showSeekBarLayout(false);
    }

    @Override
    public void show() {
        StitchPhoto currentPhoto = stitchView.getCurrentPhoto();
        // Uses the selected photo's own filter if there is a photo, otherwise the stitch view's
        // filter, and entry 0 of the list when that source has none.
        currentFilter = currentPhoto == null ?
                stitchView.getGlitchFilter() != null ? stitchView.getGlitchFilter() : gpuGlitchFilters.get(0)
                :
                currentPhoto.getGlitchFilter() != null ? currentPhoto.getGlitchFilter() : gpuGlitchFilters.get(0);

        // Refreshes the check marks for the new currentFilter, which the callback's
        // getSelectedGlitch returns.
        glitchAdapter.notifyCheckChanged();
        // Shows the filter's stored progress, not its default, so reopening the menu keeps earlier
        // tuning.
        if (currentFilter instanceof ProgressFilter) {
            tvProgress.setText(String.valueOf(((ProgressFilter) currentFilter).getProgress()));
            seekBarFilter.setProgress(((ProgressFilter) currentFilter).getProgress());
        }
        showSeekBarLayout(true);
    }

    @Override
    public int getHeight() {
        // Fixed height of 152 dp, converted to pixels for the screen density.
        return DensityUtils.dp2px(mActivity, 152.0f);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is given this listener, so every click here closes the menu.
        mActivity.hideMenu();
    }



    public void showSeekBarLayout(boolean show) {
        // INVISIBLE keeps the row's space in the layout, unlike GONE, so nearby views don't shift
        // when it toggles.
        layoutSeekBar.setVisibility(show && currentFilter instanceof ProgressFilter ? View.VISIBLE : View.INVISIBLE);
    }

}
