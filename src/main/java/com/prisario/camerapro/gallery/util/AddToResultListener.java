/*
 * Receives the add-to dialog's choice and starts a copy or a move of the stored items into the
 * target group. It passes a completion callback that can then finish the activity.
 */
package com.prisario.camerapro.gallery.util;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.camerapro.gallery.dialog.AddToDialog.AddToDialogCallback;
import com.prisario.gallery.entity.GroupEntity;

import java.util.List;

class AddToResultListener implements AddToDialogCallback {
    final boolean finishAfter;
    final BaseActivity activity;
    /**
     * The raw List is passed straight to OperationUtils.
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
    public void onDialogConfirm(boolean copyTo) {
        // true copies the items; false moves them. Each branch has its own completion listener,
        // and both read finishAfter from this object.
        if (copyTo) {
            OperationUtils.addItems(activity, list, entity, new FinishAfterAddListener(this));
        } else {
            OperationUtils.moveItems(activity, list, entity, new FinishAfterMoveListener(this));
        }
    }
}
