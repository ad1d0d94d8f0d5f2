/*
 * Offers the fixed aspect ratios as a horizontal list and applies a tapped one to the FitFragment,
 * whose current ratio decides which item is checked. The entry at position 0 is a custom ratio:
 * tapping it opens a dialog whose result is written into that same entry before it is applied.
 */
package com.prisario.photoeditor.ui.fit;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.RatioAdapter;
import com.prisario.photoeditor.dialog.DialogCustomRatio;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.fragment.FitFragment;
import com.mirezo.library.ClickUtil;

import app.editor.EditorConfigs;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class FitRatioPanel {
    private PhotoEditorActivity activity;
    private FitFragment fragment;
    private View rootView;
    private RatioAdapter adapter;

    public FitRatioPanel(PhotoEditorActivity editorActivity, FitFragment fitFragment) {
        this.activity = editorActivity;
        this.fragment = fitFragment;
        rootView = editorActivity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutFitRatio, null);
        RecyclerView recyclerView = rootView.findViewById(ResourceIds.ratioRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        adapter = new RatioAdapter(activity, EditorConfigs.getFixedRatioList(activity), new RatioAdapter.RatioCallback() {
            @Override
            public boolean isSelected(RatioEntity ratioEntity) {
                // Checks compare by equals against the fragment's current ratio, so the adapter
                // keeps no selection of its own.
                return fragment.getCurrentRatio().equals(ratioEntity);
            }

            @Override
            public void onRatioSelected(RatioEntity ratioEntity) {
                if (ratioEntity.getPosition() == 0) {
                    // A custom entry that is not yet current is reset to 1:1 before the dialog
                    // opens; reopening the current custom ratio keeps its values for editing.
                    if (!fragment.getCurrentRatio().equals(ratioEntity)) {
                        ratioEntity.setWidth(1.0f);
                        ratioEntity.setHeight(1.0f);
                    }
                    showCustomRatioDialog(ratioEntity);
                } else if (!fragment.getCurrentRatio().equals(ratioEntity)) {
                    fragment.setRatio(ratioEntity);
                    adapter.notifyCheckChanged();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void showCustomRatioDialog(final RatioEntity ratioEntity) {
        // The dialog is shown only when ClickUtil.canClick allows it; otherwise the tap is
        // dropped.
        if (ClickUtil.canClick()) {
            DialogCustomRatio customRatio = DialogCustomRatio.create(ratioEntity);
            customRatio.setListener(new DialogCustomRatio.CustomRatioListener() {
                @Override
                public void onRatioSet(float ratioWidth, float ratioHeight) {
                    // The dialog result changes the list's own entry, so the entry in the
                    // adapter's list carries the new size.
                    ratioEntity.setWidth(ratioWidth);
                    ratioEntity.setHeight(ratioHeight);
                    fragment.setRatio(ratioEntity);
                    adapter.notifyCheckChanged();
                }
            });
            // Shown through the activity's support fragment manager, tagged with the dialog's
            // class name.
            customRatio.show(activity.getSupportFragmentManager(), DialogCustomRatio.class.getSimpleName());
        }
    }

    public void addToLayout(FrameLayout checkMarkParent) {
        checkMarkParent.addView(rootView);
    }

    public void bringToFront(FrameLayout checkMarkParent) {
        checkMarkParent.bringChildToFront(rootView);
    }
}
