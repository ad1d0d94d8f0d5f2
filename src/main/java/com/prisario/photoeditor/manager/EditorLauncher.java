/*
 * Holds the editor's shared configuration in a static field and opens each editor screen by
 * forwarding to that activity's openActivity. getConfig creates a default PhotoEditorManager on
 * first use when init has not set one. init replaces the config, sets up storage paths from the
 * configured editor name, and registers the photo loader's observer only for a
 * DefaultPhotoDataSource. The class is abstract and has only static members, so it is never
 * instantiated.
 */
package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.content.Context;

import app.filter.model.PhotoEditorManager;
import app.media.PhotoLoader;
import app.editor.StoragePaths;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.CropImageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.activity.TemplateListActivity;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.PosterParams;
import com.prisario.photoeditor.manager.params.StitchParams;

public abstract class EditorLauncher {

    private static PhotoEditorManager config;

    /**
     * Public and mutable; TemplatePagerFragment reads it to decide whether to show the download
     * dialog.
     */
    public static boolean enabled = true;

    public static PhotoEditorManager getConfig() {
        // Creates a default config lazily; once init has run, the config given there is returned
        // instead.
        if (config == null) {
            config = new PhotoEditorManager();
        }
        return config;
    }

    public static void init(Context context, PhotoEditorManager config) {
        // The field is set before the storage paths are set up, since that step reads the editor
        // name from it.
        EditorLauncher.config = config;
        StoragePaths.initStoragePath(context, EditorLauncher.config.getEditorName());
        // Data sources of any other type get no observer registered here.
        if (config.getSelectManager() instanceof DefaultPhotoDataSource) {
            PhotoLoader.getInstance().registerObserver(context);
        }
    }

    public static void openCollage(Activity activity, int requestCode, CollageParams params) {
        CollageActivity.openActivity(activity, requestCode, params);
    }

    public static void openEditor(Activity activity, int requestCode, EditorParams editorParams) {
        PhotoEditorActivity.openActivity(activity, requestCode, editorParams);
    }

    public static void openFreestyle(Activity activity, int requestCode, FreestyleParams params) {
        FreestyleActivity.openActivity(activity, requestCode, params);
    }

    public static void openCrop(Activity activity, int requestCode, EditorParams params) {
        CropImageActivity.openActivity(activity, requestCode, params);
    }

    public static void openMultiFit(Activity activity, int requestCode, MultiFitParams params) {
        MultiFitActivity.openActivity(activity, requestCode, params);
    }

    public static void openPhotoSelect(Activity activity, int requestCode, IPhotoSelectCallback callback, PhotoSelectParams params) {
        PhotoSelectActivity.openActivity(activity, requestCode, callback, params);
    }

    public static void openStitch(Activity activity, int requestCode, StitchParams params) {
        StitchActivity.openActivity(activity, requestCode, params);
    }

    public static void openPoster(Activity activity, int requestCode, PosterParams params) {
        // Only the open type is taken from params and forwarded with the request code.
        TemplateListActivity.openActivity(activity, params.getOpenType(), requestCode);
    }
}
