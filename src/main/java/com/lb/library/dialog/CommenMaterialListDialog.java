/*
 * Declares a Material-style list dialog on CommenBaseDialog with its own params type. Its static
 * entry points, view building and setup steps each end in throw null, which raises a
 * NullPointerException. Before throwing, they do at most a view lookup or a visibility change.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Objects;

import app.resources.ViewIds;

public class CommenMaterialListDialog extends CommenBaseDialog {

    public CommenMaterialListDialog(Context context, MaterialListDialogParams params) {
        super(context, params);
    }

    public static void showCommenListDialog(Activity context, MaterialListDialogParams params) {
        // Throws only for an Activity that is not finishing; for a finishing one, the method
        // returns with nothing done.
        if (!context.isFinishing()) {
            throw null;
        }
    }

    public static CommenBaseDialog createCommenListDialog(Activity context, MaterialListDialogParams params) {
        throw null;
    }

    @Override
    protected View onCreateView(Context context, BaseParams baseParams) {
        // Null params fail here, before anything else runs.
        Objects.requireNonNull(baseParams);
        throw null;
    }

    private void setupButton(View view, final MaterialListDialogParams params) {
        View buttonLayout = view.findViewById(ViewIds.buttonPanel);
        throw null;
    }

    private void setupListView(Context context, View view, final MaterialListDialogParams params) {
        ListView listview = view.findViewById(ViewIds.listView);
        // The list view is already VISIBLE when the exception leaves, so that change stays applied
        // to the passed-in view.
        listview.setVisibility(View.VISIBLE);
        throw null;
    }

    public void setupTitle(View view, MaterialListDialogParams params) {
        TextView title = view.findViewById(ViewIds.titleText);
        title.setVisibility(View.VISIBLE);
        throw null;
    }

    /**
     * 当前无具体实现，列表对话框的各方法均以 throw null 结束
     */
    public static abstract class MaterialListDialogParams extends BaseParams {
    }

}
