/*
 * Builds and drives the time-lapse camera screen: it inflates the module layout, wires the
 * preview, gesture overlay, zoom and exposure bars and the time-lapse speed/duration picker, and
 * forwards user actions to CameraManager, CameraPrefs and the owning TimeLapseModule. Picker
 * choices are stored in CameraPrefs and read back by updateTimeLapse, updateTimeLapseInfo and
 * updateAutoSelected, so the prefs are the shared state between the buttons, the seek bar and the
 * info label. initControlView and setupResolution size and position the preview from the chosen
 * video size. The module calls startCountDown/cancelCountDown and showRecordUi/hideRecordUi around
 * recording, and onUIRotate keeps the rotatable controls upright.
 */
package com.prisario.camerapro.module.timelapse;

import android.Manifest;
import android.content.res.Resources;
import android.graphics.Rect;
import android.hardware.camera2.params.Face;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.camera.view.visible.VisiableLinearLayout;
import com.prisario.camera.view.visible.ViewActionListener;
import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.activity.SettingActivity;
import com.prisario.camerapro.app.App;
import com.prisario.camerapro.views.CameraOverlayView;
import com.prisario.camerapro.views.ExposureSeekBar;
import com.prisario.camerapro.views.PhotoCameraView;
import com.prisario.camerapro.views.ProSeekBar;
import com.prisario.camerapro.views.ShutterButton;
import com.prisario.camerapro.views.TimeLapsePromptView;
import com.prisario.camerapro.views.TimeLapseSeekBar;
import com.prisario.camerapro.views.ToastHelper;
import com.prisario.camerapro.views.VideoTimeView;
import com.prisario.camerapro.views.ZoomSeekBar;
import com.prisario.camerapro.views.popup.MoreView;
import com.prisario.camerapro.views.popup.PopupVisibilityListener;
import com.prisario.camerapro.views.popup.VideoResolutionView;
import com.prisario.camerapro.views.rotate.RotateImageView;
import com.prisario.camerapro.views.rotate.RotateTextView;
import com.mirezo.library.CollectionUtil;
import com.mirezo.library.DensityUtil;
import com.lb.library.permission.PermissionUtil;
import com.welmerix.common.view.gesture.ScaleGestureDetector;

import app.camera.info.CameraCapabilities;
import app.camera.info.CameraManager;
import app.camera.info.CameraUtils;

import java.util.List;

import app.camera.AdManager;
import app.camera.CameraPrefs;
import app.camera.SystemBarUtil;

import photo.hd.video.beauty.camera.R;

import app.filter.FilterManager;

public class TimeLapseUI
		implements
			View.OnClickListener,
			CameraOverlayView.GestureListener,
			SeekBar.OnSeekBarChangeListener,
			CameraOverlayView.FocusListener,
			PopupVisibilityListener {

	/**
	 * Shared hide task for the exposure bar; startFocus, onLockExposureStart and
	 * onStopTrackingTouch always remove it before reposting, so only the latest delay decides when
	 * the bar disappears.
	 */
	private final Runnable hideExposureLayoutRunnable = new Runnable() {
		@Override
		public void run() {
			mExposureWrap.setVisibility(View.INVISIBLE);
		}
	};
	/**
	 * Created lazily by ShowMorePopupTask's path; stays null until the more button is used, so
	 * every use checks for null first.
	 */
	MoreView moreView;
	private VideoResolutionView resolutionView;
	CameraActivity mActivity;
	View mRootView;
	protected PhotoCameraView mCameraView;
	private TimeLapseModule mTimeLapseModule;
	private LinearLayout mTopBar;
	private final View mTopBarRecording;
	private CameraCapabilities camera2Info;
	private final ZoomSeekBar zoomSeekBar;
	private CameraOverlayView mOverlayView;
	RotateTextView mZoomTextView;
	VisiableLinearLayout mExposureWrap;
	ExposureSeekBar mExposureSeekBar;
	private final TextView mAeAfLockText;
	private final View mTopTipLayout;
	private AppCompatImageView mResolutionBtn;
	private RotateImageView mResumePauseBtn;
	private AppCompatImageView mTorchBtn;
	private RotateImageView mTorchBtnRecording;
	VideoTimeView mRecordingTimeView;
	private final FrameLayout flingView;
	private final LinearLayout timeLapseLayout;
	private final RotateTextView mTimeLapseAutoBtn;
	private final RotateTextView mTimeLapseSpeedBtn;
	private final RotateTextView mTimeLapseDurationBtn;
	/**
	 * The speed arrays are parallel: index i of timeLapseSpeedValue holds a frame interval and the
	 * same index of timeLapseSpeedValueEntries holds its label; lookups search the interval and
	 * then read the label at that index.
	 */
	private final int[] timeLapseSpeedValue;
	private final String[] timeLapseDurationValue;
	private final String[] timeLapseSpeedValueEntries;
	/**
	 * Floating prompt that echoes the picked speed or duration while the time-lapse seek bar is
	 * being dragged.
	 */
	private final TimeLapsePromptView mTimeLapsePrompt;
	public final TextView mTimeLapseInfo;
	public final TimeLapseSeekBar timeLapseSeekBar;
	private final View mTorchSpace;
	private View mGalleryBtn;
	private ShutterButton mShutterBtn;

	/**
	 * Inflation attaches the layout to parent, so every later findViewById on mRootView resolves
	 * inside this module's views, while shutter, gallery and switch buttons are looked up on the
	 * activity because they belong to it.
	 */
	public TimeLapseUI(CameraActivity activity, TimeLapseModule module, ViewGroup parent) {
		this.mActivity = activity;
		this.mTimeLapseModule = module;
		LayoutInflater inflater = LayoutInflater.from(activity);
		mRootView = inflater.inflate(R.layout.time_lapse_module, parent, true);

		mCameraView = mRootView.findViewById(R.id.gl_surface_view);
		// The module receives preview callbacks directly; this UI only configures the view.
		mCameraView.setCameraListener(module);
		mCameraView.setFilter(FilterManager.getInstance().getCurrentFilter());
		mTopBar = mRootView.findViewById(R.id.top_bar);
		mTopBarRecording = mRootView.findViewById(R.id.top_bar_recording);
		// The callback restores the normal top bar once immersive mode is applied; both bars are
		// passed so their insets are adjusted together.
		SystemBarUtil.applyImmersive(activity, () -> mTopBar.setVisibility(View.VISIBLE), mTopBar, mTopBarRecording);

		// Capabilities are read once here; initControlView, setUpExposure and onScale all use this
		// snapshot rather than asking CameraManager again.
		camera2Info = CameraManager.getInstance().getCapabilities();

		zoomSeekBar = mRootView.findViewById(R.id.zoom_seekbar);
		zoomSeekBar.setOnSeekBarChangeListener(this);
		mOverlayView = mRootView.findViewById(R.id.gesture_view);
		mOverlayView.setGestureListener(this);
		mOverlayView.setFocusListener(this);
		mOverlayView.setOnCountDownFinishedListener(module);

		mZoomTextView = mRootView.findViewById(R.id.zoom_text_view);
		zoomSeekBar.bindText(mZoomTextView);

		mExposureWrap = mRootView.findViewById(R.id.exposure_seek_bar_wrap);
		mExposureSeekBar = mRootView.findViewById(R.id.exposure_seek_bar);
		mExposureSeekBar.setOnSeekBarChangeListener(this);
		mAeAfLockText = mRootView.findViewById(R.id.ae_af_lock_text);
		mTopTipLayout = mRootView.findViewById(R.id.top_tip_layout);
		// 更多
		mRootView.findViewById(R.id.top_bar_more).setOnClickListener(this);
		// 设置
		mRootView.findViewById(R.id.top_bar_setting).setOnClickListener(this);
		// 分辨率
		mResolutionBtn = mRootView.findViewById(R.id.top_bar_resolution);
		mResolutionBtn.setOnClickListener(this);
		// 闪光灯
		mTorchBtn = mRootView.findViewById(R.id.top_bar_torch);
		mTorchBtnRecording = mRootView.findViewById(R.id.top_bar_torch_recording);

		// Only screens exactly twice as tall as wide get this tweak: each ImageView in the top bar
		// and the recording torch button get a 2dp top margin.
		if (App.displayHeight == App.displayWidth * 2) {
			for (int i = 0, len = mTopBar.getChildCount(); i < len; i++) {
				View view = mTopBar.getChildAt(i);
				if (view instanceof ImageView) {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
					params.topMargin = DensityUtil.dp2px(activity, 2);
					view.setLayoutParams(params);
				}
			}
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mTorchBtnRecording.getLayoutParams();
			params.topMargin = DensityUtil.dp2px(activity, 2);
			mTorchBtnRecording.setLayoutParams(params);
		}

		// 录像时间
		mRecordingTimeView = mRootView.findViewById(R.id.recording_time_view);
		// The maximum is effectively uncapped because a time-lapse recording has no fixed length
		// limit here.
		mRecordingTimeView.setDisplayCentiSeconds(true);
		mRecordingTimeView.setMaxTime(Integer.MAX_VALUE);
		// time lapse
		flingView = mRootView.findViewById(R.id.preview_layout);
		timeLapseLayout = mRootView.findViewById(R.id.time_lapse_seek_bar_layout);
		mTimeLapseAutoBtn = mRootView.findViewById(R.id.time_lapse_auto_btn);
		mTimeLapseAutoBtn.setOnClickListener(this);
		// Auto mode is not a stored flag; it is recognised purely as the pair interval 133 with
		// duration "∞", the same pair the auto button writes in onClick.
		final int initialFrameInterval = CameraPrefs.getInstance().getTimeLapseFrameInterval();
		final String initialTimeLapseDuration = CameraPrefs.getInstance().getTimeLapseDuration();
		mTimeLapseAutoBtn
				.setSelected(initialTimeLapseDuration.equals("∞") && initialFrameInterval == 133);
		mTimeLapseSpeedBtn = mRootView.findViewById(R.id.time_lapse_speed_btn);
		mTimeLapseSpeedBtn.setOnClickListener(this);
		mTimeLapseDurationBtn = mRootView.findViewById(R.id.time_lapse_duration_btn);
		mTimeLapseDurationBtn.setOnClickListener(this);

		Resources resources = activity.getResources();
		// Interval entry values come as ints while durations are kept as strings so that "∞" can
		// sit beside numeric minutes in the same array.
		timeLapseSpeedValue = resources
				.getIntArray(R.array.pref_video_time_lapse_frame_interval_entryvalues);
		timeLapseDurationValue = resources
				.getStringArray(R.array.pref_video_time_lapse_duration_values);
		timeLapseSpeedValueEntries = resources
				.getStringArray(R.array.pref_video_time_lapse_frame_interval_entries);

		mTimeLapsePrompt = mRootView.findViewById(R.id.time_lapse_prompt);
		mTimeLapseInfo = mRootView.findViewById(R.id.time_lapse_info);
		timeLapseSeekBar = mRootView.findViewById(R.id.time_lapse_seek_bar);
		// Whenever the picker opens or closes the info label is rebuilt from the current prefs,
		// not from cached fields.
		timeLapseSeekBar.setOnVisibilityChangedListener(new TimeLapseSeekBar.VisibilityChangedListener() {
			@Override
			public void onSeekBarVisibilityChanged(boolean isHidden) {
				updateTimeLapseInfo(isHidden, CameraPrefs.getInstance().getTimeLapseFrameInterval(),
						CameraPrefs.getInstance().getTimeLapseDuration());
			}
		});
		// The label is initialised from the prefs read above, before any seek bar callback can
		// fire.
		updateTimeLapseInfo(timeLapseSeekBar.getVisibility() != View.VISIBLE ? false : true,
				initialFrameInterval, initialTimeLapseDuration);
		// The same seek bar shows either speeds or durations; which array the index refers to is
		// decided by which button is currently selected, matching the data set in onClick.
		timeLapseSeekBar.setSelectListener(new ProSeekBar.SelectListener() {
			@Override
			public void onSelected(int selectIndex) {
				if (mTimeLapseSpeedBtn.isSelected()) {
					CameraPrefs.getInstance().setTimeLapseFrameInterval(
							timeLapseSpeedValue[selectIndex]);
					mTimeLapsePrompt.onSpeedChanged(timeLapseSpeedValueEntries[selectIndex]);
					updateTimeLapse(timeLapseSpeedValue[selectIndex]);
				} else {
					// Choosing a duration leaves the interval untouched; the prompt still needs
					// the current speed label, so its index is searched, defaulting to 0 when the
					// stored interval is not in the array.
					CameraPrefs.getInstance().setTimeLapseDuration(
							timeLapseDurationValue[selectIndex]);
					int frameInterval = CameraPrefs.getInstance().getTimeLapseFrameInterval();
					int index = 0;
					for (int i = 0; i < timeLapseSpeedValue.length; i++) {
						if (timeLapseSpeedValue[i] == frameInterval) {
							index = i;
							break;
						}
					}
					mTimeLapsePrompt.onDurationChanged(timeLapseDurationValue[selectIndex],
							timeLapseSpeedValueEntries[index]);
				}

			}
		});
		// While a finger is down the prompt is hidden 600 ms after the touch starts; lifting the
		// finger cancels any pending hide and shows it again.
		final Runnable hidePromptRunnable = () -> mTimeLapsePrompt.setVisibility(View.INVISIBLE);
		timeLapseSeekBar.setTouchEventListener(new TimeLapseSeekBar.TouchEventListener() {
			@Override
			public void onTouchStateChanged(boolean isTouching) {
				if (isTouching) {
					mTimeLapsePrompt.postDelayed(hidePromptRunnable, 600);
				} else {
					mTimeLapsePrompt.removeCallbacks(hidePromptRunnable);
					mTimeLapsePrompt.setVisibility(View.VISIBLE);
				}
			}
		});

		// Listens to visibility changes of the zoom bar and exposure bar: the time-lapse picker is
		// hidden whenever either is visible, and shown again only when neither is, the camera is
		// not busy and no countdown is running.
		ViewActionListener actionListener = new ViewActionListener() {
			@Override
			public void onViewAction(View view) {
				if (zoomSeekBar.getVisibility() == View.VISIBLE
						|| mExposureWrap.getVisibility() == View.VISIBLE) {
					timeLapseLayout.setVisibility(View.INVISIBLE);
				} else if (!CameraManager.getInstance().isBusy()
						&& mOverlayView.isCountDownFinish()) {
					timeLapseLayout.setVisibility(View.VISIBLE);
				}
			}
		};
		zoomSeekBar.setOnVisiableChangedListener(actionListener);
		mExposureWrap.setOnVisiableChangedListener(actionListener);
		// Sets the recording clock's time-lapse factor from the stored interval before the first
		// recording.
		updateTimeLapse(initialFrameInterval);
		mTorchSpace = mRootView.findViewById(R.id.top_bar_torch_space);

		initControlView();

		// The activity's shared bottom controls are switched into time-lapse mode; the floating
		// shutter is hidden because this module uses the main shutter button.
		mActivity.getSwitchCameraBtn().setVisibility(View.VISIBLE);
		mGalleryBtn = mActivity.findViewById(R.id.gallery_btn);
		mShutterBtn = mActivity.getShutterBtn();
		mShutterBtn.setMode(ShutterButton.ShutterMode.TIME_LAPSE);
		mShutterBtn.setImageResource(R.drawable.vector_shutter_video_default);
		mShutterBtn.setVisibility(View.VISIBLE);
		mActivity.findViewById(R.id.floating_shutter_button).setVisibility(View.INVISIBLE);
	}

	/**
	 * Places the recording clock for a UI rotation: at 0 or 180 degrees it sits bottom-centre just
	 * above the module switcher (48dp overlap), at 90 or 270 it is pinned to the top and to the
	 * right or left edge, centred vertically on the preview.
	 */
	private void setRecordingTimeViewRotation(int rotation) {

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRecordingTimeView
				.getLayoutParams();
		if (rotation == 0 || rotation == 180) {
			params.bottomMargin = mActivity.getSwitchModuleHeight()
					- DensityUtil.dp2px(mActivity, 48);
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			params.rightMargin = 0;
			params.leftMargin = 0;
		} else {
			// Because the view is rotated around its centre, the margin is computed from its
			// unrotated width and height: the preview's vertical midpoint, minus the top bar
			// padding, corrected by the width/height difference so the rotated box lands centred.
			params.topMargin = (flingView.getTop() - 2 * mTopBarRecording.getPaddingTop()
					+ Math.abs(
							mRecordingTimeView.getWidth() - mRecordingTimeView.getHeight())
					+ flingView.getBottom() - mRecordingTimeView.getWidth()) / 2;
			// Landscape placement hugs the right edge at 90 degrees and the left edge at 270.
			params.gravity = Gravity.TOP | (rotation == 90 ? Gravity.RIGHT : Gravity.LEFT);
			// A negative margin pulls the view outward by half of its extra width over its minimum
			// width, cancelling the empty space the rotation leaves at the side.
			if (rotation == 90) {
				params.rightMargin = -(mRecordingTimeView.getWidth()
						- mRecordingTimeView.getMinWidth()) / 2;
			} else if (rotation == 270) {
				params.leftMargin = -(mRecordingTimeView.getWidth()
						- mRecordingTimeView.getMinWidth()) / 2;
			}
		}
		mRecordingTimeView.setLayoutParams(params);
		mRecordingTimeView.setRotation(rotation);
	}

	/**
	 * Both torch buttons always show the same icon; any string other than the two known states
	 * leaves the icons unchanged.
	 */
	private void setupTorchButton(String torchMode) {
		switch (torchMode) {
			case "FLASH_VALUE_OFF" :
				mTorchBtn.setImageResource(R.drawable.vector_flash_off);
				mTorchBtnRecording.setImageResource(R.drawable.vector_flash_off);
				break;
			case "FLASH_VALUE_TORCH" :
				mTorchBtn.setImageResource(R.drawable.vector_flash_torch);
				mTorchBtnRecording.setImageResource(R.drawable.vector_flash_torch);
				break;
		}
	}

	/**
	 * aeApLock is true for a long press: the lock label stays visible and the method returns
	 * before scheduling the focus reset and the exposure bar hide, so a lock persists until
	 * another focus action.
	 */
	private void startFocus(boolean aeApLock, float x, float y) {
		if (aeApLock) {
			mAeAfLockText.setVisibility(View.VISIBLE);
		} else {
			mAeAfLockText.setVisibility(View.GONE);
		}
		CameraManager.getInstance().resetFocus();
		// A pending hide from an earlier tap is dropped first, otherwise it could hide the bar
		// shown for this new focus.
		mExposureWrap.removeCallbacks(hideExposureLayoutRunnable);
		mExposureWrap.setVisibility(View.VISIBLE);
		timeLapseLayout.setVisibility(View.INVISIBLE);
		mOverlayView.resetExposureValue();
		CameraManager.getInstance().focusAt(true, x, y, mCameraView.getWidth(),
				mCameraView.getHeight());
		zoomSeekBar.setVisibility(View.INVISIBLE);
		// Only a plain tap reaches the lines below: focus resets after 4000 ms and the exposure
		// bar hides after 2000 ms.
		if (aeApLock) {
			return;
		}
		CameraManager.getInstance().resetFocusDelayed(4000);
		mExposureWrap.postDelayed(hideExposureLayoutRunnable, 2000);
	}

	/**
	 * Recomputes the auto button's selected state from the prefs; called when the picker closes so
	 * the button reflects the stored pair rather than the picker's transient state.
	 */
	private void updateAutoSelected() {
		int initialFrameInterval = CameraPrefs.getInstance().getTimeLapseFrameInterval();
		String initialTimeLapseDuration = CameraPrefs.getInstance().getTimeLapseDuration();
		mTimeLapseAutoBtn
				.setSelected(initialTimeLapseDuration.equals("∞") && initialFrameInterval == 133);
	}

	/**
	 * Rebuilds the small info label: hidden in auto mode or when isHidden is true, otherwise shows
	 * "speed | duration".
	 */
	private void updateTimeLapseInfo(boolean isHidden, int frameInterval, String timeLapseDuration) {
		// In auto mode the label is hidden regardless of isHidden.
		if (mTimeLapseAutoBtn.isSelected()) {
			mTimeLapseInfo.setVisibility(View.INVISIBLE);
			return;
		}
		mTimeLapseInfo.setVisibility(!isHidden ? View.VISIBLE : View.INVISIBLE);
		if (isHidden) {
			return;
		}
		// An interval not found in the array falls back to the last speed entry.
		int index = timeLapseSpeedValue.length - 1;
		for (int i = 0; i < timeLapseSpeedValue.length; i++) {
			if (frameInterval == timeLapseSpeedValue[i]) {
				index = i;
				break;
			}
		}
		// Only the part of the entry before the first space is shown; an entry "A B" becomes "A",
		// and an entry without spaces is used whole.
		String text = timeLapseSpeedValueEntries[index];
		int braceIndex = text.indexOf(' ');
		if (braceIndex >= 0) {
			text = text.substring(0, braceIndex);
		}
		// The "∞" duration is shown as the localized unlimited text; any other duration is shown
		// with the localized minutes suffix.
		if (timeLapseDuration.equals("∞")) {
			mTimeLapseInfo.setText(text + " | "
					+ mActivity.getResources().getString(R.string.setting_time_lapse_duration_unlimited));
			return;
		}
		mTimeLapseInfo.setText(text + " | " + timeLapseDuration + " "
				+ mActivity.getResources().getString(R.string.setting_time_lapse_mins));
	}

	/**
	 * Undoes startCountDown: restores the top bar, module switcher and camera buttons, and shows
	 * the picker only if the exposure bar is not taking its place.
	 */
	public void cancelCountDown() {
		mOverlayView.countDownEnd();
		mActivity.setModuleViewVisibility(View.VISIBLE);
		mTopBar.setVisibility(View.VISIBLE);
		mActivity.getCameraBtnLayout().setVisibility(View.VISIBLE);
		if (mExposureWrap.getVisibility() != View.VISIBLE) {
			timeLapseLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Closes at most one popup per call, the more popup first; the return value tells the caller
	 * whether a back press was consumed.
	 */
	boolean dismissPopup() {
		if (moreView != null && moreView.isShowing()) {
			moreView.dismiss();
			return true;
		}
		if (resolutionView != null && resolutionView.isShowing()) {
			resolutionView.dismiss();
			return true;
		}
		return false;
	}

	public PhotoCameraView getCameraView() {
		return mCameraView;
	}

	public CameraOverlayView getOverlayView() {
		return mOverlayView;
	}

	public View getPreviewLayout() {
		return flingView;
	}

	public FrameLayout.LayoutParams getPreviewLayoutParams() {
		return (FrameLayout.LayoutParams) flingView.getLayoutParams();
	}

	/**
	 * Converts the clock's duration into recorded time by dividing by the time-lapse factor set in
	 * updateTimeLapse; with factor 4, a clock duration of 60000 gives 15000 in the same units.
	 */
	public long getVideoRecorderDuration() {
		return mRecordingTimeView.getDuration() / mRecordingTimeView.getTimeLapseSeconds();
	}

	/**
	 * Returns true only when it actually closed the picker, which lets onSingleTapUp consume that
	 * tap instead of focusing or shooting.
	 */
	public boolean hiddenTimeLapseSeekBar() {
		if (timeLapseSeekBar.getVisibility() == View.VISIBLE) {
			updateAutoSelected();
			mTimeLapseSpeedBtn.setSelected(false);
			mTimeLapseDurationBtn.setSelected(false);
			timeLapseSeekBar.setVisibility(View.INVISIBLE);
			return true;
		}
		return false;
	}

	/**
	 * Reverses showRecordUi: stops the clock, restores the idle controls and shutter icon, hides
	 * the pause button and re-enables face boxes.
	 */
	public void hideRecordUi() {
		mRecordingTimeView.cancelCount();
		mActivity.getSwitchCameraBtn().setVisibility(View.VISIBLE);
		mGalleryBtn.setVisibility(View.VISIBLE);
		mTopBar.setVisibility(View.VISIBLE);
		mRootView.findViewById(R.id.top_bar_recording).setVisibility(View.INVISIBLE);
		mActivity.setModuleViewVisibility(View.VISIBLE);
		mShutterBtn.stopTimeLapseAnim();
		mShutterBtn.setImageResource(R.drawable.vector_shutter_video_default);
		// The pause button only exists from Android N because showRecordUi only looks it up there;
		// it may still be null if no recording has started.
		if (VERSION.SDK_INT >= VERSION_CODES.N) {
			if (mResumePauseBtn != null) {
				mResumePauseBtn.setVisibility(View.INVISIBLE);
			}
		}
		mOverlayView.setShowFaceRect(true);
		// The picker returns only when neither the exposure bar nor the zoom bar occupies its
		// spot.
		if (mExposureWrap.getVisibility() != View.VISIBLE
				&& zoomSeekBar.getVisibility() != View.VISIBLE) {
			timeLapseLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Configures controls from the camera capabilities; it must run after camera2Info is set and
	 * before the preview is laid out, since it ends by calling setupResolution.
	 */
	public void initControlView() {
		// 初始化曝光值
		setUpExposure();
		// 初始化变焦
		float maxZoom = camera2Info.getMaxZoom();
		// Zoom is offered only when the maximum zoom exceeds 1; postCallbacks(0) is the same call
		// onScaleEnd makes with 2500.
		if (maxZoom > 1) {
			zoomSeekBar.postCallbacks(0);
			mOverlayView.setIsZoomSupport(true);
			zoomSeekBar.setMaxSpaces(maxZoom);
		} else {
			mOverlayView.setIsZoomSupport(false);
		}
		String cameraId = CameraManager.getInstance().getCameraId();
		// 闪光灯
		if (camera2Info.hasFlash()) {
			// Listeners are attached only when a flash exists, so the hidden buttons never receive
			// clicks.
			mTorchBtn.setVisibility(View.VISIBLE);
			mTorchSpace.setVisibility(View.VISIBLE);
			mTorchBtnRecording.setVisibility(View.VISIBLE);
			mTorchBtn.setOnClickListener(this);
			mTorchBtnRecording.setOnClickListener(this);
			setupTorchButton(CameraPrefs.getInstance().getTorchState(cameraId));
		} else {
			mTorchBtn.setVisibility(View.GONE);
			mTorchSpace.setVisibility(View.GONE);
			mTorchBtnRecording.setVisibility(View.GONE);
		}

		// 清晰度和宽高比例
		Size videoSize = CameraPrefs.getInstance().getVideoSize(cameraId);
		List<Size> supportSizes = camera2Info.getVideoSizes();
		// A stored size the camera does not support is replaced by the first supported size; with
		// an empty list the stored size is kept.
		if (!CollectionUtil.isEmpty(supportSizes) && !supportSizes.contains(videoSize)) {
			videoSize = supportSizes.get(0);
		}
		setupResolutionBtnIcon(videoSize);
		// Ratio is width over height of the video size, e.g. 1920x1080 gives 1.7777778f and
		// 640x480 gives 1.3333334f, the exact values setupResolution branches on.
		float videoAspectRatio = (float) videoSize.getWidth() / videoSize.getHeight();
		setupResolution(videoAspectRatio);
		// The same ratio drives both the on-screen layout and the camera preview, so they stay
		// matched.
		CameraManager.getInstance().setPreviewRatio(videoAspectRatio, null);
	}

	public boolean isCountDownFinish() {
		return mOverlayView.isCountDownFinish();
	}

	public boolean isTorchBtnShown() {
		return mTorchBtn.getVisibility() == View.VISIBLE;
	}

	public void notifyFinishFocus() {
		mOverlayView.setFocusEnd();
	}

	@Override
	public void onClick(View view) {
		// Every button needs camera permission; without it the click only triggers the permission
		// request.
		if (!PermissionUtil.hasPermission(mActivity, Manifest.permission.CAMERA)) {
			mActivity.requestCameraPermission();
			return;
		}
		switch (view.getId()) {
			case R.id.top_bar_more :
				// The more popup is shown through a task passed to the ad helper rather than
				// directly.
				AdManager.showFeaturesInterstitial(mActivity, 1, new ShowMorePopupTask(this, view));
				break;
			case R.id.top_bar_setting :
				SettingActivity.open(mActivity);
				break;
			case R.id.top_bar_torch_recording :
			case R.id.top_bar_torch :
				// Toggle logic: any state other than torch becomes torch, torch becomes off; the
				// flash is applied, the icons updated, and the new state saved per camera id, in
				// that order.
				String cameraId = CameraManager.getInstance().getCameraId();
				String torchState = CameraPrefs.getInstance().getTorchState(cameraId);
				int toastRes;
				if (torchState.equals("FLASH_VALUE_TORCH")) {
					torchState = "FLASH_VALUE_OFF";
					toastRes = R.string.camera_flashmode_off;
				} else {
					torchState = "FLASH_VALUE_TORCH";
					toastRes = R.string.camera_flashmode_torch;
				}
				ToastHelper.show(mActivity, toastRes);
				CameraManager.getInstance().setFlashMode(torchState, true);
				setupTorchButton(torchState);
				CameraPrefs.getInstance().setTorchState(cameraId, torchState);
				break;

			case R.id.top_bar_resolution :
				// A new popup is created on each click and kept in resolutionView so dismissPopup
				// and onUIRotate can reach it.
				resolutionView = new VideoResolutionView(mActivity, true, this);
				resolutionView.show(view);
				break;
			case R.id.video_resume_pause_btn :
				// The button's selected state means paused; the clock and shutter animation toggle
				// on every version, the recorder itself only from Android N, where MediaRecorder
				// gained pause and resume.
				if (!view.isSelected()) {
					mResumePauseBtn.setSelected(true);
					mRecordingTimeView.pauseCount();
					if (VERSION.SDK_INT >= VERSION_CODES.N) {
						CameraManager.getInstance().pauseRecording();
					}
					mShutterBtn.pauseTimeLapseAnim();
				} else {
					mResumePauseBtn.setSelected(false);
					mRecordingTimeView.continueCount();
					if (VERSION.SDK_INT >= VERSION_CODES.N) {
						CameraManager.getInstance().resumeRecording();
					}
					mShutterBtn.startTimeLapseAnim();
				}
				break;
			case R.id.time_lapse_auto_btn :
				// Auto only acts when not already selected, so it cannot be turned off by tapping
				// it again; it writes the interval 133 and "∞" pair, resets the picker to index 0
				// and closes it.
				if (!view.isSelected()) {
					view.setSelected(true);
					CameraPrefs.getInstance().setTimeLapseFrameInterval(133);
					CameraPrefs.getInstance().setTimeLapseDuration("∞");
					timeLapseSeekBar.updateSelectX(0);
					mTimeLapseInfo.setVisibility(View.INVISIBLE);
					updateTimeLapse(133);
					mTimeLapseSpeedBtn.setSelected(false);
					mTimeLapseDurationBtn.setSelected(false);
					updateAutoSelected();
					timeLapseSeekBar.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.time_lapse_speed_btn :
				// Speed and duration buttons are mutually exclusive toggles; tapping the selected
				// one closes the picker, tapping the other fills the picker with its own array.
				if (view.isSelected()) {
					updateAutoSelected();
					view.setSelected(false);
					timeLapseSeekBar.setVisibility(View.INVISIBLE);
				} else {
					mTimeLapseDurationBtn.setSelected(false);
					view.setSelected(true);
					int frameInterval = CameraPrefs.getInstance().getTimeLapseFrameInterval();
					// Searches the stored interval to preselect its position in the picker.
					int index = timeLapseSpeedValue.length;
					for (int i = 0; i < timeLapseSpeedValue.length; i++) {
						if (frameInterval == timeLapseSpeedValue[i]) {
							index = i;
							break;
						}
					}
					mTimeLapseAutoBtn.setSelected(false);
					timeLapseSeekBar.setVisibility(View.VISIBLE);
					timeLapseSeekBar.setData(timeLapseSpeedValueEntries);
					timeLapseSeekBar.updateSelectX(index);
				}
				break;
			case R.id.time_lapse_duration_btn :
				if (view.isSelected()) {
					updateAutoSelected();
					view.setSelected(false);
					timeLapseSeekBar.setVisibility(View.INVISIBLE);
				} else {
					mTimeLapseSpeedBtn.setSelected(false);
					view.setSelected(true);
					String timeLapseDuration = CameraPrefs.getInstance().getTimeLapseDuration();
					// An unmatched stored duration preselects the last duration entry.
					int index = timeLapseDurationValue.length - 1;
					for (int i = 0; i < timeLapseDurationValue.length; i++) {
						if (timeLapseDuration.equals(timeLapseDurationValue[i])) {
							index = i;
							break;
						}
					}
					mTimeLapseAutoBtn.setSelected(false);
					timeLapseSeekBar.setVisibility(View.VISIBLE);
					timeLapseSeekBar.setData(timeLapseDurationValue);
					timeLapseSeekBar.updateSelectX(index);
				}
				break;

		}
	}

	public void onFaceDetect(Face[] faces) {
		mOverlayView.setFaceRect(faces);
	}

	public void onFaceParameterChanged(boolean flipped, Rect activeArray, int dispOrientation) {
		mOverlayView.updateFaceParameter(flipped, activeArray, dispOrientation);
	}

	@Override
	public void onFling(boolean leftToRight) {
		// Swipes that change module are ignored while the camera is busy, e.g. recording.
		if (CameraManager.getInstance().isBusy()) {
			return;
		}
		mActivity.onFling(leftToRight);
	}

	@Override
	public void onFlingSwitchCamera() {
		mActivity.onCameraSwitch();
	}

	@Override
	public void onLockExposureStart() {
		// A lock gesture restarts the 2000 ms hide timer so the bar stays up while the lock is
		// adjusted.
		mExposureWrap.removeCallbacks(hideExposureLayoutRunnable);
		mExposureWrap.postDelayed(hideExposureLayoutRunnable,
				2000);
	}

	@Override
	public void onLongPress(float x, float y) {
		startFocus(true, x, y);
	}

	public void onOrientationChanged(int orientation, boolean isAnim) {
		mOverlayView.setAngle(orientation, isAnim, false);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags are handled, so programmatic setProgress calls in onResetExposureValue
		// and onScale do not feed back into the camera.
		if (!fromUser) {
			return;
		}
		if (seekBar == mExposureSeekBar) {
			int aeMin = CameraManager.getInstance().getCapabilities()
					.getAeMin();
			// Progress is ten steps per exposure unit, matching setMax(10 * (aeMax - aeMin)); with
			// aeMin -12 and progress 125, the value is -12 + 12 = 0, which highlights the bar.
			int value = aeMin + progress / 10;
			CameraManager.getInstance().setExposureCompensation(value);
			mExposureSeekBar.updateTheme(value == 0);
		} else if (seekBar == zoomSeekBar) {
			float maxZoom = CameraManager.getInstance().getCapabilities()
					.getMaxZoom();
			// Maps 0..100 linearly onto 1..maxZoom; with maxZoom 8 and progress 50, z is 1 + 7 *
			// 0.5 = 4.5.
			float z = 1.0f + (maxZoom - 1.0f) * (progress / 100f);
			float realZoom = CameraManager.getInstance().setZoom(z);
			// Shows the zoom the camera actually applied, rounded to one decimal: 4.46 becomes
			// round(44.6) / 10 = 4.5, shown as "4.5x".
			mZoomTextView.setText(Math.round(realZoom * 10) / 10f + "x");
		}
	}

	@Override
	public void onResetExposureValue() {
		int maxProgress = mExposureSeekBar.getMax();
		// The midpoint maps to zero compensation when the range is symmetric: max 240 gives
		// progress 120, and 120 / 10 + (-12) = 0.
		mExposureSeekBar.setProgress(maxProgress / 2);
	}

	@Override
	public void onScale(ScaleGestureDetector detector) {
		final CameraCapabilities caps = camera2Info;
		final float maxZoom = caps.getMaxZoom();
		// The pinch factor is applied by CameraManager, which returns the resulting zoom; the seek
		// bar is then moved by the inverse of the mapping in onProgressChanged, so 4.5 with
		// maxZoom 8 gives progress 50.
		float zoom = CameraManager.getInstance().applyZoomScale(detector.getScaleFactor());
		mZoomTextView.setText(Math.round(zoom * 10) / 10f + "x");
		zoomSeekBar.setProgress((int) (((zoom - 1) / (maxZoom - 1)) * 100));
	}

	@Override
	public void onScaleBegin() {
		// Pinching shows the zoom bar and hides the exposure bar so the two never overlap.
		zoomSeekBar.removeCallbacks();
		zoomSeekBar.setVisibility(View.VISIBLE);
		mExposureWrap.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onScaleEnd() {
		// After a pinch the zoom bar gets a 2500 ms delay, the same as after dragging it.
		zoomSeekBar.postCallbacks(2500);
	}

	@Override
	public void onSingleTapUp(float x, float y) {
		// A tap that closes the picker does nothing else.
		if (hiddenTimeLapseSeekBar()) {
			return;
		}
		// With shoot-by-focus on, a tap captures, or, if a countdown is running, cancels it and
		// starts recording immediately.
		if (CameraPrefs.getInstance().isShootByFocus()) {
			if (isCountDownFinish()) {
				mTimeLapseModule.startCapture();
			} else {
				cancelCountDown();
				mTimeLapseModule.startRecording();
			}
		} else {
			// Otherwise the tap focuses at the touched point.
			mOverlayView.startFocusAnim(x, y);
			startFocus(false, x, y);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (seekBar == mExposureSeekBar) {
			// Dragging cancels the pending hide so the exposure bar stays while in use.
			mExposureWrap.removeCallbacks(hideExposureLayoutRunnable);
		} else if (seekBar == zoomSeekBar) {
			zoomSeekBar.removeCallbacks();
			zoomSeekBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar == mExposureSeekBar) {
			// Release restarts the 2000 ms hide; if the bar was highlighted for zero compensation,
			// the highlight is cleared 500 ms later.
			mExposureWrap.postDelayed(hideExposureLayoutRunnable,
					2000);
			if (mExposureSeekBar.isThemeColor()) {
				mExposureWrap.postDelayed(() -> {
					mExposureSeekBar.updateTheme(false);
					mExposureSeekBar.invalidate();
				}, 500);
			}
			mOverlayView.stopExposure();
		} else if (seekBar == zoomSeekBar) {
			zoomSeekBar.postCallbacks(2500);
		}
	}

	public void onUIRotate(int degree, boolean isAnim) {
		final LinearLayout topBar = mTopBar;
		// Only RotateImageView children of the top bar are rotated; other child types keep their
		// orientation.
		for (int i = 0, size = topBar.getChildCount(); i < size; i++) {
			View child = topBar.getChildAt(i);
			if (child instanceof RotateImageView) {
				((RotateImageView) child).uiRotate(degree, isAnim);
			}
		}
		mTorchBtnRecording.uiRotate(degree, isAnim);
		mZoomTextView.uiRotate(degree, isAnim);
		mTimeLapseAutoBtn.uiRotate(degree, isAnim);
		mTimeLapseSpeedBtn.uiRotate(degree, isAnim);
		mTimeLapseDurationBtn.uiRotate(degree, isAnim);
		// Popups and the pause button may not exist yet, hence the null checks.
		if (moreView != null) {
			moreView.uiRotate(degree, isAnim);
		}
		if (resolutionView != null) {
			resolutionView.uiRotate(degree, isAnim);
		}
		if (mResumePauseBtn != null) {
			mResumePauseBtn.uiRotate(degree, isAnim);
		}
		// The recording clock is repositioned rather than just rotated, since its placement
		// depends on the angle.
		setRecordingTimeViewRotation(degree);
	}

	@Override
	public void popupHide(boolean isRecording) {
		// The top tip is faded out while a popup is open and restored when it closes, without
		// changing its visibility.
		mTopTipLayout.setAlpha(1);
	}

	@Override
	public void popupShow(boolean isRecording) {
		mTopTipLayout.setAlpha(0);
	}

	public void setUpExposure() {
		// A positive aeMax is taken as exposure support; the bar range is ten steps per unit
		// between aeMin and aeMax.
		final int aeMax = camera2Info.getAeMax();
		final int aeMin = camera2Info.getAeMin();

		// Update exposure UI
		mOverlayView.supportExposure(aeMax > 0);
		// Overlay flags are set on the calling thread, while view changes below are posted to the
		// UI thread.
		mOverlayView.setLockFocus(false);
		mActivity.runOnUiThread(() -> {
			if (aeMax > 0) {
				mExposureSeekBar.setMax(10 * (aeMax - aeMin));
				mOverlayView.resetExposureValue();
			} else {
				mExposureWrap.setVisibility(View.GONE);
			}
			mOverlayView.cancelFocus(false);
			mAeAfLockText.setVisibility(View.GONE);
		});
	}

	/**
	 * Sizes the preview to full display width with height previewRatio times width, pushes the
	 * exposure, zoom and picker bars above the shutter area, then picks gravity and margins per
	 * aspect ratio.
	 */
	public void setupResolution(float previewRatio) {

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) flingView.getLayoutParams();

		// Defaults to centred with no margins; branches below override these only where the ratio
		// calls for it.
		params.gravity = Gravity.CENTER;
		params.topMargin = 0;
		params.bottomMargin = 0;
		// displayRatio is height over width, the same orientation as previewRatio, so the two can
		// be compared directly.
		float displayRatio = App.displayHeight / (float) App.displayWidth;
		int shutterBtnHeight = mActivity.getShutterBtnHeight();
		int topBarHeight = SystemBarUtil.getTopBarTotalHeight(mActivity);
		float topEmpty = CameraUtils.getPreviewMargin(displayRatio, topBarHeight, mActivity,
				shutterBtnHeight);
		mActivity.updateShutterLayout(topEmpty);
		// Bottom bars stack upward from 56dp plus any positive topEmpty plus the shutter height;
		// exposure adds 16dp and the picker 8dp on top of that.
		int recordingTimeMarginBottom = (int) (DensityUtil.dp2px(mActivity, 56)
				+ (topEmpty > 0 ? topEmpty : 0));

		params.width = App.displayWidth;
		params.height = (int) (previewRatio * params.width);
		recordingTimeMarginBottom += shutterBtnHeight;
		FrameLayout.LayoutParams exposureParams = (FrameLayout.LayoutParams) mExposureWrap
				.getLayoutParams();
		exposureParams.bottomMargin = recordingTimeMarginBottom + DensityUtil.dp2px(mActivity, 16);
		mExposureWrap.setLayoutParams(exposureParams);

		FrameLayout.LayoutParams zoomParams = (FrameLayout.LayoutParams) zoomSeekBar
				.getLayoutParams();
		zoomParams.bottomMargin = recordingTimeMarginBottom;
		zoomSeekBar.setLayoutParams(zoomParams);

		FrameLayout.LayoutParams timeLapseSeekBarLayoutParams = (FrameLayout.LayoutParams) timeLapseLayout
				.getLayoutParams();
		timeLapseSeekBarLayoutParams.bottomMargin = recordingTimeMarginBottom
				+ DensityUtil.dp2px(mActivity, 8);
		timeLapseLayout.setLayoutParams(timeLapseSeekBarLayoutParams);

		// Exact float matches select a branch: only 1.7777778f and 1.3333334f, the float values of
		// 16/9 and 4/3, get special handling; every other ratio falls to the final branch.
		if (previewRatio == 1.7777778f) {
			// slack is the screen height left over by the preview; e.g. a 1080x2340 screen with a
			// 1920-high preview leaves 420.
			float slack = App.displayHeight - App.displayWidth * previewRatio;
			int navigationBarHeight = SystemBarUtil.getNavigationBarHeight(mActivity);
			int allowance = 0;
			// With a positive topEmpty the shutter area is enlarged by 40% of it and up to half of
			// topEmpty is tolerated as leftover below the preview.
			if (topEmpty > 0) {
				shutterBtnHeight = (int) (shutterBtnHeight + 0.4f * topEmpty);
				allowance = (int) (topEmpty / 2);
			}
			// space left below the preview once the shutter area is taken off
			int remaining = (int) (slack - shutterBtnHeight);
			// If the leftover fits within that tolerance the preview sits flush at the top.
			if (remaining >= 0 && remaining <= allowance) {
				params.gravity = Gravity.TOP;
				params.topMargin = 0;
			} else if (slack >= navigationBarHeight + topBarHeight
					- DensityUtil.dp2px(mActivity, 12)) {
				// Otherwise, when there is room for the bars, the preview is placed so it ends one
				// eighth of the spare room above the navigation bar; with slack 420, navigation
				// 126 and top bar 150, the gap is 18 and topMargin is 420 - 126 - 18 = 276.
				params.gravity = Gravity.TOP;
				float gap = (slack - navigationBarHeight - topBarHeight) / 8f;
				if (gap > 0) {
					params.topMargin = (int) (App.displayHeight - App.displayWidth * 16 / 9f
							- navigationBarHeight - gap);
				} else {
					params.topMargin = (int) (App.displayHeight - App.displayWidth * 16 / 9f
							- navigationBarHeight);
				}
			} else if (slack > SystemBarUtil.getStatusBarHeight(mActivity)) {
				params.gravity = Gravity.BOTTOM;
			}
		} else if (previewRatio == 1.3333334f) {
			// 4:3 previews are always top-aligned; on screens taller than 16:9, 20% of the spare
			// room is added below the top bar, else the top inset is used.
			params.gravity = Gravity.TOP;
			if (displayRatio > 1.7777778f) {
				// Spare room here subtracts the top bar, preview, shutter and a 56dp band from the
				// screen height.
				float slack = App.displayHeight - topBarHeight - App.displayWidth
						* previewRatio - shutterBtnHeight - DensityUtil.dp2px(mActivity, 56);
				if (slack > 0) {
					params.topMargin = (int) (topBarHeight + slack * 0.2f);
				} else {
					params.topMargin = SystemBarUtil.getTopInset(mActivity);
				}
			} else {
				params.topMargin = SystemBarUtil.getTopInset(mActivity);
			}
		} else {
			// Other ratios are judged against a reference height of 1.5 times the display width.
			float previewSourceHeight = App.displayWidth * 1.5f;
			// Available height between the top bar and the shutter, counting half of topEmpty as
			// taken.
			float height = (int) (App.displayHeight - shutterBtnHeight
					- topEmpty / 2f - topBarHeight);
			if (height > previewSourceHeight) {
				params.gravity = Gravity.TOP;
				if (topEmpty > DensityUtil.dp2px(mActivity, 4)) {
					params.topMargin = (int) (topBarHeight
							+ (height - previewSourceHeight) / 3);
				} else {
					params.topMargin = topBarHeight;
				}
			} else {
				// When the preview cannot sit below the top bar, it goes flush to the top if the
				// screen minus the shutter, topEmpty and 56dp still exceeds the reference.
				int extraHeight = (int) (App.displayHeight - shutterBtnHeight
						- topEmpty - DensityUtil.dp2px(mActivity, 56));
				if (extraHeight > previewSourceHeight) {
					params.gravity = Gravity.TOP;
					params.topMargin = 0;
				} else {
					// Last case anchors to the bottom with a 48dp margin, adding a quarter of
					// topEmpty when topEmpty is positive and the remaining height exceeds the
					// reference.
					int slack = DensityUtil.dp2px(mActivity, 48);
					if (topEmpty > 0) {
						slack = (int) (App.displayHeight - topBarHeight - topEmpty / 2f
								- slack);
					} else {
						slack = App.displayHeight - topBarHeight - slack;
					}
					params.gravity = Gravity.BOTTOM;
					if (slack > previewSourceHeight) {
						if (topEmpty > 0) {
							params.bottomMargin = (int) (DensityUtil.dp2px(mActivity, 48)
									+ topEmpty / 4.f);
						} else {
							params.bottomMargin = DensityUtil.dp2px(mActivity, 48);
						}
					} else {
						params.bottomMargin = DensityUtil.dp2px(mActivity, 48);
					}
				}
			}
		}
		// The blur image mirrors the preview's layout so it covers the same area during
		// transitions.
		flingView.setLayoutParams(params);
		mActivity.setBlurImageViewLayout(params);
		// The info label follows the preview's top edge; for non-top gravity that edge is derived
		// from the bottom margin and height, e.g. 2340 - 48 - 1620 = 672.
		int timeLapseInfoTop = params.topMargin;
		if (params.gravity != Gravity.TOP) {
			timeLapseInfoTop = App.displayHeight - params.bottomMargin - params.height;
		}
		FrameLayout.LayoutParams timeLapseParams = (FrameLayout.LayoutParams) mTimeLapseInfo.getLayoutParams();
		// The label never goes above the top bar.
		timeLapseParams.topMargin = Math.max(timeLapseInfoTop, topBarHeight);
		mTimeLapseInfo.setLayoutParams(timeLapseParams);
		// Posted because getTop of the camera view is only valid after this layout pass.
		mCameraView.post(() -> positionTopTip(this, topBarHeight));
	}

	/**
	 * Does what setupResolution posts after layout: places and shows the top tip for the given top
	 * bar height.
	 */
	static void positionTopTip(TimeLapseUI ui, int topBarHeight) {
		// If the preview top falls between the top bar and 52.5dp below it, the tip sits 12dp
		// below the preview top; otherwise it sits 6dp below the top bar.
		int cameraTop = ui.mCameraView.getTop();
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ui.mTopTipLayout
				.getLayoutParams();
		if (cameraTop < topBarHeight
				|| cameraTop > topBarHeight + DensityUtil.dp2px(ui.mActivity, 52.5f)) {
			layoutParams.topMargin = topBarHeight + DensityUtil.dp2px(ui.mActivity, 6);
		} else {
			layoutParams.topMargin = cameraTop + DensityUtil.dp2px(ui.mActivity, 12);
		}
		ui.mTopTipLayout.setLayoutParams(layoutParams);
		ui.mTopTipLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Picks the icon by height: above 1088 is 4K, 1080 or 1088 is 1080p, 720 is 720p, 480 is VGA
	 * at width 640 and 480p otherwise; any other height leaves the current icon unchanged.
	 */
	public void setupResolutionBtnIcon(Size videoSize) {
		int height = videoSize.getHeight();
		// 2160 4K
		if (height > 1088) {
			mResolutionBtn.setImageResource(R.drawable.vector_resolution_4k);
		} else if (height == 1088 || height == 1080) { // 1080p
			mResolutionBtn.setImageResource(R.drawable.vector_resolution_1080_p);
		} else if (height == 720) { // 720p
			mResolutionBtn.setImageResource(R.drawable.vector_resolution_720p);
		} else if (height == 480) {
			if (videoSize.getWidth() == 640) {
				mResolutionBtn.setImageResource(R.drawable.vector_resolution_vga);
			} else {
				mResolutionBtn.setImageResource(R.drawable.vector_resolution_480p);
			}
		}
	}

	/**
	 * Switches to the recording layout: starts the clock, hides idle controls and the picker,
	 * swaps to the recording top bar and shutter icon, and hides face boxes.
	 */
	public void showRecordUi() {
		mRecordingTimeView.startCount();
		View cameraSwitchBtn = mActivity.getSwitchCameraBtn();
		cameraSwitchBtn.setVisibility(View.INVISIBLE);
		mGalleryBtn.setVisibility(View.INVISIBLE);
		mTopBar.setVisibility(View.INVISIBLE);
		mRootView.findViewById(R.id.top_bar_recording).setVisibility(View.VISIBLE);
		mActivity.setModuleViewVisibility(View.INVISIBLE);
		mShutterBtn.startTimeLapseAnim();
		mShutterBtn.setImageResource(R.drawable.vector_shutter_video_recording);
		if (VERSION.SDK_INT >= VERSION_CODES.N) {
			// The pause button is looked up once, on the first recording, and rotated to match the
			// switch button's current angle.
			if (mResumePauseBtn == null) {
				mResumePauseBtn = mActivity.findViewById(R.id.video_resume_pause_btn);
				mResumePauseBtn.setOnClickListener(this);
				mResumePauseBtn.uiRotate((int) cameraSwitchBtn.getRotation(), false);
			}
			mResumePauseBtn.setVisibility(View.VISIBLE);
			mResumePauseBtn.setSelected(false);
		}
		mOverlayView.setShowFaceRect(false);
		// Reapplies the clock's layout for its current rotation, since the recording bar is now
		// visible and affects the computed margin.
		setRecordingTimeViewRotation((int) mRecordingTimeView.getRotation());
		timeLapseLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Hides every control that could start another action while the countdown runs;
	 * cancelCountDown restores them.
	 */
	public void startCountDown(int interval) {
		mOverlayView.startCountDown(interval);
		mActivity.setModuleViewVisibility(View.INVISIBLE);
		zoomSeekBar.setVisibility(View.INVISIBLE);
		mTopBar.setVisibility(View.INVISIBLE);
		mActivity.getCameraBtnLayout().setVisibility(View.INVISIBLE);
		timeLapseLayout.setVisibility(View.INVISIBLE);
	}

	public void updateGridLine() {
		mOverlayView.setGridEnable(CameraPrefs.getInstance().getLineType());
	}

	public void updateLevelSpirit(float x, float y) {
		mOverlayView.setAngle(x, y);
	}

	/**
	 * Sets the clock's time-lapse factor as 30 divided by capture fps: interval 133 is treated as
	 * 7.5 fps giving 4, interval 1000 gives 1 fps and 30, interval 2000 gives 60; the cast
	 * truncates fractional results.
	 */
	public void updateTimeLapse(int interval) {
		double fps = interval == 133 ? 7.5 : 1000.0 / interval;
		mRecordingTimeView.setTimeLapseSeconds((int) (30 / fps));
		String timeLapseDuration = CameraPrefs.getInstance().getTimeLapseDuration();
		// If a picker button is selected, the picker is reopened on the matching array with the
		// current value preselected.
		if (mTimeLapseSpeedBtn.isSelected()) {
			int index = timeLapseSpeedValue.length;
			for (int i = 0; i < timeLapseSpeedValue.length; i++) {
				if (interval == timeLapseSpeedValue[i]) {
					index = i;
					break;
				}
			}
			timeLapseSeekBar.setVisibility(View.VISIBLE);
			timeLapseSeekBar.setData(timeLapseSpeedValueEntries);
			timeLapseSeekBar.updateSelectX(index);
		} else if (mTimeLapseDurationBtn.isSelected()) {
			int index = timeLapseDurationValue.length - 1;
			for (int i = 0; i < timeLapseDurationValue.length; i++) {
				if (timeLapseDuration.equals(timeLapseDurationValue[i])) {
					index = i;
					break;
				}
			}
			timeLapseSeekBar.setVisibility(View.VISIBLE);
			timeLapseSeekBar.setData(timeLapseDurationValue);
			timeLapseSeekBar.updateSelectX(index);
		}
		// The auto pair hides the info label.
		if (timeLapseDuration.equals("∞") && interval == 133) {
			mTimeLapseInfo.setVisibility(View.INVISIBLE);
			return;
		}
		// The label is only rebuilt while the picker is closed, so the two never show at once.
		if (timeLapseSeekBar.getVisibility() != View.VISIBLE) {
			mTimeLapseInfo.setVisibility(View.VISIBLE);
			int index = timeLapseSpeedValue.length;
			for (int i = 0; i < timeLapseSpeedValue.length; i++) {
				if (interval == timeLapseSpeedValue[i]) {
					index = i;
					break;
				}
			}
			// Same label format as updateTimeLapseInfo: the speed entry up to its first space,
			// then "|" and the duration or the unlimited text.
			String text = timeLapseSpeedValueEntries[index];
			int braceIndex = text.indexOf(' ');
			if (braceIndex >= 0) {
				text = text.substring(0, braceIndex);
			}
			if (timeLapseDuration.equals("∞")) {
				mTimeLapseInfo.setText(text + " | " + mActivity.getResources()
						.getString(R.string.setting_time_lapse_duration_unlimited));
				return;
			}
			mTimeLapseInfo.setText(text + " | " + timeLapseDuration + " "
					+ mActivity.getResources().getString(R.string.setting_time_lapse_mins));
		}
	}

}
