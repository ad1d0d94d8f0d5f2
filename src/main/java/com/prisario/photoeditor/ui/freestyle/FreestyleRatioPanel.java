/*
 * Shows the ratio choices, without the free option, in a horizontal list and applies the tapped
 * one to FreestyleActivity. Position 0 is a custom entry that opens DialogCustomRatio, and the
 * width and height chosen there are written into that entity before it is applied. Highlighting
 * comes from comparing each entry with activity.getCurrentRatio().
 */
package com.prisario.photoeditor.ui.freestyle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.RatioAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.dialog.DialogCustomRatio;
import com.prisario.photoeditor.entity.RatioEntity;
import com.mirezo.library.ClickUtil;

import app.editor.EditorConfigs;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class FreestyleRatioPanel extends BasePagerItem {
    private FreestyleActivity activity;
    private RatioAdapter ratioAdapter;

    public FreestyleRatioPanel(FreestyleActivity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    private void showCustomRatioDialog(final RatioEntity ratioEntity) {
        // Rapid repeated taps are ignored, so only one dialog opens.
        if (ClickUtil.isNotFastClick()) {
            DialogCustomRatio dialog = DialogCustomRatio.create(ratioEntity);
            dialog.setListener(new DialogCustomRatio.CustomRatioListener() {
                @Override
                public void onRatioSet(float width, float height) {
                    // The list's own entity is changed in place, so the custom entry keeps the
                    // values chosen in the dialog.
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
        mContentView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.freestyleRatioLayout, null);
        RecyclerView recyclerView = mContentView.findViewById(ResourceIds.ratioList);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        ratioAdapter = new RatioAdapter(activity, EditorConfigs.getRatiosWithoutFree(activity), new RatioAdapter.RatioCallback() {
            @Override
            public boolean isSelected(RatioEntity ratio) {
                // Selection uses equals against the activity's current ratio.
                return activity.getCurrentRatio().equals(ratio);
            }

            @Override
            public void onRatioSelected(RatioEntity ratioEntity) {
                if (ratioEntity.getPosition() == 0) {
                    // A custom entry that is not current is reset to 1:1 before the dialog opens.
                    // One that is already current keeps its earlier custom values.
                    if (!activity.getCurrentRatio().equals(ratioEntity)) {
                        ratioEntity.setWidth(1F);
                        ratioEntity.setHeight(1F);
                    }
                    showCustomRatioDialog(ratioEntity);
                    return;
                }
                // Tapping the ratio that is already current does nothing.
                if (!activity.getCurrentRatio().equals(ratioEntity)) {
                    activity.setRatio(ratioEntity);
                    ratioAdapter.notifyCheckChanged();
                }
            }
        });
        recyclerView.setAdapter(ratioAdapter);
    }
}
