/*
 * Holds the editor's pluggable parts and hands them out through chained setters and getters. Most
 * getters create a default implementation on first read when nothing was set, so callers replace
 * only the parts they need. The ad unit map and the data source exist from construction. The task
 * flag and editor name compute their fallback on every read instead of storing it. The finish
 * listener is returned exactly as set, which may be null.
 */
package app.filter.model;

import android.content.Context;

import config.DefaultSelectOptions;
import app.config.EditorConfigPaths;
import app.config.EditorMenuProvider;
import app.config.PhotoSelectMenuProvider;

import com.prisario.photoeditor.manager.DefaultPhotoDataSource;
import com.prisario.photoeditor.manager.IPhotoSelectCallback;
import com.prisario.photoeditor.manager.LoadingIndicator;
import com.prisario.photoeditor.manager.OnFinishListener;
import com.prisario.photoeditor.manager.PhotoDataSource;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.ViewLoadingIndicator;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.ThreadPool;

import androidx.core.util.Consumer;

public class PhotoEditorManager {

    /**
     * -1 marks the flag as unset; getTaskFlag returns any other value, including 0, unchanged.
     */
    private int taskFlag = -1;
    /**
     * No default is created for the listener, so it stays null until setOnFinishListener is
     * called.
     */
    private OnFinishListener photoManager;
    private SelectOptions selectOptions;
    private ShareConfigProvider shareProvider;
    private IPhotoSelectCallback selectCallback;
    private PhotoListProvider listProvider;
    private LoadingIndicator shareManager;
    /**
     * Unlike the other collaborators this is created eagerly, and setPhotoDataSource(null) leaves it
     * null because its getter has no fallback.
     */
    private PhotoDataSource selectManager = new DefaultPhotoDataSource();
    private PhotoSourceProvider sourceProvider;
    private String editorName;
    /**
     * Final and created with the manager, so every setAdUnitCallback call edits this same map and
     * getResultHolder sees those edits.
     */
    private final AdUnitMap resultHolder = new AdUnitMap();

    /**
     * Runs the callback against the shared AdUnitMap immediately, not lazily.
     */
    public PhotoEditorManager setAdUnitCallback(Consumer<AdUnitMap> callback) {
        // The callback is invoked right here, so a null callback throws.
        callback.accept(resultHolder);
        return this;
    }

    public AdUnitMap getResultHolder() {
        return resultHolder;
    }

    public OnFinishListener getOnFinishListener() {
        return photoManager;
    }

    /**
     * The ThreadPool default is looked up again on each read while the flag is -1; it is not
     * stored in taskFlag.
     */
    public int getTaskFlag() {
        // -1 means unset; fall back to the value derived from the application context
        return taskFlag == -1 ? ThreadPool.getDefaultTaskFlag(AppContextHolder.getInstance().getApplication()) : taskFlag;
    }

    /**
     * On the first read with nothing set, a DefaultSelectOptions is stored and reused afterwards.
     * setSelectOptions(null) makes the next read create a fresh one.
     */
    public SelectOptions getSelectOptions() {
        if (selectOptions == null) {
            selectOptions = new DefaultSelectOptions();
        }
        return selectOptions;
    }

    /**
     * Follows the same lazy pattern, with EditorConfigPaths as the default; setConfigPaths writes
     * this field.
     */
    public ShareConfigProvider getResourceConfig() {
        if (shareProvider == null) {
            shareProvider = new EditorConfigPaths();
        }
        return shareProvider;
    }

    public IPhotoSelectCallback getSelectCallback() {
        if (selectCallback == null) {
            selectCallback = new PhotoSelectCallback();
        }
        return selectCallback;
    }

    /**
     * The default provider is built with whatever application AppContextHolder holds at the first
     * read, and that instance is kept afterwards.
     */
    public PhotoListProvider getListProvider() {
        if (listProvider == null) {
            listProvider = new EditorMenuProvider(AppContextHolder.getInstance().getApplication());
        }
        return listProvider;
    }

    public LoadingIndicator getShareManager() {
        if (shareManager == null) {
            shareManager = new ViewLoadingIndicator();
        }
        return shareManager;
    }

    /**
     * The application the editor was initialised with, read through AppContextHolder.
     */
    public Context getContext() {
        return AppContextHolder.getInstance().getApplication();
    }

    public PhotoDataSource getSelectManager() {
        return selectManager;
    }

    public PhotoSourceProvider getMenuConfig() {
        if (sourceProvider == null) {
            sourceProvider = new PhotoSelectMenuProvider();
        }
        return sourceProvider;
    }

    /**
     * A null name reads as "PhotoEditor", but the field itself stays null.
     */
    public String getEditorName() {
        return editorName == null ? "PhotoEditor" : editorName;
    }

    public PhotoEditorManager setOnFinishListener(OnFinishListener onFinishListener) {
        photoManager = onFinishListener;
        return this;
    }

    public PhotoEditorManager setSelectOptions(SelectOptions selectOptions) {
        this.selectOptions = selectOptions;
        return this;
    }

    public PhotoEditorManager setConfigPaths(ShareConfigProvider shareConfigProvider) {
        shareProvider = shareConfigProvider;
        return this;
    }

    public PhotoEditorManager setPhotoListProvider(PhotoListProvider photoListProvider) {
        listProvider = photoListProvider;
        return this;
    }

    public PhotoEditorManager setPhotoDataSource(PhotoDataSource photoDataSource) {
        selectManager = photoDataSource;
        return this;
    }

    /**
     * This writes the field that getMenuConfig reads, replacing its PhotoSelectMenuProvider
     * default.
     */
    public PhotoEditorManager setUIConfig(PhotoSourceProvider photoSourceProvider) {
        sourceProvider = photoSourceProvider;
        return this;
    }
}
