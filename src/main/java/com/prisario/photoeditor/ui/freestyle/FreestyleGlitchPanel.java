/*
 * Lets the user pick a glitch filter for the freestyle view and tune its strength. The filters
 * come from the editor config's bucket list. The adapter reports taps to onItemSelected, which
 * resets a ProgressFilter to its default, applies the filter to FreeStyleView and shows the seek
 * bar. refreshData reads the current filter back from the selected photo's undo state, or from the
 * view when no photo is selected, and falls back to the first entry. Dragging the seek bar changes
 * progress live, but the filter is only pushed to the view when the drag stops.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestylePhotoState;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import app.decoration.SpacingDecoration;
import filter.ImageFilter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import effect.ProgressFilter;

import java.util.List;

public class FreestyleGlitchPanel extends BasePagerItem {
    private FreestyleActivity activity;
    /**
     * Entry 0 is the fallback that refreshData uses when nothing has been chosen.
     */
    private List filters;
    /**
     * The chosen filter, read and written by the seek bar listener, the adapter callback and
     * refreshData.
     */
    private ImageFilter glitchFilter;
    private GlitchAdapter glitchAdapter;
    private LinearLayout seekBarLayout;
    private RecyclerView glitchRecycler;
    private TextView valueText;
    private FilterSeekBar filterSeekBar;
    private FreeStyleView styleView;

    public FreestyleGlitchPanel(FreestyleActivity activity, FreeStyleView styleView) {
        super(activity);
        this.activity = activity;
        this.styleView = styleView;
        filters = EditorLauncher.getConfig().getListProvider().getBuckets();
        // initView must run first because refreshData uses the adapter, seek bar and label that it
        // creates.
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.freestyleGlitchLayout, null);
        // The seek bar row is looked up in the activity's layout, not in this panel's inflated
        // view. Child 0 is the seek bar and child 1 is the value label.
        seekBarLayout = activity.findViewById(ResourceIds.glitchSeekBarLayout);
        valueText = (TextView) seekBarLayout.getChildAt(1);
        filterSeekBar = (FilterSeekBar) seekBarLayout.getChildAt(0);
        filterSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a ProgressFilter has adjustable progress. Drags are ignored for any other
                // filter.
                if (glitchFilter instanceof ProgressFilter) {
                    ((ProgressFilter) glitchFilter).setProgress(progress);
                    valueText.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The view receives the filter once per drag instead of on every progress step.
                styleView.setGlitchFilter(glitchFilter);
            }
        });
        int spacing = DensityUtil.dp2px(activity, 2.0F);
        glitchRecycler = mContentView.findViewById(ResourceIds.glitchList);
        glitchRecycler.addItemDecoration(new SpacingDecoration(spacing, true, false, spacing, spacing));
        glitchRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        glitchAdapter = new GlitchAdapter(activity, filters, new GlitchAdapter.GlitchCallback() {
            @Override
            public void onItemSelected(int position, ImageFilter filter) {
                glitchFilter = filter;
                // Entries other than position 0 are cast to ProgressFilter, so every such entry
                // must be one.
                if (position != 0) {
                    ProgressFilter progressFilter = (ProgressFilter) glitchFilter;
                    // Choosing a filter resets its strength. For example, a default of 50 sets the
                    // filter, the bar and the label all to 50.
                    progressFilter.setProgress(progressFilter.getDefaultProgress());
                    filterSeekBar.setProgress(progressFilter.getDefaultProgress());
                    valueText.setText(String.valueOf(progressFilter.getDefaultProgress()));
                }
                styleView.setGlitchFilter(glitchFilter);
                // Passing true still hides the row when the chosen filter is not a ProgressFilter,
                // as with entry 0.
                showSeekBarLayout(true);
            }

            @Override
            public ImageFilter getSelectedGlitch() {
                return glitchFilter;
            }
        });
        glitchRecycler.setAdapter(glitchAdapter);
    }

    @Override
    public void refreshData() {
        FreestylePhotoState photoState = styleView.getCurrentPhoto();
        if (photoState == null) {
            // With no photo selected, the view-wide filter is used, falling back to entry 0.
            glitchFilter = styleView.getGlitchFilter() == null ? (ImageFilter) filters.get(0) : styleView.getGlitchFilter();
        } else {
            // With a photo selected, that photo's undo state is the filter, again falling back to
            // entry 0.
            glitchFilter = photoState.getUndoState() == null ? (ImageFilter) filters.get(0) : photoState.getUndoState();
        }
        glitchAdapter.notifyCheckChanged();
        // The bar and label are synced only for a ProgressFilter. Otherwise they keep their
        // previous values.
        if (glitchFilter instanceof ProgressFilter) {
            valueText.setText(String.valueOf(((ProgressFilter) glitchFilter).getProgress()));
            filterSeekBar.setProgress(((ProgressFilter) glitchFilter).getProgress());
        }
    }

    public void showSeekBarLayout(boolean show) {
        // The row is hidden when asked, or when the filter has no progress to adjust.
        if (!show || !(glitchFilter instanceof ProgressFilter)) {
            seekBarLayout.setVisibility(View.GONE);
        } else {
            seekBarLayout.setVisibility(View.VISIBLE);
        }
    }
}
