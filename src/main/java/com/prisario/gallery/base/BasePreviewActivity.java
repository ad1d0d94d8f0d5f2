/*
 * After the base bind, preview screens set the window's soft-input mode to the fixed value 48.
 */
package com.prisario.gallery.base;

import android.os.Bundle;
import android.view.View;

public abstract class BasePreviewActivity extends BaseGalleryActivity {
    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        getWindow().setSoftInputMode(48);
    }
}
