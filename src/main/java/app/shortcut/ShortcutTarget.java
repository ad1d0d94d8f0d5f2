/*
 * A Glide target that turns a loaded album bitmap into a home-screen shortcut through
 * ShortcutUtil, either pinning a new one or updating an existing one depending on the mode passed
 * in.
 */
package app.shortcut;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.prisario.gallery.entity.GroupEntity;
import com.mirezo.library.AppContextHolder;

import com.bumptech.glide.request.transition.Transition;

public class ShortcutTarget extends CustomTarget {
    private final GroupEntity entity;
    private final int mode;
    /**
     * Set on the first callback so that a failed load followed by a clear cannot create the
     * shortcut twice.
     */
    private boolean rendered;

    public ShortcutTarget(GroupEntity entity, int mode) {
        this.entity = entity;
        this.mode = mode;
    }

    // Only the first callback is handled; mode 2 updates an existing shortcut, otherwise a new one is pinned.
    public void createShortcut(Bitmap bitmap, Transition transition) {
        if (rendered)
            return;
        rendered = true;
        Application application = AppContextHolder.getInstance().getApplication();
        if (mode == 2)
            ShortcutUtil.updateShortcut(application, entity, bitmap);
        else
            ShortcutUtil.pinShortcut(application, entity, bitmap);
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        createShortcut((Bitmap) resource, transition);
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        createShortcut(null, null);
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        createShortcut(null, null);
    }
}
