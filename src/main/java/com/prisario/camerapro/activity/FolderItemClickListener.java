/*
 * When a row's checkbox is tapped, opens a BottomAskDialog for that row's folder. Confirming goes
 * to FolderConfirmListener and dismissing to FolderDismissListener. The folder is read from the
 * adapter at click time, at the position captured when the row was bound.
 */
package com.prisario.camerapro.activity;

import android.view.View;

import com.prisario.camerapro.dialog.BottomAskDialog;

class FolderItemClickListener implements View.OnClickListener {
   final SelectFolderActivity activity;
   final SelectFolderActivity.FileAdapter adapter;
   final int position;
    FolderItemClickListener(SelectFolderActivity activity, SelectFolderActivity.FileAdapter adapter, int position) {
        this.activity = activity;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        String filePath = adapter.getItem(position).getAbsolutePath();
        BottomAskDialog dialog = new BottomAskDialog(activity, filePath);
        dialog.setOnClickListener(new FolderConfirmListener(activity, filePath));
        dialog.setOnDismissListener(new FolderDismissListener( view));
        dialog.show();
    }
}
