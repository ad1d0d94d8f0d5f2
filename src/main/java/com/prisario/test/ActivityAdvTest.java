/*
 * Shows an ad debugging screen whose ViewFlipper switches between a page of runtime ad info and a
 * page of configuration check results. Both pages get their text from the AdvDebugInfo singleton.
 * onCreate wires the buttons and fills the info page once. The analysis button fills the result
 * page and flips to it. Back returns from the result page to the info page before it closes the
 * activity.
 */
package com.prisario.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.MobileAds;
import app.resources.AdLayoutIds;
import app.resources.AdViewIds;
import com.prisario.appwall.BaseGiftActivity;
import com.mirezo.library.ThreadPool;
import com.lb.library.LogUtil;
import com.mirezo.library.StatusBarUtils;
import com.mirezo.library.ToastUtil;

public class ActivityAdvTest extends BaseGiftActivity {
    private ViewFlipper mViewFlipper;
    private TextView mInfoView;
    private TextView mResultView;

    /**
     * These are indexes passed to the ViewFlipper, so the child order in the layout decides which
     * page each one shows.
     */
    public static final int FLIPPER_DISPLAY_INFO = 0;
    public static final int FLIPPER_DISPLAY_RESULT = 1;

    void doAdParamsAnalysis() {
        // The check runs only when the result page is not already showing, so extra taps do
        // nothing; each new entry to the page rebuilds the text.
        if (mViewFlipper.getDisplayedChild() != FLIPPER_DISPLAY_RESULT) {
            String result = AdvDebugInfo.getInstance().getConfigErrors();
            if (LogUtil.DEBUG) {
                Log.e("ActivityAdvTest", "doAdParamsAnalysis :" + result);
            }
            mResultView.setText(result);
            mViewFlipper.setDisplayedChild(FLIPPER_DISPLAY_RESULT);
        }
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, ActivityAdvTest.class);
        ThreadPool.startActivity(context, intent);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the result page, and only a second press reaches the normal activity
        // back handling.
        if (mViewFlipper.getDisplayedChild() == FLIPPER_DISPLAY_RESULT) {
            mViewFlipper.setDisplayedChild(FLIPPER_DISPLAY_INFO);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.applyBarStyle(this, false, 0, true, true, 0);
        setContentView(AdLayoutIds.activity_adv_test);
        findViewById(AdViewIds.adv_test_back).setOnClickListener(v -> onBackPressed());
        findViewById(AdViewIds.adv_test_inspector).setOnClickListener(v -> {
            // The callback gets a non-null error only when the inspector fails to open; its code
            // and message are then shown as a toast.
            MobileAds.openAdInspector(this, error -> {
                if (error != null) {
                    ToastUtil.showToast(ActivityAdvTest.this, "Error code:" + error.getCode() + " message:" + error.getMessage());
                }
            });
        });
        mViewFlipper = findViewById(AdViewIds.adv_test_flipper);
        findViewById(AdViewIds.adv_test_analysis).setOnClickListener(v -> doAdParamsAnalysis());
        mInfoView = findViewById(AdViewIds.adv_test_info);
        // The info text is built only here, so records stored later by recordCallbackParams appear
        // only after the activity is created again.
        mInfoView.setText(AdvDebugInfo.getInstance().getDebugInfo());
        mResultView = findViewById(AdViewIds.adv_test_result);

    }
}
