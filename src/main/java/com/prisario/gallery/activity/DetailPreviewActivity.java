/*
 * Opens the item details screen for a single ImageEntity. It wraps the entity in a one-item list
 * under the same "preview_detail" key that DetailActivity reads, so the single-item layout is
 * always used.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.mirezo.library.ObjectStore;
import com.mirezo.library.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailPreviewActivity extends DetailActivity {

    public static void openDetailActivity(BaseActivity activity, ImageEntity previews) {
        Intent intent = new Intent(activity, DetailPreviewActivity.class);
        List<ImageEntity> previewList = new ArrayList<>();
        previewList.add(previews);
        ObjectStore.put("preview_detail", previewList);
        activity.startActivity(intent);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        // Immersive mode is applied only after the parent has bound and filled the views.
        StatusBarUtils.enableImmersiveMode(this);
    }
}
