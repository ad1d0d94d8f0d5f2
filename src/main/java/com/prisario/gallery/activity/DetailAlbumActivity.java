/*
 * Shows the name, last-modified time, size, item count and, optionally, the folder of one album
 * passed as a Parcelable GroupEntity extra. openDetailAlbumActivity puts the entity and a path
 * flag into the Intent. bindView reads them back, with the flag defaulting to true, and init fills
 * the views, but only when the entity is present. As in the item details screen, a downward fling
 * of at least a fifth of the screen height closes it, with matching open and close transitions.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.mirezo.library.DateUtils;
import com.mirezo.library.ScreenUtils;

import java.io.File;

import theme.ThemeManager;

import photo.hd.video.beauty.camera.R;

public class DetailAlbumActivity extends BaseActivity {

    public GestureDetector mGestureDetector;

    private void init(GroupEntity entity, boolean hasPath) {
        // A missing extra leaves every field at its layout default.
        if (entity == null) {
            return;
        }

        String result = Formatter.formatFileSize(this, entity.getSize());
        ((TextView) findViewById(R.id.detail_name)).setText(entity.getBucketName());
        ((TextView) findViewById(R.id.detail_last_modify)).setText(DateUtils.formatDate(entity.getLastModify(), "yyyy-MM-dd HH:mm:ss"));
        ((TextView) findViewById(R.id.detail_size)).setText(result);
        ((TextView) findViewById(R.id.detail_count)).setText(getString(R.string.selected_count, entity.getCount()));
        if(hasPath){
            // The entity's path points at a file inside the album, so its parent directory is
            // shown as the album location.
            File file = new File(entity.getPath());
            File dir = file.getParentFile();
            ((TextView) findViewById(R.id.detail_path)).setText(dir.getAbsolutePath());
        }else{
            // Both the label and the value are hidden so no empty row remains.
            findViewById(R.id.path_view).setVisibility(View.GONE);
            findViewById(R.id.detail_path).setVisibility(View.GONE);
        }
    }

    public static void openDetailAlbumActivity(BaseActivity activity, GroupEntity entity, boolean hasPath) {
        Intent intent = new Intent(activity, DetailAlbumActivity.class);
        intent.putExtra("preview_detail", entity);
        intent.putExtra("hasPath_detail", hasPath);
        activity.startActivity(intent);
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        super.bindView(contentView, savedInstanceState);
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).attachToActivity(this, R.string.main_exif);
        overridePendingTransition(R.anim.anim_details_in, R.anim.anim_details_out);
        init((GroupEntity) getIntent().getParcelableExtra("preview_detail"), getIntent().getBooleanExtra("hasPath_detail", true));
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The finger must move down at least 20 percent of the screen height; for example,
                // 400 px on a 2000 px screen.
                if (Math.round(e2.getRawY() - e1.getRawY()) >= ScreenUtils.getScreenHeight(DetailAlbumActivity.this) * 0.2) {
                    finish();
                }
                return false;
            }
        });
        // The current theme is applied once after the views are bound.
        onThemeChanged(ThemeManager.getInstance().getTheme());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the detector before normal dispatch, and normal dispatch still
        // follows.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        // The closing transition reuses the opening animation pair.
        overridePendingTransition(R.anim.anim_details_in, R.anim.anim_details_out);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_album;
    }
}
