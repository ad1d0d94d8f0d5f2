/*
 * Shows the images of one background group in a horizontal strip and previews a tapped image as
 * the collage background, loaded through Glide into a BlurTarget bound to the collage view. attach
 * places the panel in the host and records the current background object, image path and blur
 * progress. When the background is a Bitmap, attach also ticks the matching image by path. Back
 * compares image paths and restores the recorded state if they differ. Confirm first adopts the
 * live path and reports openIndex to CollageBgView.onImageGroupConfirm, so that restore is
 * skipped.
 */
package com.prisario.photoeditor.ui.collage;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.IdRes;
import app.resources.LayoutRes;

import app.editor.core.module.target.BlurTarget;

import com.bumptech.glide.Glide;
import listener.BackPressCallback;
import com.prisario.photoeditor.activity.GridCollageActivity;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.collage.widget.JigsawModelLayout;
import app.decoration.SpacingDecoration;
import com.lb.library.DensityUtils;

import java.util.List;

public class CollageBgGroupView implements View.OnClickListener, BackPressCallback {
	private GridCollageActivity mActivity;
	private View mView;
	private JigsawModelLayout mCollageView;
	private int mCurrentBackgroundIndex = -1;
	private CollageBgView mCollageBgView;
	private BackgroundAdapter mAdapter;
	/**
	 * Position of this group in the pager's folder list, handed back unchanged on confirm.
	 */
	private int openIndex;
	/**
	 * Entries shown in the strip, as supplied by the caller; an index into this list equals the
	 * adapter position and mCurrentBackgroundIndex.
	 */
	private List<String> mFilePaths;
	private Object resetBackground;
	private int resetBackgroundBlurProgress;
	private String resetBackgroundPath;

	public CollageBgGroupView(GridCollageActivity activity, JigsawModelLayout collageView, CollageBgView collageBgView,
							  int openIndex, List<String> filePaths, String fileName) {
		this.mActivity = activity;
		this.mCollageView = collageView;
		this.mCollageBgView = collageBgView;
		this.openIndex = openIndex;
		this.mFilePaths = filePaths;
		this.mView = activity.getLayoutInflater().inflate(LayoutRes.layout_collage_bg_group, null);
		mView.setOnTouchListener(new View.OnTouchListener() { //添加空的触摸事件，主要避免点击穿透
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		((TextView) mView.findViewById(IdRes.group_name)).setText(fileName);
		RecyclerView mRecyclerView = mView.findViewById(IdRes.image_recycler);
		int padding = DensityUtils.dp2px(this.mActivity, 4.0F);
		mRecyclerView.addItemDecoration(new SpacingDecoration(padding, true, false));
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this.mActivity, RecyclerView.HORIZONTAL, false));
		mAdapter = new BackgroundAdapter();
		mRecyclerView.setAdapter(this.mAdapter);
		mView.findViewById(IdRes.btn_back).setOnClickListener(this);
		mView.findViewById(IdRes.btn_confirm).setOnClickListener(this);
	}

	public void attach(CollageSubPanel contentHost) {
		contentHost.showContent(this, mView);
		resetBackground = this.mCollageView.getBackgroundObj();
		resetBackgroundPath = this.mCollageView.getBackgroundImagePath();
		resetBackgroundBlurProgress = this.mCollageView.getBackgroundBlurProgress();
		// The tick is looked up only for a Bitmap background; indexOf gives -1 when the recorded
		// path is not in this group, and then no row is ticked.
		if (resetBackground instanceof Bitmap) {
			// The restore value becomes the result of Bitmap.createBitmap on the live bitmap, not
			// the field the collage view returned.
			resetBackground = Bitmap.createBitmap((Bitmap) resetBackground);
			mCurrentBackgroundIndex = mFilePaths.indexOf(resetBackgroundPath);
		}
	}

	/**
	 * Worked case: attach records path A and tapping image B sets path B, so back puts A back with
	 * its object and blur progress. After confirm the recorded path is B, the paths match, and
	 * nothing is reverted.
	 */
	@Override
	public void onBackPressed() {
		//设置背景的时候，虽然bitmap没有进行回收处理，但是也不是同一个bitmap了
		if (!resetBackgroundPath.equals(mCollageView.getBackgroundImagePath())) {
			mCollageView.setBackgroundObj(resetBackground);
			mCollageView.setBackgroundImagePath(resetBackgroundPath);
			mCollageView.setBackgroundBlurProgress(resetBackgroundBlurProgress);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == IdRes.btn_back) {
			mActivity.onBackPressed();
		} else if (id == IdRes.btn_confirm) {
			// Only the path is updated because onBackPressed compares paths alone; resetBackground
			// still holds the object from attach.
			resetBackgroundPath = mCollageView.getBackgroundImagePath();
			mCollageBgView.onImageGroupConfirm(openIndex);
			mActivity.onBackPressed();
		}
	}

	private class BackgroundAdapter extends RecyclerView.Adapter<BackgroundHolder> {

		@Override
		public BackgroundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new BackgroundHolder(LayoutInflater.from(mActivity).inflate(LayoutRes.item_collage_bg_image, parent, false));
		}

		@Override
		public void onBindViewHolder(BackgroundHolder holder, int position) {
			holder.bind(position);
		}

		@Override
		public int getItemCount() {
			return mFilePaths.size();
		}

	}

	private class BackgroundHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private ImageView imageIcon;
		private AppCompatImageView imageSelect;

		public BackgroundHolder(View itemView) {
			super(itemView);
			imageIcon = (ImageView) itemView.findViewById(IdRes.image_icon);
			imageSelect = (AppCompatImageView) itemView.findViewById(IdRes.image_select);
			itemView.setOnClickListener(this);
		}

		/**
		 * The entry is handed to the loader as stored, which may be a local path or a remote URL
		 * depending on what the pager passed in.
		 */
		public void bind(int position) {
			ImageLoader.loadImage(mActivity, mFilePaths.get(position), imageIcon);
			if (mCurrentBackgroundIndex == getAdapterPosition()) {
				imageSelect.setVisibility(View.VISIBLE);
			} else {
				imageSelect.setVisibility(View.GONE);
			}
		}

		@Override
		public void onClick(View v) {
			// The old row is rebound to hide its mark before the new index is stored and drawn; -1
			// means no row was marked.
			int position = mCurrentBackgroundIndex;
			if (position >= 0) {
				mAdapter.notifyItemChanged(position);
			}
			mCurrentBackgroundIndex = getAdapterPosition();
			mAdapter.notifyItemChanged(mCurrentBackgroundIndex);
			// The bitmap arrives through Glide, with f() and g() applied, into a BlurTarget. The
			// path and the fixed blur value 125 are set right away, and that path is what back and
			// confirm compare.
			Glide.with(mActivity).f().g()
					.load(mFilePaths.get(getAdapterPosition())).into(new BlurTarget(mCollageView));
			mCollageView.setBackgroundImagePath(mFilePaths.get(getAdapterPosition()));
			mCollageView.setBackgroundBlurProgress(125);
		}
	}
}
