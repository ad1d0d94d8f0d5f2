/*
 * Bridges the filter seek bar to the FilterUI it was built with: each progress change is shown as
 * text and pushed to the current filter, and touch start and stop switch the bar's animation on
 * and off.
 */
package com.prisario.camerapro.module;

import android.widget.SeekBar;

class FilterUI$SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final FilterUI filterUi;

    FilterUI$SeekBarListener(FilterUI ui) {
        this.filterUi = ui;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.filterUi.tvProgress.setText(String.valueOf(progress));
        this.filterUi.mCurrentFilter.setIntensity(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.filterUi.mFilterSeekBar.animStart(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.filterUi.mFilterSeekBar.animStart(false);
    }
}
