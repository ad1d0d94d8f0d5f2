/*
 * Presents a help page with three collapsible question-and-answer items and an entry into the
 * purchase screen. Each title's selected state is the only record of whether its description is
 * open: onClick flips it, and toggleItemExpended applies it to the matching description. The
 * subscribe and vip views both open RemoveAdsActivity. onResume shows exactly one of them,
 * depending on AppState.isVip, so the choice is rechecked whenever the user returns to this
 * screen.
 */
package com.prisario.camera.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.prisario.camerapro.activity.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.DownloaderFactory;
import com.mirezo.library.StatusBarUtils;
import com.mirezo.library.ViewUtils;

import config.AppState;

import theme.Theme;
import theme.ThemeManager;

import photo.hd.video.beauty.camera.R;

public class SubscriptionManagerActivity extends BaseActivity implements android.view.View.OnClickListener {
    private TextView mTitleView1;
    private TextView mDesView1;
    private TextView mTitleView2;
    private TextView mDesView2;
    private TextView mTitleView3;
    private TextView mDesView3;
    private View mVip;
    private View mSubscribeView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscription_manager;
    }


    /**
     * Reads the title's selected state and passes its inverse to ViewUtils.setGoneOrVisible, so
     * the description's visibility follows whatever selection the caller has just set.
     */
    private void toggleItemExpended(TextView title, TextView desc) {
        boolean isExpended = title.isSelected();
        ViewUtils.setGoneOrVisible(desc, !isExpended);
    }

    @Override
    protected void bindView(android.view.View view, android.os.Bundle bundle) {
        CustomToolbarLayout customToolbarLayout = view.findViewById(R.id.custom_toolbar_layout);
        customToolbarLayout.attachToActivity(this, R.string.manage_subscription);
        Theme theme = ThemeManager.getInstance().getTheme();
        StatusBarUtils.applyStatusBarStyle(this, theme.isLightStatusBar());
        changeNavigationBarColor(theme.getNavigationBarColor(), theme.isNavigationBarLight());

        mSubscribeView = view.findViewById(R.id.subscribe);
        // The button background is built from the theme accent colour, with a 4 dp value converted
        // to pixels for this screen.
        Drawable downloadBg = DownloaderFactory.createDrawable(theme.getAccentColor(), 0x26ffffff, DensityUtil.dipToPx(this, 4.0f));
        ViewUtils.setViewBackground(mSubscribeView, downloadBg);
        mSubscribeView.setOnClickListener(this);

        mVip = view.findViewById(R.id.vip);
        mVip.setOnClickListener(this);

        mTitleView1 = view.findViewById(R.id.title_1);
        mTitleView2 = view.findViewById(R.id.title_2);
        mTitleView3 = view.findViewById(R.id.title_3);
        mDesView1 = view.findViewById(R.id.describe_1);
        mDesView2 = view.findViewById(R.id.describe_2);
        mDesView3 = view.findViewById(R.id.describe_3);

        String describe2 = getResources().getString(R.string.manage_subscription_describe_2);
        // The second answer is parsed as HTML and given LinkMovementMethod so that links inside it
        // respond to taps.
        mDesView2.setText(Html.fromHtml(describe2));
        mDesView2.setMovementMethod(LinkMovementMethod.getInstance());

        // The third answer is a format string filled in with the support address.
        String describe3 = getString(R.string.manage_subscription_describe_3, "contact@support.example");
        mDesView3.setText(describe3);

        // Only the first item starts selected, so it opens expanded; all three toggle calls are
        // needed to set each description's initial visibility.
        mTitleView1.setSelected(true);
        toggleItemExpended(mTitleView1, mDesView1);
        toggleItemExpended(mTitleView2, mDesView2);
        toggleItemExpended(mTitleView3, mDesView3);
        mTitleView1.setOnClickListener(this);
        mTitleView2.setOnClickListener(this);
        mTitleView3.setOnClickListener(this);
    }

    @Override
    public void onClick(android.view.View v) {
        // Each title click flips only its own selection and re-applies it, so the items open and
        // close independently of each other.
        if (v == mTitleView1) {
            mTitleView1.setSelected(!mTitleView1.isSelected());
            toggleItemExpended(mTitleView1, mDesView1);
        } else if (v == mTitleView2) {
            mTitleView2.setSelected(!mTitleView2.isSelected());
            toggleItemExpended(mTitleView2, mDesView2);
        } else if (v == mTitleView3) {
            mTitleView3.setSelected(!mTitleView3.isSelected());
            toggleItemExpended(mTitleView3, mDesView3);
        } else if (v == mSubscribeView || v == mVip) {
            RemoveAdsActivity.openRemoveAdsActivityFromMore(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(AppState.isVip) {
            mVip.setVisibility(View.GONE);
            mSubscribeView.setVisibility(View.VISIBLE);
        } else {
            mVip.setVisibility(View.VISIBLE);
            mSubscribeView.setVisibility(View.GONE);
        }
    }
}
