/*
 * Builds the collage canvas-ratio panel, a horizontal list of the fixed ratios from EditorConfigs
 * bound through RatioAdapter. The adapter asks the activity's current ratio which item is checked
 * and reports taps back. A tap on a fixed ratio applies it to the activity at once, while the
 * entry at position 0 opens DialogCustomRatio. On both paths the activity's ratio is set first,
 * and the adapter is told to redraw its check state afterwards.
 */
package com.prisario.photoeditor.ui.collage;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.RatioAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.dialog.DialogCustomRatio;
import com.prisario.photoeditor.entity.RatioEntity;
import com.mirezo.library.ClickUtil;

import app.editor.EditorConfigs;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

/**
 * 拼图画布面板
 *
 */
public class CollageRatioPanel extends BasePagerItem {
    private CollageActivity activity;
    private RatioAdapter ratioAdapter;

    public CollageRatioPanel(CollageActivity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    /**
     * The dialog opens only when ClickUtil.isValidClick() returns true. The entity passed in is
     * edited in place: the dialog's width and height are written into it, and that same object is
     * then passed to activity.setRatio.
     */
    private void showCustomRatioDialog(RatioEntity ratioEntity) {
        if (ClickUtil.isValidClick()) {
            // 输入自定义比例
            final DialogCustomRatio dialog = DialogCustomRatio.create(ratioEntity);
            dialog.setListener(new DialogCustomRatio.CustomRatioListener() {
                @Override
                public void onRatioSet(float width, float height) {
                    ratioEntity.setWidth(width);
                    ratioEntity.setHeight(height);
                    activity.setRatio(ratioEntity);
                    ratioAdapter.notifyCheckChanged();
                }
            });
            dialog.show(activity.getSupportFragmentManager(), DialogCustomRatio.class.getSimpleName());
        }
    }

    private void initView() {
        mContentView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutCollageRatio, null);
        RecyclerView recyclerView = mContentView.findViewById(ResourceIds.ratioRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        ratioAdapter = new RatioAdapter(activity, EditorConfigs.getFixedRatioList(activity), new RatioAdapter.RatioCallback() {

            @Override
            public boolean isSelected(RatioEntity ratioEntity) {
                // Selection is decided by equals against the activity's current ratio, not by list
                // position.
                return activity.getCurrentRatio().equals(ratioEntity);
            }

            @Override
            public void onRatioSelected(RatioEntity ratio) {
                // Position 0 is the custom entry. If it is not the current ratio, it is reset to
                // 1:1 before the dialog is created from it. If it is already current, its last
                // custom values are kept. Nothing is applied here; the ratio only changes when the
                // dialog reports values.
                if(ratio.getPosition() == 0){
                    if(!activity.getCurrentRatio().equals(ratio)){
                        ratio.setWidth(1.0F);
                        ratio.setHeight(1.0F);
                    }
                    showCustomRatioDialog(ratio);
                } else if (!activity.getCurrentRatio().equals(ratio)) {
                    activity.setRatio(ratio);
                    ratioAdapter.notifyCheckChanged();
                }
            }
        });
        recyclerView.setAdapter(ratioAdapter);
    }
}
