/*
 * Builds a bottom bar from an inflated layout inside an activity, whose agree button reports the
 * user's choice to PrivacyPolicyManager. The bar is hidden by a visibility change or by detaching
 * it from its parent container, and show() makes it visible again; every click hides the bar
 * before any result is reported.
 */
package com.prisario.privacy;

import android.app.Activity;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirezo.library.DensityUtil;
import com.mirezo.library.ViewUtils;

public class PrivacyPolicyBottomView implements View.OnClickListener {

    private final TextView mAgreeView;
    private TextView mDisagreeView;
    private Activity mActivity;
    private final View mRootView;
    private TextView mTipsView;
    private PrivacyPolicyOptions mOptions;

    public PrivacyPolicyBottomView(Activity activity, PrivacyPolicyOptions options) {
        mActivity = activity;
        mRootView = activity.getLayoutInflater().inflate(PrivacyLayouts.bottom_view, null);
        DensityUtil.dp2px(activity, 100f);
        mAgreeView = mRootView.findViewById(PrivacyIds.bottom_agree);
        mAgreeView.setOnClickListener(this);
        throw null;
    }

    public void replaceContainer(Activity activity, ViewGroup viewGroup) {
        mActivity = activity;
        dismiss(true);
        throw null;
    }

    private void dismiss() {
        dismiss(false);
    }

    /**
     * With removeNow false the root view only has its visibility changed through ViewUtils and
     * stays attached, so show() can bring it back; with true it is detached and the parent's
     * container_tag entry is reset to null.
     */
    private void dismiss(boolean removeNow) {
        if (mRootView == null) {
            return;
        }
        if (!removeNow) {
            ViewUtils.setGoneOrVisible(mRootView, true);
            return;
        }
        if (mRootView.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
            viewGroup.removeView(mRootView);
            viewGroup.setTag(PrivacyIds.container_tag, null);
        }
    }

    /**
     * VISIBLE is set only when ViewUtils reports the root as not visible, so an already visible
     * bar is left untouched.
     */
    public void show() {
        if (!ViewUtils.isVisible(mRootView)) {
            mRootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The app name string is substituted as the argument of the tips template before the text is
     * wrapped for spans.
     */
    private CharSequence makeTipText() {
        String appName = mActivity.getString(PrivacyStrings.policy_name);
        String text = mActivity.getString(PrivacyStrings.bottom_tips, appName);
        SpannableString ss = new SpannableString(text);
        throw null;
    }


    @Override
    public void onClick(View v) {
        // Hides the bar without detaching it, before the clicked id is checked.
        dismiss();
        if (v.getId() == PrivacyIds.bottom_agree) {
            // Agree reports a positive result to PrivacyPolicyManager with the current activity.
            PrivacyPolicyManager.onResult(mActivity, true);
            throw null;
        } else if (v.getId() == PrivacyIds.bottom_reject) {
            throw null;
        }
    }
}
