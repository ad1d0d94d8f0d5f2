/*
 * Builds the list of built-in background colors for the Fit background panel and turns each tap
 * into a change on the FitView or an opened sub-view. The adapter asks the panel for the selected
 * id and the FitView for the picked color, so its checks follow state held elsewhere. Ids -5 and
 * -6 set a fixed color and record that id, -2 starts the fragment's color picker, and -7, -8 and
 * -9 attach a color, gradient or matte view to the two-level view.
 */
package com.prisario.photoeditor.ui.fit;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.BgAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.mirezo.library.DensityUtil;

import app.decoration.SpacingDecoration;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class FitBgColorPager extends BasePagerItem {
    private PhotoEditorActivity activity;
    private FitFragment fragment;
    private FitView fitView;
    private FitBgPanel panel;
    private FitTwoLevelView twoLevelView;
    private RecyclerView recyclerView;
    private BgAdapter adapter;

    public FitBgColorPager(PhotoEditorActivity activity, FitFragment fragment, FitView fitView, FitBgPanel panel, FitTwoLevelView twoLevelView) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;
        this.fitView = fitView;
        this.panel = panel;
        this.twoLevelView = twoLevelView;
        // The content view and adapter exist as soon as construction ends, so refreshData can be
        // called right away.
        initView();
    }

    @Override
    public void attachToParent(ViewGroup parent) {
        super.attachToParent(parent);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    public void initView() {
        mContentView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutFitBgColor, null);
        recyclerView = mContentView.findViewById(ResourceIds.recyclerView);
        int padding = DensityUtil.dp2px(activity, 4f);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // 4 dp is converted to pixels and used for both spacing arguments of the decoration.
        recyclerView.addItemDecoration(new SpacingDecoration(0, true, false, padding, padding));
        adapter = new BgAdapter(activity, new BgAdapter.BgCallback() {
            @Override
            public int getSelectedIndex() {
                return panel.getSelectedId();
            }

            @Override
            public int getSelectedColor() {
                // The background object is unboxed as a color only while the FitView reports a
                // picker color; in any other mode 0 is returned.
                if (fitView.isPickerColor())
                    return (int) fitView.getBgObject();
                else
                    return 0;
            }

            @Override
            public void onBuiltInGroupClick(BgGroup groupBean) {
                if (groupBean.getResourcesIndex() == -2) {
                    fragment.onColorPickerStart();
                } else if (groupBean.getResourcesIndex() == -5) {
                    // Every branch except -2 ends the color picker before it changes the
                    // background or opens a sub-view.
                    fragment.onColorPickerEnd();
                    // False is passed here while a picked color from the panel passes true.
                    fitView.setColorBg(Color.WHITE , false);
                    // Recording the id through setSelectedId also makes every pager in the panel
                    // refresh its checks.
                    panel.setSelectedId(-5);
                } else if (groupBean.getResourcesIndex() == -6) {
                    fragment.onColorPickerEnd();
                    fitView.setColorBg(Color.BLACK , false);
                    panel.setSelectedId(-6);
                } else if (groupBean.getResourcesIndex() == -7) {
                    fragment.onColorPickerEnd();
                    // The panel's selected id is left unchanged here; the attached view is handed
                    // the FitView and the panel.
                    new FitBgColorView(activity, fitView, panel).attach(twoLevelView);
                } else if (groupBean.getResourcesIndex() == -8) {
                    fragment.onColorPickerEnd();
                    new FitBgGradientView(activity, fitView, panel).attach(twoLevelView);
                } else if (groupBean.getResourcesIndex() == -9) {
                    fragment.onColorPickerEnd();
                    new FitBgMatteView(activity, fitView, panel).attach(twoLevelView);
                }
            }

            @Override
            public void onDownloadedGroupClick(ResourceBean.GroupBean groupBean) {
            }
        } ,false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void refreshData() {
        // Only the adapter's checks are redrawn; the color list is fixed, so nothing is reloaded.
        adapter.refreshChecks();
    }
}
