/*
 * Declares a list-style dialog on CommenBaseDialog, with its own params type and two
 * click-listener classes that keep a reference to the dialog. Each method and listener callback
 * reaches a throw null, which in Java raises a NullPointerException, so nothing here builds or
 * shows a list.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Objects;

public class CommenListDialog extends CommenBaseDialog {

    public CommenListDialog(final Context context, ListDialogParams params) {
        super(context, params);
    }

    public static void showCommenListDialog(Activity context, ListDialogParams params) {
        // The throw happens only while the Activity is not finishing. For a finishing Activity the
        // method returns and does nothing.
        if (!context.isFinishing()) {
            throw null;
        }
    }

    @Override
    protected View onCreateView(Context context, BaseParams baseParams) {
        // Null params fail here with a NullPointerException, before any view is created.
        Objects.requireNonNull(baseParams);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        throw null;
    }

    private void setupButton(final Context context, final ListDialogParams params, LinearLayout layout) {
        View divider = new View(context);
        throw null;
    }

    private void setupListView(Context context, final ListDialogParams params, LinearLayout layout) {
        ListView listview = new ListView(context);
        throw null;
    }

    public void setupTitle(Context context, ListDialogParams params, LinearLayout layout) {
        TextView title = new TextView(context);
        throw null;
    }

    /**
     * 当前无具体实现，列表对话框的各方法均以 throw null 结束
     */
    public static abstract class ListDialogParams extends BaseParams {
    }

    static class CommenListDialogClosure implements View.OnClickListener {

        CommenListDialog.ListDialogParams params;
        final CommenListDialog dialog;

        /**
         * Only the dialog is stored, so the params field keeps its default of null.
         */
        CommenListDialogClosure(CommenListDialog dialog, CommenListDialog.ListDialogParams listDialogParams) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            throw null;
        }
    }

    static class CommenListDialogClosure2 implements View.OnClickListener {

        CommenListDialog.ListDialogParams params;
        final CommenListDialog dialog;

        /**
         * Like the first listener class, this constructor stores only the dialog and leaves params
         * null.
         */
        CommenListDialogClosure2(CommenListDialog dialog, CommenListDialog.ListDialogParams listDialogParams) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            throw null;
        }
    }

}
