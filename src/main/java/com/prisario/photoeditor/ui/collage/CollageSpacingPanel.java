/*
 * Builds the collage spacing panel, with three sliders for the outer padding, the gap between
 * cells and the corner radius of a CollageView. Each slider follows the same pattern: every
 * progress change updates its number label, and user drags push the value live into the
 * CollageView. Touch start and stop wrap the drag in setAdjusting(true) and setAdjusting(false),
 * and the final value is saved to SettingsPrefs when the touch ends. The sliders start from the
 * saved SettingsPrefs values. refreshData shows or hides two groups of controls depending on the
 * template the CollageView currently holds.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import app.collage.CollageLayoutHelper;
import app.editor.SettingsPrefs;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

/**
 * 拼图间隙面板
 *
 */
public class CollageSpacingPanel extends BasePagerItem {
    private CollageActivity activity;
    private CollageView collageView;
    private Group firstGroup, secondGroup;
    private CustomSeekBar paddingSeekBar, spaceSeekBar, radiusSeekBar;
    private TextView paddingText, spaceText, radiusText;

    public CollageSpacingPanel(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        // initView must run before refreshData, because refreshData uses the groups that initView
        // looks up.
        initView();
        refreshData();
    }

    private void initView() {
        mContentView = mActivity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutCollageSpacing, null);

        firstGroup = mContentView.findViewById(ResourceIds.spacingFirstGroup);
        secondGroup = mContentView.findViewById(ResourceIds.spacingSecondGroup);

        paddingSeekBar = mContentView.findViewById(ResourceIds.paddingSeekBar);
        spaceSeekBar = mContentView.findViewById(ResourceIds.spaceSeekBar);
        radiusSeekBar = mContentView.findViewById(ResourceIds.radiusSeekBar);
        paddingText = mContentView.findViewById(ResourceIds.paddingValue);
        spaceText = mContentView.findViewById(ResourceIds.spaceValue);
        radiusText = mContentView.findViewById(ResourceIds.radiusValue);

        // The listener is attached before the saved value is applied below, so any callback from
        // that setProgress reaches the label.
        paddingSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                paddingText.setText(String.valueOf(progress));
                // Changes reported with fromUser false only refresh the label and leave the
                // collage untouched.
                if (fromUser) {
                    collageView.setPadding(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Marks the collage as being adjusted for the length of the drag; this is cleared
                // again in onStopTrackingTouch.
                collageView.setAdjusting(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                collageView.setAdjusting(false);
                // The value is saved once per drag, on release, rather than on every progress
                // step.
                SettingsPrefs.getInstance().setCollagePadding(seekBar.getProgress());
            }
        });
        paddingSeekBar.setProgress(SettingsPrefs.getInstance().getCollagePadding());

        spaceSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                spaceText.setText(String.valueOf(progress));
                if (fromUser) {
                    // The gap between cells follows the same live-update rule as padding.
                    collageView.setSpace(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                collageView.setAdjusting(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                collageView.setAdjusting(false);
                // Saved on release like padding, so SettingsPrefs holds the last value the user
                // let go at.
                SettingsPrefs.getInstance().setCollageSpace(seekBar.getProgress());
            }
        });
        spaceSeekBar.setProgress(SettingsPrefs.getInstance().getCollageSpace());

        radiusSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                radiusText.setText(String.valueOf(progress));
                if (fromUser) {
                    // The corner radius is applied live, but only for user drags.
                    collageView.setRadius(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                collageView.setAdjusting(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                collageView.setAdjusting(false);
                // After this call SettingsPrefs holds all three values, which the next panel built
                // will start from.
                SettingsPrefs.getInstance().setCollageRadius(seekBar.getProgress());
            }
        });
        radiusSeekBar.setProgress(SettingsPrefs.getInstance().getCollageRadius());
    }

    @Override
    public void refreshData() {
        // The first group is shown only when CollageLayoutHelper.hasChains is true for the current
        // template, and the second only when containsBasicType is true. Visibility is set only
        // here, so it reflects the template as of the last refreshData call.
        firstGroup.setVisibility(CollageLayoutHelper.hasChains(collageView.getTemplate()) ? View.VISIBLE : View.GONE);
        secondGroup.setVisibility(CollageLayoutHelper.containsBasicType(collageView.getTemplate()) ? View.VISIBLE : View.GONE);
    }
}
