/*
 * Shows the images that were just saved and offers ways to share them. The saved paths arrive in
 * the intent. A horizontal list shows them as thumbnails, and tapping one opens a full-screen
 * pager preview over the page. A second list holds the share targets: the system chooser, the save
 * folder and, depending on the image count, some fixed apps. Sharing turns each path into a
 * media-store content URI, or into a FileProvider or file URI when no media row matches, and sends
 * it with read and write grants.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import photo.hd.video.beauty.camera.R;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.save.PhotoSaveManager;
import com.prisario.photoeditor.manager.save.SaveCallback;
import app.photo.nav.PhotoLauncher;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.TouchImageView;
import app.decoration.SpacingDecoration;
import com.welmerix.common.view.viewpager.CircleIndicatorView;
import com.welmerix.common.view.viewpager.IndicatorBinder;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.DbUtil;
import com.lb.library.DensityUtils;
import com.lb.library.DisplayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 保存成功界面
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key for the list of saved image paths; both openActivity overloads write it and
	 * bindView reads it.
	 */
	private final static String KEY_IMAGE_PATHS = "paths";

	private ArrayList<String> imagePaths;
	/**
	 * Side length in pixels of each thumbnail: MATCH_PARENT for a single image, otherwise a square
	 * width computed in bindView.
	 */
	private int viewSize;
	/**
	 * Parallel with appNames and appIcons by index. Entries 0 and 1 are display strings, not
	 * package names, and ShareHolder.onClick treats them as markers for the chooser and the
	 * save-folder actions.
	 */
	private String[] packageNames;
	private String[] appNames;
	private int[] appIcons;
	private FrameLayout layoutPreview;
	private ViewPager viewPager;
	private CircleIndicatorView indicatorView;

	/**
	 * With one image this returns its full path. With several it returns the parent folder of the
	 * first path, so the toast names one folder for the whole batch.
	 */
	private String getSavePath() {
		if (imagePaths.size() == 1) {
			return imagePaths.get(0);
		} else {
			File file = new File(imagePaths.get(0));
			return file.getParentFile().getAbsolutePath();
		}
	}

	/**
	 * Looks up the media-store row whose data column equals the path and builds a content URI from
	 * its id; an id of 42 gives the external files URI with "/42" appended. If several rows match,
	 * the last one wins. When nothing matches or the query fails, it falls back to pathToUri.
	 */
	private Uri getShareUri(String path) {
		Cursor cursor = null;
		Uri uri = null;
		try {
			cursor = getContentResolver()
					.query(MediaStore.Files.getContentUri("external"), new String[]{MediaStore.MediaColumns._ID},
							"[_data]=?", new String[]{path}, null);
			while (cursor != null && cursor.moveToNext()) {
				uri = MediaStore.Files.getContentUri("external").buildUpon()
						.appendPath(String.valueOf(cursor.getInt(0))).build();
			}
		} catch (Exception e) {
			// Query failures are only logged, so sharing still goes ahead with the fallback URI.
			e.printStackTrace();
		} finally {
			DbUtil.closeCursor(cursor);
		}
		if (uri == null) {
			uri = pathToUri(path);
		}
		return uri;
	}

	/**
	 * Builds one OR-joined selection with a placeholder for each path: three paths give "[_data]=?
	 * OR [_data]=? OR [_data]=?", with the paths as arguments. It then collects a content URI for
	 * every returned id, so the result follows cursor order, not input order.
	 */
	private ArrayList<Uri> getShareUris(ArrayList<String> paths) {
		ArrayList<Uri> uris = new ArrayList<>();
		Cursor cursor = null;
		StringBuilder selection = new StringBuilder();
		String[] selectionArgs = new String[paths.size()];
		for (int i = 0; i < paths.size(); i++) {
			if (i == 0) {
				selection = new StringBuilder("[_data]=?");
			} else {
				selection.append(" OR [_data]=?");
			}
			selectionArgs[i] = paths.get(i);
		}
		try {
			cursor = getContentResolver()
					.query(MediaStore.Files.getContentUri("external"), new String[]{MediaStore.MediaColumns._ID},
							selection.toString(), selectionArgs, null);
			while (cursor != null && cursor.moveToNext()) {
				uris.add(MediaStore.Files.getContentUri("external").buildUpon()
						.appendPath(String.valueOf(cursor.getInt(0))).build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbUtil.closeCursor(cursor);
		}
		// When the matched rows don't line up with the paths, each path is resolved on its own, so
		// unmatched paths get the fallback URI.
		if (uris.size() != paths.size()) {
			uris = new ArrayList<>();
			for (String path : paths) {
				uris.add(getShareUri(path));
			}
		}
		return uris;
	}

	/**
	 * 通用分享
	 */
	private void normalShare() {
		// Sends one stream for a single image, or an ArrayList of streams for several, wrapped in
		// the system chooser titled with string_share.
		Intent local = new Intent();
		local.setType("image/*");
		if (imagePaths.size() == 1) {
			local.setAction(Intent.ACTION_SEND);
			local.putExtra(Intent.EXTRA_STREAM, getShareUri(imagePaths.get(0)));
		} else {
			local.setAction(Intent.ACTION_SEND_MULTIPLE);
			local.putExtra(Intent.EXTRA_STREAM, getShareUris(imagePaths));
		}
		local.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// From API 24 on, the receiving app is given read and write grants on the content URIs it
		// gets.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			local.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		this.startActivity(Intent.createChooser(local, getString(R.string.string_share)));
	}

	/**
	 * Wraps the single path in a list, so bindView always reads the same list format.
	 */
	public static void openActivity(Activity activity, String path) {
		ArrayList<String> paths = new ArrayList<>();
		paths.add(path);
		Intent intent = new Intent(activity, ShareActivity.class);
		intent.putStringArrayListExtra(KEY_IMAGE_PATHS, paths);
		activity.startActivity(intent);
	}

	/**
	 * Opens the share screen for the photos of the save that PhotoSaveManager is running, as soon
	 * as that save has ended; a save that has already ended opens it at once.
	 */
	public static void openActivity(final Activity activity) {
		final PhotoSaveManager saveManager = PhotoSaveManager.getInstance();
		final AtomicBoolean opened = new AtomicBoolean();
		final Runnable openSaved = new Runnable() {
			@Override
			public void run() {
				List savedPaths = saveManager.getSavedPaths();
				if (!activity.isFinishing() && savedPaths != null && !savedPaths.isEmpty()
						&& opened.compareAndSet(false, true)) {
					openActivity(activity, new ArrayList<String>(savedPaths));
				}
			}
		};
		if (!saveManager.isFinished()) {
			saveManager.setCallback(new SaveCallback() {
				@Override
				public void onProgressChanged(int progress) {
					// Only the end of the save matters here.
				}

				@Override
				public void onSaveTaskEnd() {
					openSaved.run();
				}
			});
		}
		// The save may have ended before the callback was set.
		if (saveManager.isFinished()) {
			openSaved.run();
		}
	}

	public static void openActivity(Activity activity, ArrayList<String> paths) {
		Intent intent = new Intent(activity, ShareActivity.class);
		intent.putStringArrayListExtra(KEY_IMAGE_PATHS, paths);
		activity.startActivity(intent);
	}

	/**
	 * From API 24 on, this asks the FileProvider declared in the manifest under
	 * file_provider_authorities. Below that, or if that call yields null, it uses a plain file
	 * URI.
	 */
	private Uri pathToUri(String path) {
		Uri uri = null;
		File file = new File(path);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(this, getString(R.string.file_provider_authorities), file);
		}
		if (uri == null) {
			uri = Uri.fromFile(file);
		}
		return uri;
	}

	private ArrayList<Uri> pathToUris(ArrayList<String> paths) {
		ArrayList<Uri> uris = new ArrayList<>();
		for (String path : paths) {
			uris.add(pathToUri(path));
		}
		return uris;
	}

	/**
	 * 指定应用分享
	 */
	private void shareByApp(String packageName) {
		// Builds the same intent as normalShare, but pins it to one package with setPackage and
		// skips the chooser. If that app can't take the intent, the thrown exception is caught and
		// the share_warming toast is shown.
		try {
			Intent local = new Intent();
			local.setPackage(packageName);
			local.setType("image/*");
			if (imagePaths.size() == 1) {
				local.setAction(Intent.ACTION_SEND);
				local.putExtra(Intent.EXTRA_STREAM, getShareUri(imagePaths.get(0)));
			} else {
				local.setAction(Intent.ACTION_SEND_MULTIPLE);
				local.putExtra(Intent.EXTRA_STREAM, getShareUris(imagePaths));
			}
			local.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				local.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
			this.startActivity(local);
		} catch (Exception e) {
			e.printStackTrace();
			showCustomToast(Toast.LENGTH_SHORT, getString(R.string.share_warming));
		}
	}

	@Override
	protected void bindView(View view, Bundle savedInstanceState) {
		imagePaths = getIntent().getStringArrayListExtra(KEY_IMAGE_PATHS);
		// With no paths there is nothing to show, so the activity closes before any view, adapter
		// or target array is set up.
		if (imagePaths == null || imagePaths.size() == 0) {
			finish();
			return;
		}
		findViewById(R.id.finishsave_back).setOnClickListener(this);
		findViewById(R.id.finishsave_home).setOnClickListener(this);
		RecyclerView recyclerView = findViewById(R.id.recycler_picture);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
		int spacing;
		// One image: the thumbnail list fills its area and all eight share targets are listed.
		// Several images: the list wraps its height and only more, folder and Instagram are
		// offered.
		if (imagePaths.size() == 1) {
			layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
			layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
			viewSize = FrameLayout.LayoutParams.MATCH_PARENT;
			spacing = 0;

			appIcons = new int[]{R.drawable.shape_share_more, R.drawable.shape_share_folder,
					R.drawable.shape_share_instagram, R.drawable.shape_share_whatsapp,
					R.drawable.shape_share_facebook, R.drawable.shape_share_messenger,
					R.drawable.shape_share_twitter, R.drawable.shape_share_gmail};
			packageNames = new String[]{getString(R.string.share_more), getString(R.string.btn_folder),
					"com.instagram.android", "com.whatsapp", "com.facebook.katana", "com.facebook.orca",
					"com.twitter.android", "com.google.android.gm",};
			appNames = new String[]{getString(R.string.share_more), getString(R.string.btn_folder),
					getString(R.string.string_instagram), getString(R.string.string_whatsapp_1),
					getString(R.string.string_facebook), getString(R.string.string_messenger),
					getString(R.string.string_twitter), getString(R.string.string_gmail)};
		} else {
			layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
			layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
			// Leaves 64dp of the screen width free so neighbouring thumbnails peek in. A
			// 1080px-wide screen at density 3 gives 1080 - 192 = 888px square items, with 8dp
			// (24px) gaps.
			viewSize = DisplayUtil.getScreenWidth(this) - DensityUtils.dp2px(this, 64.0f);
			spacing = DensityUtils.dp2px(this, 8.0f);

			appIcons = new int[]{R.drawable.shape_share_more, R.drawable.shape_share_folder,
					R.drawable.shape_share_instagram};
			packageNames = new String[]{getString(R.string.share_more), getString(R.string.btn_folder),
					"com.instagram.android",};
			appNames = new String[]{getString(R.string.share_more), getString(R.string.btn_folder),
					getString(R.string.string_instagram),};
		}
		recyclerView.setLayoutParams(layoutParams);
		// The outer edges get three times the item gap, 72px in the example above, and zero for a
		// single image.
		recyclerView.addItemDecoration(new SpacingDecoration(spacing, true, false, spacing * 3, spacing * 3));
		recyclerView.setAdapter(new ImageShareAdapter());
		// Snaps the horizontal list so that a thumbnail settles in the centre after a fling.
		new LinearSnapHelper().attachToRecyclerView(recyclerView);

		layoutPreview = findViewById(R.id.layout_preview);

		viewPager = findViewById(R.id.viewPager);
		viewPager.setAdapter(new PreviewAdapter());
		indicatorView = findViewById(R.id.indicator_view);
		// Ties the indicator dots to the pager's current page.
		IndicatorBinder.bind(viewPager, indicatorView);

		RecyclerView sportRecyclerView = findViewById(R.id.recycler_share);
		sportRecyclerView.setHasFixedSize(true);
		sportRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		sportRecyclerView.setAdapter(new AppShareAdapter(getLayoutInflater()));
		// Reports where the images were saved as soon as the screen opens.
		showCustomToast(Toast.LENGTH_SHORT, String.format(getString(R.string.string_save_path), getSavePath()));

		// Passes the saved paths to the launcher's select listener, but only when one is
		// registered.
		if (PhotoLauncher.getSelectListener() != null) {
			PhotoLauncher.getSelectListener().onImagesSaved(imagePaths);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_share;
	}

	@Override
	public void onBackPressed() {
		// An open preview is closed first, so only a second back press leaves the activity.
		if (layoutPreview.isShown()) {
			layoutPreview.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.finishsave_home) {
			// Finishes every BaseActivity on the activity stack, this one included.
			for (Activity activity : (List<Activity>) AppContextHolder.getInstance().getActivityList()) {
				if (activity instanceof BaseActivity) {
					activity.finish();
				}
			}
		} else if (v.getId() == R.id.finishsave_back) {
			onBackPressed();
		}
	}

	public void showCustomToast(int duration, String message) {
		Toast toast = Toast.makeText(this, message, duration);
		// Keeps the gravity and x offset but moves the toast 2.8 times as far from its edge; a y
		// offset of 64px becomes 179px.
		toast.setGravity(toast.getGravity(), toast.getXOffset(), (int) (toast.getYOffset() * 2.8f));
		toast.show();
	}

	private class AppShareAdapter extends RecyclerView.Adapter<ShareHolder> {

		private LayoutInflater layoutInflater;

		public AppShareAdapter(LayoutInflater layoutInflater) {
			this.layoutInflater = layoutInflater;
		}

		@Override
		public int getItemCount() {
			return packageNames.length;
		}

		@Override
		public void onBindViewHolder(ShareHolder holder, int position) {
			holder.bind(appIcons[position], appNames[position], packageNames[position]);
		}

		@Override
		public ShareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ShareHolder(layoutInflater.inflate(R.layout.recycler_item_share_app, parent, false));
		}
	}

	private class ShareHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private ImageView mImageView;
		private TextView mTextView;
		private String mPackageName;

		public ShareHolder(View itemView) {
			super(itemView);
			mImageView = itemView.findViewById(R.id.iv_icon);
			mTextView = itemView.findViewById(R.id.tv_name);
			itemView.setOnClickListener(this);
		}

		public void bind(int resId, String name, String packageName) {
			mImageView.setImageResource(resId);
			mTextView.setText(name);
			mPackageName = packageName;
		}

		@Override
		public void onClick(View v) {
			// Matches against the two marker entries first. A package name equal to either display
			// string would be taken as that action instead of being shared to.
			if (mPackageName.equals(packageNames[0])) {
				normalShare();
			} else if (mPackageName.equals(packageNames[1])) {
				// The folder entry repeats the save-location toast and does not open anything.
				showCustomToast(Toast.LENGTH_SHORT, String.format(getString(R.string.string_save_path), getSavePath()));
			} else {
				shareByApp(mPackageName);
			}
		}
	}

	/**
	 * Pages zoomable full-size views of each saved image inside layoutPreview, which stays hidden
	 * until a thumbnail is tapped.
	 */
	private class PreviewAdapter extends PagerAdapter {

		private ViewGroup.LayoutParams layoutParams;

		public PreviewAdapter() {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page whenever notifyDataSetChanged is
			// called.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new TouchImageView(ShareActivity.this);
			imageView.setLayoutParams(layoutParams);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the preview image hides the preview, the same as pressing back.
					layoutPreview.setVisibility(View.GONE);
				}
			});
			ImageLoader.loadImage(ShareActivity.this, imagePaths.get(position), imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private class ImageShareAdapter extends RecyclerView.Adapter<ImageHolder> {

		@Override
		public int getItemCount() {
			return imagePaths == null ? 0 : imagePaths.size();
		}

		@Override
		public void onBindViewHolder(ImageHolder holder, int position) {
			holder.bind(position);
		}

		@Override
		public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			ImageView imageView = new ImageView(ShareActivity.this);
			// Uses viewSize for both width and height, so items are square, or fill the list when
			// viewSize is MATCH_PARENT.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(viewSize, viewSize));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			return new ImageHolder(imageView);
		}
	}

	private class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public ImageHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
		}

		private void bind(int position) {
			ImageLoader.loadImage(ShareActivity.this, imagePaths.get(position), (ImageView) itemView);
		}

		@Override
		public void onClick(View v) {
			// Jumps the pager to the tapped image without animation, then makes the preview
			// visible.
			int position = getAdapterPosition();
			viewPager.setCurrentItem(position, false);
			layoutPreview.setVisibility(View.VISIBLE);
		}
	}
}
