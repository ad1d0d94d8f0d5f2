/*
 * Lets the user lay a second image over the editor's current bitmap, change its opacity, crop or
 * cut it out in other screens, and apply the merged result. bindView takes the current bitmap from
 * the host activity and the overlay path from the arguments. It then sizes the add view to the
 * current bitmap's aspect ratio and starts loading the overlay. Crop and cutout results come back
 * through onActivityResult and reload the overlay from the new path. Apply renders the add view
 * off the UI thread, then hands the result to the activity on the UI thread and closes the
 * fragment.
 */
package com.prisario.photoeditor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;

import photo.hd.video.beauty.camera.R;
import com.lb.library.thread.ThreadPool;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.activity.CropActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.utils.ActivityNavigator;
import com.prisario.photoeditor.utils.ConfigManager;
import com.prisario.photoeditor.view.editor.add.AddView;

public class AddFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Set in onAttach, which must run before bindView reads the current bitmap through it.
	 */
	private PhotoEditorActivity mActivity;
	// 最初原始图
	private Bitmap mCurrentBitmap;
	// 贴图bitmap
	private Bitmap mAddBitmap;
	private FrameLayout contentView;
	private AddView addView;
	/**
	 * Replaced by each crop or cutout result, so a later crop or cutout starts from the latest
	 * edited overlay.
	 */
	private String mAddBitmapPath;
	private TextView tvOpacity;
	private AppCompatSeekBar seekbarOpacity;

	/**
	 * The path travels in the arguments under the same key bindView reads, so it is kept when the
	 * fragment is re-created.
	 */
	public static AddFragment create(String addBitmapPath) {
		AddFragment fragment = new AddFragment();
		Bundle bundle = new Bundle();
		bundle.putString("bitmap", addBitmapPath);
		fragment.setArguments(bundle);
		return fragment;
	}

	private void setupImageBtn(LinearLayout viewById, int resId, int textId) {
		AppCompatImageView iconLayout = viewById.findViewById(R.id.item_btn_icon);
		iconLayout.setImageResource(resId);
		TextView textLayout = viewById.findViewById(R.id.item_btn_text);
		textLayout.setText(textId);
	}

	@Override
	protected void onBindView(final View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
		rootView.setOnTouchListener(this);
		rootView.findViewById(R.id.top_tool_bar_back).setOnClickListener(this);
		rootView.findViewById(R.id.top_tool_bar_apply).setOnClickListener(this);
		mCurrentBitmap = mActivity.getCurrentBitmap();
		mAddBitmapPath = getArguments().getString("bitmap");
		contentView = rootView.findViewById(R.id.add_content_layout);
		addView = rootView.findViewById(R.id.add_view);
		addView.setOnOperationListener(new AddView.OnOperationListener() {
			@Override
			public void onDelete() {
				mActivity.onBackPressed();
			}
		});
		// Deferred with post so the content layout has been measured before its width and height
		// are read.
		addView.post(new Runnable() {
			@Override
			public void run() {
				float contentRatio = (float) contentView.getWidth() / contentView.getHeight();
				float currentBitmapRatio = (float) mCurrentBitmap.getWidth() / mCurrentBitmap.getHeight();
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) addView.getLayoutParams();
				// Fits the bitmap inside the content area. For example, a 1080x1920 area (ratio
				// 0.5625) and a 2000x1000 bitmap (ratio 2) take the else branch, giving width 1080
				// and height 540.
				if (contentRatio > currentBitmapRatio) {
					layoutParams.height = contentView.getHeight();
					layoutParams.width = (int) (contentView.getHeight() * currentBitmapRatio);
				} else {
					layoutParams.width = contentView.getWidth();
					layoutParams.height = (int) (contentView.getWidth() / currentBitmapRatio);
				}
				addView.setLayoutParams(layoutParams);
				addView.setOriginalBitmap(mCurrentBitmap);
			}
		});
		// The first load passes isFull as true, while reloads after crop or cutout pass false.
		loadBitmap(mAddBitmapPath, true);

		seekbarOpacity = rootView.findViewById(R.id.seekbar_opacity);
		seekbarOpacity.setOnSeekBarChangeListener(this);
		tvOpacity = rootView.findViewById(R.id.text_opacity);
		LinearLayout addCropBtn = rootView.findViewById(R.id.add_item_camera);
		addCropBtn.setOnClickListener(this);
		setupImageBtn(addCropBtn, R.drawable.ic_crop, R.string.add_crop);
		LinearLayout addCutoutBtn = rootView.findViewById(R.id.add_item_cutout);
		addCutoutBtn.setOnClickListener(this);
		setupImageBtn(addCutoutBtn, R.drawable.ic_cutout, R.string.add_cutout);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_add;
	}

	public void loadBitmap(final String bitmapPath, final boolean isFull) {
		// This processing state is cleared when the load succeeds, or on failure as the fragment is
		// closed.
		mActivity.processing(true);
		int maxSize = ConfigManager.getInstance().getMaxBitmapSize();
		// maxSize is given as both dimensions of the target.
		Glide.with(this).asBitmap().load(bitmapPath).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).format(DecodeFormat.PREFER_ARGB_8888).into(new SimpleTarget<Bitmap>(maxSize, maxSize) {
			@Override
			public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
				mAddBitmap = resource;
				addView.setAddBitmap(mAddBitmap, isFull);
				mActivity.processing(false);
			}

			@Override
			public void onLoadFailed(Drawable drawable) {
				super.onLoadFailed(drawable);
				// A failed load leaves nothing to place, so the screen is closed once Glide's
				// callback has returned.
				addView.post(new Runnable() {
					@Override
					public void run() {
						mActivity.processing(false);
						mActivity.onBackPressed();
					}
				});
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// 39 and 40 match the request codes used when opening crop and cutout in onClick. The
		// returned extra holds the new overlay path, which replaces mAddBitmapPath.
		if (requestCode == 39 && Activity.RESULT_OK == resultCode) {
			mAddBitmapPath = result.getStringExtra("key_crop_path");
			loadBitmap(mAddBitmapPath, false);
		}
		if (requestCode == 40 && Activity.RESULT_OK == resultCode) {
			mAddBitmapPath = result.getStringExtra("CUTOUT_PATH");
			loadBitmap(mAddBitmapPath, false);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (PhotoEditorActivity) context;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_tool_bar_back) {
			mActivity.onBackPressed();
		} else if (id == R.id.top_tool_bar_apply) {
			mActivity.processing(true);
			ThreadPool.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					int maxSize = ConfigManager.getInstance().getMaxBitmapSize();
					// Scales so the output width equals maxSize and the height keeps the view's
					// ratio. With maxSize 2000 and a 1000x500 view, scale is 2 and the bitmap is
					// 2000x1000.
					float scale = (float) maxSize / addView.getWidth();
					final Bitmap bitmap = addView.createBitmap(scale, maxSize, (int) (addView.getHeight() * scale));
					// The activity callbacks touch the UI, so they are posted back to the main
					// thread after rendering.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mActivity.processing(false);
							mActivity.onBitmapChanged(bitmap);
							mActivity.onBackPressed();
						}
					});
				}
			});
		} else if (id == R.id.add_item_camera) {
			CropActivity.openActivity(this, 39, mAddBitmapPath, null);
		} else if (id == R.id.add_item_cutout) {
			ActivityNavigator.openCutout(this, mAddBitmapPath, 0, 40);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The raw progress value is shown as text and also passed on as the overlay opacity.
		tvOpacity.setText(String.valueOf(progress));
		addView.setAddBitmapOpacity(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
