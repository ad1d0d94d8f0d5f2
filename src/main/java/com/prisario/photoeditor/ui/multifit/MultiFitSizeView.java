/*
 * A slider panel that sets the scale in MultiFitActivity; the class is its own seek-bar listener,
 * and each progress change updates the label, stores a scale in the configuration and asks the
 * activity to refresh it. Callers place it with addTo and raise it with bringToFront, and its root
 * consumes touches so they don't pass through.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

public class MultiFitSizeView implements OnSeekBarChangeListener {

	private MultiFitActivity activity;
	private View rootView;
	private TextView sizeText;
	private CustomSeekBar sizeSeekBar;
	private MultiFitConfigure configure;

	public MultiFitSizeView(MultiFitActivity activity, MultiFitConfigure configure) {
		this.activity = activity;
		this.configure = configure;
		rootView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.sizePanelLayout, null);
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		sizeText = rootView.findViewById(ResourceIds.sizeText);
		sizeSeekBar = rootView.findViewById(ResourceIds.sizeSeekBar);
		sizeSeekBar.setOnSeekBarChangeListener(this);
	}

	public void addTo(FrameLayout parent) {
		parent.addView(rootView);
	}

	public void bringToFront(FrameLayout parent) {
		parent.bringChildToFront(rootView);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		sizeText.setText(String.valueOf(progress));
		// maps progress 0..100 onto a scale of 0.2..1.0
		configure.setScale((progress / 100f) * 0.8f + 0.2f);
		activity.refreshScale();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
