package com.prisario.adv.dialog.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Builds the exit dialog's content; it is built again for each orientation the dialog is shown in.
 */
public abstract class BaseExitLayout implements ExitLayout {

    protected final Context mContext;

    public BaseExitLayout(Context context) {
        mContext = context;
    }

    protected abstract View onCreateView(LayoutInflater inflater, boolean isReplaceAds);

    @Override
    public View getContentView(boolean isReplaceAds) {
        return onCreateView(LayoutInflater.from(mContext), isReplaceAds);
    }
}
