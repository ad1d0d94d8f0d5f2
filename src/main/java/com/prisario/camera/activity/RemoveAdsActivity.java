/*
 * Shows the two paid options, a monthly subscription and a lifetime purchase, and keeps the screen
 * in step with the BillingManager singleton. bindView looks up the views, feeds the cached info
 * for both products through ON_PRODUCT_INFO_LISTENER, asks for a purchase refresh and then
 * registers that same listener, which onDestroy unregisters. The listener and onClick share the
 * purchase flags and the selected state of the two option views. The listener records what is
 * owned and fills in prices, and onClick reads the selection to decide which product to buy. Once
 * either product is owned, the purchase layout is swapped for the member layout.
 */
package com.prisario.camera.activity;

import app.core.AdsBillingHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.base.activity.BActivity;
import com.prisario.camerapro.activity.BaseActivity;
import com.mirezo.library.ActivityStyleUtil;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.StatusBarUtils;
import com.mirezo.library.ThreadPool;

import app.videoplayer.SystemUiHelper;

import config.AppState;

import photo.hd.video.beauty.camera.R;

import billing.BillingListener;
import billing.BillingManager;

public class RemoveAdsActivity extends BaseActivity implements android.view.View.OnClickListener {

    private ImageView mBackgroundImage;
    private TextView mPurchaseDiscount;
    private TextView mMonthPriceText;
    private TextView mPermanentPriceText;
    private TextView mPermanentPriceDiscountText;
    private TextView mUpgradeText;
    private TextView mUpdatePermanentlyText;
    private TextView mUpdatePermanentlyDiscountText;
    private TextView mMonthlyPurchaseTipsText;
    private ImageView mUpgradeVipIcon;
    private View mSubscribeMonthView;
    private View mPermanentlyView;
    private ViewFlipper mMainFlipper;
    private ViewFlipper monthFlipper;
    private ViewFlipper permanentFlipper;

    /**
     * Cleared after the first non-empty lifetime price preselects the lifetime option, so later
     * price updates leave the user's choice alone.
     */
    private boolean mFirst = true;
    /**
     * The listener sets this to true but never clears it; only bindView resets it for a new view.
     */
    private boolean mPermanentPurchased;
    private boolean mMonthPurchased;

    /**
     * Delegates to openRemoveAdsActivityFromMore with no extra behaviour.
     */
    public static void autoOpenRemoveAdsActivity(BActivity activity) {
        openRemoveAdsActivityFromMore(activity);
    }

    /**
     * Runs once per product info, both directly from bindView and as a registered listener. Only
     * the two known product ids change state, but any info, whatever its id, still refreshes the
     * header and main flipper from the current flags.
     */
    final BillingListener ON_PRODUCT_INFO_LISTENER = (type, info) -> {
        if ("camera2pro_subs_month".equals(info.getProductId())) {
            mMonthPurchased = info.isPurchased();
        } else if ("camera2pro_lifetime_vip".equals(info.getProductId()) && !mPermanentPurchased) {
            mPermanentPurchased = info.isPurchased();
        }

        changeTopImage(mMonthPurchased || mPermanentPurchased);
        // A monthly subscriber sees the second child, which offers the upgrade to the higher tier,
        // while everyone else sees the first.
        if (mMonthPurchased) {
            mMainFlipper.setDisplayedChild(1);
            mUpgradeVipIcon.setImageResource(R.drawable.vip_ultra);
            mUpgradeText.setText(R.string.update_to_ultra);
        } else {
            mMainFlipper.setDisplayedChild(0);
            mUpgradeVipIcon.setImageResource(R.drawable.vip_pro);
            mUpgradeText.setText(R.string.update_to_pro);
        }


        if ("camera2pro_subs_month".equals(info.getProductId())) {
            // bindView starts both price flippers on child 1, and they switch to child 0 only once
            // a non-empty price arrives; the price text is set either way.
            if (!TextUtils.isEmpty(info.getPrice())) {
                monthFlipper.setDisplayedChild(0);
            }
            mMonthPriceText.setText(info.getPrice());

        } else if ("camera2pro_lifetime_vip".equals(info.getProductId())) {
            if (!TextUtils.isEmpty(info.getPrice())) {
                permanentFlipper.setDisplayedChild(0);
                // Preselects lifetime only the first time its price shows up. The tips become
                // INVISIBLE rather than GONE, so they keep their space in the layout.
                if (mFirst) {
                    mFirst = false;
                    mPermanentlyView.setSelected(true);
                    mSubscribeMonthView.setSelected(false);
                    mMonthlyPurchaseTipsText.setVisibility(View.INVISIBLE);
                }
                mPurchaseDiscount.setVisibility(View.VISIBLE);
            }
            mPermanentPriceText.setText(info.getPrice());
            mUpdatePermanentlyText.setText(info.getPrice());

            // struck-through "original" price: twice the real price, micros converted to units
            float fixPrice = (float) info.getPriceMicros() / 1000f / 1000f * 2.0f;
            // With 4990000 micros, fixPrice is 4.99 * 2 = 9.98, and the text becomes the currency
            // code followed by 9.98, for example USD9.98. The format uses the default locale, so
            // the decimal separator may be a comma.
            try {
                mPermanentPriceDiscountText.setVisibility(View.VISIBLE);
                mUpdatePermanentlyDiscountText.setVisibility(View.VISIBLE);

                String currencyCode = info.getCurrencyCode();
                // A missing currency code leaves just the number.
                if (currencyCode == null)
                    currencyCode = "";
                String unitText = String.format("%.2f", fixPrice);
                String fixText = currencyCode + unitText;
                mPermanentPriceDiscountText.setText(fixText);
                mUpdatePermanentlyDiscountText.setText(fixText);
            } catch (Exception e) {
                // Any failure while building the text hides both struck-through prices instead of
                // leaving them half filled.
                mPermanentPriceDiscountText.setVisibility(android.view.View.GONE);
                mUpdatePermanentlyDiscountText.setVisibility(android.view.View.GONE);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remove_ads;
    }

    @Override
    protected void bindView(android.view.View view, android.os.Bundle bundle) {
        // The flags are reset before the listener is first called below, since it both reads and
        // writes them.
        mFirst = true;
        mPermanentPurchased = false;
        mMonthPurchased = false;
        mBackgroundImage = view.findViewById(R.id.bg_image);
        mMonthlyPurchaseTipsText = view.findViewById(R.id.monthly_purchase_tips);
        mPurchaseDiscount = view.findViewById(R.id.purchase_discount);
        mMonthlyPurchaseTipsText.setVisibility(View.GONE);
        mPurchaseDiscount.setVisibility(View.GONE);
        mMonthPriceText = view.findViewById(R.id.month_price_text);
        mPermanentPriceText = view.findViewById(R.id.permanently_price_text);
        mPermanentPriceDiscountText = view.findViewById(R.id.discount_life_time_text);
        // Both discount labels get a strike-through so the doubled price reads as a former price.
        mPermanentPriceDiscountText.setPaintFlags(mPermanentPriceDiscountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mUpgradeText = view.findViewById(R.id.vip_title1);
        mUpgradeVipIcon = view.findViewById(R.id.vip_upgrade_icon);
        mUpdatePermanentlyText = view.findViewById(R.id.permanently_price_text2);
        mUpdatePermanentlyDiscountText = view.findViewById(R.id.discount_life_time_text2);
        mUpdatePermanentlyDiscountText.setPaintFlags(mUpdatePermanentlyDiscountText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        findViewById(R.id.update_to_life_time_layout).setSelected(true);

        mSubscribeMonthView = findViewById(R.id.subscribe_layout);
        mSubscribeMonthView.setOnClickListener(this);
        mPermanentlyView = findViewById(R.id.permanently_layout);
        mPermanentlyView.setOnClickListener(this);
        findViewById(R.id.vip_restore_button).setOnClickListener(this);
        findViewById(R.id.close_activity_button).setOnClickListener(this);
        findViewById(R.id.purchase_upgrade).setOnClickListener(this);
        findViewById(R.id.purchase_continue).setOnClickListener(this);

        TextView termOfUsText = view.findViewById(R.id.term_of_us_text);
        termOfUsText.getPaint().setFlags(termOfUsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        termOfUsText.setOnClickListener(this);

        TextView privacyPolicyText = view.findViewById(R.id.privacy_policy_text);
        privacyPolicyText.getPaint().setFlags(termOfUsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyText.setOnClickListener(this);

        mMainFlipper = view.findViewById(R.id.main_flipper);
        monthFlipper = view.findViewById(R.id.subscribe_view_flipper);
        permanentFlipper = view.findViewById(R.id.permanent_view_flipper);

        // Child 1 is what shows before any price is known; the listener calls below move a flipper
        // to child 0 when its price exists.
        monthFlipper.setDisplayedChild(1);
        permanentFlipper.setDisplayedChild(1);

        // fill the views from the currently known product info before listening for updates
        ON_PRODUCT_INFO_LISTENER.onProductInfo(3, BillingManager.getInstance().getProductInfo("camera2pro_lifetime_vip"));
        ON_PRODUCT_INFO_LISTENER.onProductInfo(3, BillingManager.getInstance().getProductInfo("camera2pro_subs_month"));
        BillingManager.getInstance().refreshPurchases();

        // Registered after the direct calls so that later updates reach the same listener;
        // onDestroy removes it so the singleton stops calling into this activity's views.
        BillingManager.getInstance().getProductListeners().addListener(ON_PRODUCT_INFO_LISTENER);

        changeTopImage(mMonthPurchased || mPermanentPurchased || !AppState.isVip);
    }

    /**
     * true installs the second background but hides it, and swaps the purchase layout for the
     * member layout. false only restores the first background, so once the member layout is shown
     * it stays for the life of this view.
     */
    private void changeTopImage(boolean purchase) {
        if (purchase) {
            mBackgroundImage.setImageResource(R.drawable.shape_billing_content_bg2);
            mBackgroundImage.setVisibility(View.INVISIBLE);
            findViewById(R.id.purchase_layout).setVisibility(View.GONE);
            findViewById(R.id.vip_member_layout).setVisibility(View.VISIBLE);
        } else {
            mBackgroundImage.setImageResource(R.drawable.shape_billing_content_bg1);
            mBackgroundImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean interceptBeforeSetContentView(android.os.Bundle savedInstanceState) {
        // Bar, navigation and notch styling are applied before the content view exists, and the
        // base class then decides the return value.
        StatusBarUtils.applyBarStyle(this, true, 0, true, true, 0);
        SystemUiHelper.setLayoutHideNavigation(this, true);
        ActivityStyleUtil.applyNotchMode(this);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }


    /**
     * The two option views act as a radio pair: selecting one deselects the other, and the monthly
     * tips are visible only with the monthly option.
     */
    @Override
    public void onClick(android.view.View v) {
        int id = v.getId();
        if (id == R.id.subscribe_layout) {
            mSubscribeMonthView.setSelected(true);
            mPermanentlyView.setSelected(false);
            mMonthlyPurchaseTipsText.setVisibility(View.VISIBLE);
        } else if (id == R.id.permanently_layout) {
            mPermanentlyView.setSelected(true);
            mSubscribeMonthView.setSelected(false);
            // 4 is View.INVISIBLE.
            mMonthlyPurchaseTipsText.setVisibility(4);
        } else if (id == R.id.vip_restore_button) {
            BillingManager.getInstance().restorePurchases();
        } else if (id == R.id.close_activity_button) {
            onBackPressed();
        } else if (id == R.id.privacy_policy_text) {
            AdsBillingHelper.openPrivacyPolicy(this, R.string.privacy_policy_title, "AppPrivacy.html", "AppPrivacy_cn.html", "https://policy.example/camera/AppPrivacy.html", "https://policy.example/camera/AppPrivacy_cn.html");
        } else if (id == R.id.term_of_us_text) {
            AdsBillingHelper.openPrivacyPolicy(this, R.string.terms_of_us, "Terms.html", "Terms_cn.html", "https://policy.example/camera/CamTerms.html", "https://policy.example/camera/CamTerms_cn.html");
        } else if (id == R.id.purchase_continue) {
            if (mSubscribeMonthView.isSelected()) {
                if (!mPermanentPurchased) {
                    BillingManager.getInstance().purchase(this, "camera2pro_subs_month");
                }
            } else if (mPermanentlyView.isSelected()) {
                BillingManager.getInstance().purchase(this, "camera2pro_lifetime_vip");
            }
        } else if (id == R.id.purchase_upgrade) {
            // The upgrade button always targets the lifetime product and does nothing once it is
            // owned.
            if (!mPermanentPurchased) {
                BillingManager.getInstance().purchase(this, "camera2pro_lifetime_vip");
            }
        }
    }

    @Override
    protected boolean isTranslucentStatusStyle() {
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BillingManager.getInstance().getProductListeners().removeListener(ON_PRODUCT_INFO_LISTENER);
    }

    /**
     * Builds an explicit intent for this screen from any Context and hands it to
     * ThreadPool.startActivity.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, RemoveAdsActivity.class);
        ThreadPool.startActivity(context, intent);
    }

    public static void openRemoveAdsActivityFromMore(BActivity activity) {
        AndroidUtil.start(activity, RemoveAdsActivity.class);
    }
}
