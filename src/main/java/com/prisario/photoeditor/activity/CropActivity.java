/*
 * Crops an image and returns the result to the caller as a PNG file. A caller starts it through
 * openActivity with an image path and, optionally, the CropConfig from an earlier result. bindView
 * loads the image through Glide, hands it to the CropView, then restores that config's ratio and
 * crop region. Saving writes the crop on a background executor and returns the file path plus a
 * new CropConfig. The transform button instead keeps the crop for getCropBitmap and opens
 * TransformFragment.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.adapter.RatioAdapter;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.dialog.DialogCropSize;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.fragment.TransformFragment;
import com.mirezo.library.ClickUtil;
import com.welmerix.crop.CropConfig;
import com.welmerix.crop.CropView;

import java.io.File;
import java.util.List;

import task.ThreadPools;
import app.animation.BitmapUtils;
import app.editor.EditorConfigs;
import app.editor.StoragePaths;
import com.prisario.photoeditor.utils.ConfigManager;
import app.resources.Layouts;
import app.resources.ViewIds;

public class CropActivity extends BaseEditorActivity implements View.OnClickListener, CropView.CropSizeChangeListener {

	private TextView mTvCropSize;
	private ImageView mIvRatioSwitch;
	private CropView cropView;
	private RecyclerView rvRatio;
	private List<RatioEntity> ratios;
	private RatioAdapter ratioAdapter;
	/**
	 * The selected entry of ratios. Both the adapter's checked state and the ratio index written
	 * into CropConfig come from it.
	 */
	private RatioEntity currentRatio;
	private Bitmap currentBitmap;
	/**
	 * Set by setTransformBitmap and never cleared. Once it is true, saving returns a null config.
	 */
	private boolean isTransform;
	private Bitmap cropBitmap;

	/**
	 * Both overloads send the same two extras. cropConfig may be null, in which case the crop
	 * opens on the first ratio.
	 */
	public static void openActivity(Activity activity, int requestCode, String cropPath, CropConfig cropConfig) {
		Intent intent = new Intent(activity, CropActivity.class);
		intent.putExtra("key_crop_path", cropPath);
		intent.putExtra("key_crop_config", cropConfig);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void openActivity(Fragment fragment, int requestCode, String cropPath, CropConfig cropConfig) {
		Intent intent = new Intent(fragment.getActivity(), CropActivity.class);
		intent.putExtra("key_crop_path", cropPath);
		intent.putExtra("key_crop_config", cropConfig);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected int getLayoutId() {
		return Layouts.activity_crop;
	}

	@Override
	protected void bindView(View rootView, Bundle savedInstanceState) {
		String cropPath = getIntent().getStringExtra("key_crop_path");
		CropConfig cropInfo = getIntent().getParcelableExtra("key_crop_config");
		findViewById(ViewIds.iv_back).setOnClickListener(this);
		findViewById(ViewIds.iv_save).setOnClickListener(this);
		findViewById(ViewIds.iv_crop_resize).setOnClickListener(this);
		mTvCropSize = findViewById(ViewIds.tv_crop_size);
		mIvRatioSwitch = findViewById(ViewIds.iv_ratio_switch);
		mIvRatioSwitch.setOnClickListener(this);
		findViewById(ViewIds.tv_rotation).setOnClickListener(this);
		findViewById(ViewIds.tv_flip_vertical).setOnClickListener(this);
		findViewById(ViewIds.tv_flip_horizontal).setOnClickListener(this);
		findViewById(ViewIds.iv_transform).setOnClickListener(this);

		ratios = EditorConfigs.getPresetRatioList(this);
		rvRatio = findViewById(ViewIds.rv_ratio);
		rvRatio.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		ratioAdapter = new RatioAdapter(this, ratios, new RatioAdapter.RatioCallback() {
			@Override
			public boolean isSelected(RatioEntity ratio) {
				return ratio.equals(currentRatio);
			}

			@Override
			public void onRatioSelected(RatioEntity ratio) {
				if (!ratio.equals(currentRatio)) {
					setCropRatio(ratio, true);
				}

			}
		});
		rvRatio.setAdapter(ratioAdapter);

		cropView = findViewById(ViewIds.cv_crop_pager);
		cropView.setOnCropSizeChangeListener(this);

		int screenWidth = ConfigManager.getInstance().getMaxBitmapSize();
		processing(true);
		RequestBuilder<Bitmap> glideRequest = Glide.with(this)
				.asBitmap()
				.load(cropPath)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.skipMemoryCache(true)
				.format(DecodeFormat.PREFER_ARGB_8888);
		glideRequest.into(new CustomTarget<Bitmap>(screenWidth, 1) {
			@Override
			public void onLoadFailed(Drawable errorDrawable) {
				super.onLoadFailed(errorDrawable);
				finish();
			}

			@Override
			public void onLoadCleared(Drawable placeholder) {

			}

			@Override
			public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
				processing(false);
				// setCurrentBitmap first resets to the first ratio, and the stored ratio and then
				// the stored crop region are applied after it, so they are what stays in effect.
				// The lock toggle is selected again when the first entry was saved with a non-zero
				// ratio.
				setCurrentBitmap(bitmap);
				if (cropInfo != null) {
					setCropRatio(ratios.get(cropInfo.getRatioIndex()), false);
					cropView.setCropInfo(cropInfo.getCropInfo());
					ratioAdapter.notifyCheckChanged();
					if (cropInfo.getRatioIndex() == 0 && cropInfo.getCropInfo().ratio != 0) {
						mIvRatioSwitch.setSelected(true);
					}
				}
			}
		});
	}

	// 裁切比例
	public void setCropRatio(RatioEntity ratioEntity, boolean selectStatus) {
		// The entry at position 1 passes 0 to the CropView and shows the lock toggle, reset to
		// unlocked. Any other entry hides the toggle and passes width / height. selectStatus is
		// forwarded unchanged: true on a user click, false when set from code.
		currentRatio = ratioEntity;
		if (ratioEntity.getPosition() == 1) {
			mIvRatioSwitch.setVisibility(View.VISIBLE);
			mIvRatioSwitch.setSelected(false);
			cropView.setCropRatio(0, selectStatus);
		} else {
			mIvRatioSwitch.setVisibility(View.GONE);
			cropView.setCropRatio(ratioEntity.getWidth() / ratioEntity.getHeight(), selectStatus);
		}
	}

	// 设置裁切图片
	public void setCurrentBitmap(Bitmap currentBitmap) {
		this.currentBitmap = currentBitmap;
		// Every new image starts on the first ratio, and the adapter is refreshed so its checked
		// item matches.
		cropView.setBitmap(currentBitmap);
		setCropRatio(ratios.get(0), false);
		ratioAdapter.notifyCheckChanged();
	}

	@Override
	public void onBackPressed() {
		// A fragment in the container gets the back press first. If it does not handle it, the
		// fragment is removed, and the activity only closes when no fragment is shown.
		BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
		if (fragment != null) {
			if (!fragment.onBack()) {
				removeFragment(fragment);
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (ViewIds.iv_back == id) {
			onBackPressed();
		} else if (ViewIds.iv_save == id) {
			// Save is ignored while the CropView is animating. A failed crop also leaves the
			// screen as it is.
			if (cropView.isAnimationRunning()) {
				return;
			}
			cropView.getCropResult(new CropView.CropResultCallback() {
				@Override
				public void onCropFailed() {

				}

				@Override
				public void onCropped(final Bitmap cropedBitmap, final CropView.CropInfo info) {
					processing(true);
					ThreadPools.getIoExecutor().execute(new Runnable() {
						@Override
						public void run() {
							// The file is named Crop<millis>.tmp, and its directory is created if
							// missing. Writing runs off the UI thread, and the result is set back
							// on the UI thread only.
							String fileName = "Crop" + System.currentTimeMillis() + ".tmp";
							File file = new File(StoragePaths.joinRootPath("Crop"), fileName);
							File dir = file.getParentFile();
							if (!dir.exists()) {
								dir.mkdirs();
							}
							final String filePath = file.getPath();
							BitmapUtils.saveBitmap(cropedBitmap, filePath, Bitmap.CompressFormat.PNG, false);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									processing(false);
									// The ratio index comes from ratios.indexOf(currentRatio),
									// which onBitmapReady later reads back to restore the
									// selection. After a transform the config is null, so
									// reopening with this result starts on the first ratio.
									CropConfig cropConfig = new CropConfig(ratios.indexOf(currentRatio), info);
									Intent intent = new Intent();
									intent.putExtra("key_crop_path", filePath);
									intent.putExtra("key_crop_config", isTransform ? null : cropConfig);
									intent.putExtra("CROP_BITMAP_SIZE", new Rect(0, 0, cropedBitmap.getWidth(), cropedBitmap.getHeight()));
									setResult(RESULT_OK, intent);
									finish();
								}
							});
						}
					});
				}
			});
		} else if (ViewIds.iv_crop_resize == id) {
			if (ClickUtil.canClick()) {
				// The dialog receives the CropView, and the chosen pixel size goes back to it
				// through setCropPixelSize. The dialog opens only when ClickUtil.canClick returns
				// true.
				DialogCropSize dialog = new DialogCropSize(cropView);
				dialog.setListener(new DialogCropSize.CropSizeListener() {
					@Override
					public void onCropSizeSet(int width, int height) {
						cropView.setCropPixelSize(width, height);
					}
				});
				dialog.show(getSupportFragmentManager(), DialogCropSize.class.getSimpleName());
			}
		} else if (ViewIds.iv_ratio_switch == id) {
			// Flips the lock state and passes it to cropView.lockRatio. The toggle is visible only
			// for the entry at position 1.
			boolean selected = !mIvRatioSwitch.isSelected();
			mIvRatioSwitch.setSelected(selected);
			cropView.lockRatio(selected);
		} else if (ViewIds.tv_rotation == id) {
			cropView.rotateRight();
		} else if (ViewIds.tv_flip_vertical == id) {
			cropView.flipVertical();
		} else if (ViewIds.tv_flip_horizontal == id) {
			cropView.flipHorizontal();
		} else if (ViewIds.iv_transform == id) {
			if (cropView.isAnimationRunning()) {
				return;
			}
			cropView.getCropResult(new CropView.CropResultCallback() {
				@Override
				public void onCropFailed() {

				}

				@Override
				public void onCropped(final Bitmap cropedBitmap, final CropView.CropInfo info) {
					// The crop is kept until setTransformBitmap clears it, and getCropBitmap
					// returns it until then.
					cropBitmap = cropedBitmap;
					startFragment(new TransformFragment());
				}
			});
		}
	}


	public Bitmap getCropBitmap() {
		return cropBitmap;
	}

	@Override
	public void onCropSizeChange(int widthPixel, int heightPixel) {
		// Shown as width x height in pixels, for example 1080 x 720.
		mTvCropSize.setText(widthPixel + " x " + heightPixel);
	}

	/**
	 * Replaces the image with a new bitmap and resets to the first ratio. It also sets isTransform
	 * so the saved result carries no config, and drops the stored crop.
	 */
	public void setTransformBitmap(Bitmap transformBitmap) {
		this.currentBitmap = transformBitmap;
		cropView.setBitmap(currentBitmap);
		setCropRatio(ratios.get(0), false);
		ratioAdapter.notifyCheckChanged();
		isTransform = true;
		cropBitmap = null;
	}
}
