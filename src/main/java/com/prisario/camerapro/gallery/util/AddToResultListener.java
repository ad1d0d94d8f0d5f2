/*
 * Receives the add-to dialog's choice and starts a copy or a move of the stored items into the
 * target group. It passes a completion callback that can then finish the activity.
 */
package com.prisario.camerapro.gallery.util;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.dialog.AddToDialog;
import com.prisario.gallery.entity.GroupEntity;

import app.gallery.util2.ImageOperations;

import java.util.List;

class AddToResultListener implements AddToDialog.OnSuccessListener2 {
    final boolean finishAfter;
    final BaseActivity activity;
    /**
     * The raw List is passed straight to ImageOperations.
     */
    final List list;
    final GroupEntity entity;

    AddToResultListener(BaseActivity activity, List list, GroupEntity entity, boolean finishAfter) {
        this.activity = activity;
        this.list = list;
        this.entity = entity;
        this.finishAfter = finishAfter;
    }

    @Override
    public void onResult(boolean copyTo) {
        // true copies the items; false moves them. Each branch has its own completion listener,
        // and both read finishAfter from this object.
        if (copyTo) {
            ImageOperations.copyToAlbum(activity, list, entity, new FinishAfterAddListener(this));
        } else {
            ImageOperations.moveToAlbum(activity, list, entity, new FinishAfterMoveListener(this));
        }
    }
}
