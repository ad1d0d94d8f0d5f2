/*
 * Base for editor screens that keeps the status bar hidden, takes the navigation bar colour from a
 * colour resource and closes any open ShopActivity as it starts. It also controls a photo preview:
 * showPhotoPreview loads a photo into the preview view, and dispatchTouchEvent hides it when the
 * touch ends. showExitDialog opens DialogExit with the caller's flag and action.
 */
package com.prisario.photoeditor.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.utils.ImageLoader;
import app.editor.SettingsPrefs;
import app.resources.ColorRes;
import app.resources.ResourceIds;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.dialog.DialogAction;
import com.prisario.photoeditor.dialog.DialogExit;
import com.prisario.photoeditor.entity.Photo;
import com.mirezo.library.AppContextHolder;

import java.util.List;

public abstract class BaseEditorActivity extends BaseActivity {



    protected boolean isChange;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The preview shows only while a finger stays down.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            this.hidePhotoPreview();
        }

        return super.dispatchTouchEvent(event);
    }

    public void hidePhotoPreview() {
        ImageView previewView = this.findViewById(ResourceIds.photoPreview);
        // Layouts without a preview view are ignored here.
        if (previewView != null && previewView.getVisibility() == View.VISIBLE) {
            previewView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean hideStatusBar() {
        return true;
    }

    @Override
    public int navigationBarColor() {
        return ContextCompat.getColor(this, ColorRes.navigationBar);
    }

    @Override
    protected void setFeatureBeforeSuperOnCreate(Bundle bundle) {
        super.setFeatureBeforeSuperOnCreate(bundle);

        // Runs before the superclass setup, so each ShopActivity in the app's activity list is
        // finished while this screen is still being created.
        for (Activity activity : (List<Activity>) AppContextHolder.getInstance().getActivityList()) {
            if (activity instanceof ShopActivity) {
                activity.finish();
            }
        }
    }

    public void showExitDialog(boolean exitFlag, DialogAction action) {
        DialogExit dialog = new DialogExit(this, exitFlag);
        dialog.setListener(action);
        dialog.show();
    }

    public void showPhotoPreview(Photo photo) {
        ImageView previewView = this.findViewById(ResourceIds.photoPreview);
        if (previewView != null) {
            previewView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(this, photo.getData(), previewView);
            // The long-press tip setting is turned off only once a preview has been shown; nothing
            // happens when the layout has no preview view.
            SettingsPrefs.getInstance().setShowLongPressPhotoTips(false);
        }

    }
}
