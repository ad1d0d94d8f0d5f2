package com.prisario.adv.dialog.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.adv.AdManagerHolder;
import com.prisario.adv.request.AdmobIdGroup;
import com.mirezo.library.ViewUtils;

import app.resources.LayoutIds;

/**
 * Exit layout showing a native ad alone; it is hidden when isReplaceAds is true.
 */
public class ExitAdmobLayout extends BaseExitLayout {
    private final String mNativeGroupName;
    private View mAdView;

    public ExitAdmobLayout(Context context, String nativeGroupName) {
        super(context);
        mNativeGroupName = nativeGroupName;
    }

    @Override
    public View getContentView(boolean isReplaceAds) {
        View view = super.getContentView(isReplaceAds);
        if (mAdView != null) {
            ViewUtils.setGoneOrVisible(mAdView, !isReplaceAds);
        }
        return view;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, boolean isReplaceAds) {
        // null when no ad of the group is ready, and the dialog then has nothing to show
        mAdView = AdManagerHolder.getInstance().createNativeAdView(mNativeGroupName,
                AdmobIdGroup.LABEL_EXIT_NATIVE_AD, LayoutIds.admobNativeLayout);
        return mAdView;
    }
}
