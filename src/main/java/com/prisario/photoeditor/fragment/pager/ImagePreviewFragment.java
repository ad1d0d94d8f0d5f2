/*
 * Shows a single image at full size in a zoomable TouchImageView, capped at six times zoom. A tap
 * goes back through the activity, and the zoom is reset both on that tap and on every resume, so
 * the image always reopens unzoomed.
 */
package com.prisario.photoeditor.fragment.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.view.TouchImageView;

import com.prisario.photoeditor.utils.ImageLoader;
import photo.hd.video.beauty.camera.R;

public class ImagePreviewFragment extends BaseFragment implements View.OnClickListener {
    private static final String KEY_PATH = "key_path";
    private TouchImageView touchImageView;

    /**
     * The image string goes into the arguments under KEY_PATH and is passed to ImageLoader as
     * given in onBindView.
     */
    public static ImagePreviewFragment create(String image) {
        ImagePreviewFragment imageFragment = new ImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PATH, image);
        imageFragment.setArguments(bundle);
        return imageFragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_preview_image;
    }

    @Override
    protected void onBindView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        String image = getArguments().getString(KEY_PATH);
        touchImageView = view.findViewById(R.id.image_view);
        touchImageView.setMaxZoomRatio(6);
        touchImageView.setOnClickListener(this);
        ImageLoader.loadImage(mActivity, image, touchImageView);
    }

    @Override
    public void onClick(View v) {
        // Zoom is reset after going back, so a fragment kept in a pager does not reappear zoomed
        // in.
        mActivity.onBackPressed();
        touchImageView.resetZoom();
    }

    @Override
    public void onResume() {
        super.onResume();
        touchImageView.resetZoom();
    }
}
