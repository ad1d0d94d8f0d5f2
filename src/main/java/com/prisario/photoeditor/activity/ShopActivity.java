/*
 * Shows a tabbed shop of resource pages and turns a pick made on a page into either a result for
 * the calling screen or a jump to photo selection. bindView reads three intent extras written by
 * openActivity and builds a ViewPager2 whose pages come from the menu config's small-item
 * categories, or a single page when the caller asks for one pager only. The shop fragments call
 * back into useLayout, useFrame, useFont and useResource. mOpenModule, set in bindView, decides
 * whether a pick finishes this screen with a result or opens photo selection.
 */
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.fragment.pager.ShopBackgroundFragment;
import com.prisario.photoeditor.fragment.pager.ShopDecorateFragment;
import com.prisario.photoeditor.fragment.pager.ShopFrameFragment;
import com.prisario.photoeditor.fragment.pager.ShopLayoutFragment;
import com.prisario.photoeditor.fragment.pager.ShopStickerFragment;
import com.prisario.photoeditor.fragment.pager.ShopTextFragment;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.collage.template.Template;
import com.mirezo.library.ColorUtils;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

import app.animation.ViewBitmapCapture;
import app.filter.model.FilterCategory;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

/**
 * The PAGER_ constants double as the category type codes matched against FilterCategory.getType()
 * and as the pager value passed through the intent.
 */
public class ShopActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * Holds the key_open_module extra; -1 (the default when the extra is absent) means no calling
     * module, so picks lead to photo selection instead of a returned result.
     */
    private int mOpenModule;
    public static final int PAGER_LAYOUT = 0;
    public static final int PAGER_STICKER = 1;
    public static final int PAGER_DECORATE = 2;
    public static final int PAGER_TEXT = 3;
    public static final int PAGER_BACKGROUND = 4;
    public static final int PAGER_FRAME = 5;

    /**
     * @param openModule  from open Shop Module
     * @param pager       current pager's fragment
     * @param showAll     show all pagers or only the single pager
     * @param requestCode request code
     */
    public static void openActivity(Activity activity, int openModule, int pager, boolean showAll, int requestCode) {
        // The three extras written here are read back in bindView under the same keys, so the keys
        // must stay in step on both sides.
        Intent intent = new Intent(activity, ShopActivity.class);
        intent.putExtra("key_open_module", openModule);
        intent.putExtra("key_shop_open_pager", pager);
        intent.putExtra("key_shop_show_all_pager", showAll);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @param openModule  from open Shop Module
     * @param pager       current pager's fragment
     * @param showAll     show all pagers or only the single pager
     * @param requestCode request code
     */
    public static void openActivity(Fragment fragment, int openModule, int pager, boolean showAll, int requestCode) {
        // Same as the Activity overload, but the result comes back to the fragment because the
        // fragment starts the activity.
        Intent intent = new Intent(fragment.getActivity(), ShopActivity.class);
        intent.putExtra("key_open_module", openModule);
        intent.putExtra("key_shop_open_pager", pager);
        intent.putExtra("key_shop_show_all_pager", showAll);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsPrimary.activityShop;
    }

    @Override
    public boolean isBlackNavigationIcon() {
        return true;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        Toolbar toolBar = findViewById(ResourceIds.toolbar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Defaults when extras are missing: no module (-1), the layout pager, and all pagers
        // shown.
        mOpenModule = getIntent().getIntExtra("key_open_module", -1);
        int openPager = getIntent().getIntExtra("key_shop_open_pager", PAGER_LAYOUT);
        boolean showAllPager = getIntent().getBooleanExtra("key_shop_show_all_pager", true);
        tabLayout = findViewById(ResourceIds.tabLayout);
        viewPager = findViewById(ResourceIds.viewPager);
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // on every swipe.
        viewPager.setOffscreenPageLimit(3);
        // The category list fixes both the tab count and the page order, and its titles label the
        // tabs.
        List<FilterCategory> categories = EditorLauncher.getConfig().getMenuConfig().getSmallItems();
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                // In single-pager mode there is exactly one page, whatever the category list
                // holds.
                return showAllPager ? categories.size() : 1;
            }

            @Override
            public Fragment createFragment(int position) {
                if (showAllPager) {
                    FilterCategory category = categories.get(position);
                    // Chooses the fragment by the category's type code, not its position. Any code
                    // outside 0 to 4 falls through to the frame page; for example, type 7 gives
                    // ShopFrameFragment.
                    if (category.getType() == PAGER_LAYOUT) {
                        return new ShopLayoutFragment();
                    } else if (category.getType() == PAGER_STICKER) {
                        return new ShopStickerFragment();
                    } else if (category.getType() == PAGER_DECORATE) {
                        return new ShopDecorateFragment();
                    } else if (category.getType() == PAGER_TEXT) {
                        return new ShopTextFragment();
                    } else if (category.getType() == PAGER_BACKGROUND) {
                        return new ShopBackgroundFragment();
                    } else {
                        return new ShopFrameFragment();
                    }
                } else {
                    // With one page, the requested pager picks the fragment directly, with the
                    // same fallback to the frame page for unknown values.
                    if (openPager == PAGER_LAYOUT) {
                        return new ShopLayoutFragment();
                    } else if (openPager == PAGER_STICKER) {
                        return new ShopStickerFragment();
                    } else if (openPager == PAGER_DECORATE) {
                        return new ShopDecorateFragment();
                    } else if (openPager == PAGER_TEXT) {
                        return new ShopTextFragment();
                    } else if (openPager == PAGER_BACKGROUND) {
                        return new ShopBackgroundFragment();
                    } else {
                        return new ShopFrameFragment();
                    }
                }
            }
        });
        // Single-pager mode hides the tabs and returns early, so no tabs are attached and no
        // starting page is selected.
        if (!showAllPager) {
            tabLayout.setVisibility(View.GONE);
            return;
        }
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Each tab inflates a custom view whose title colour switches between the normal
                // and selected colours through a colour state list.
                View view = LayoutInflater.from(ShopActivity.this).inflate(ResourceIdsPrimary.itemShopTab, tab.view, false);
                TextView tvTitle = view.findViewById(ResourceIds.tabTitle);
                tvTitle.setTextColor(ColorUtils.createColorStateList(ContextCompat.getColor(ShopActivity.this,
                        ColorRes.tabTextNormal), ContextCompat.getColor(ShopActivity.this, ColorRes.tabTextSelected)));
                tvTitle.setText(categories.get(position).getTitleRes());
                tab.setCustomView(view);
            }
        }).attach();
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(this, DensityUtil.dpToPx(this, 30), DensityUtil.dpToPx(this, 4)));
        ViewBitmapCapture.apply(tabLayout);
        // Maps the requested pager type to its tab position and stays at 0 if no category matches.
        // The last match wins: with category types [0, 1, 3] and openPager 3, currentPager becomes
        // 2.
        int currentPager = 0;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getType() == openPager) {
                currentPager = i;
            }
        }
        // Jumps without a scroll animation so the shop opens directly on the requested page.
        viewPager.setCurrentItem(currentPager, false);
    }

    @Override
    public void onBackPressed() {
        // Backing out always reports RESULT_OK with an empty intent, so callers tell a real pick
        // apart only by extras such as key_use_frame.
        setResult(Activity.RESULT_OK, new Intent());
        super.onBackPressed();
    }

    public void useLayout(Template template) {
        // Max photo count comes from the template's amount, so photo selection asks for exactly as
        // many photos as the layout holds.
        EditorLauncher.openPhotoSelect(ShopActivity.this, 0, EditorLauncher.getConfig().getSelectCallback(), new PhotoSelectParams()
                .setMode(-1)
                .setMaxCount(template.getAmount())
                .setTemplate(template));
    }

    public void useFrame(FrameBean.Frame frame) {
        // Only module values 0, 1, 2, 4 and 5 hand the frame back to the caller and close the
        // shop. Any other non -1 value, such as 3, makes the call do nothing.
        if (mOpenModule != -1) {
            if (mOpenModule == 0
                    || mOpenModule == 1
                    || mOpenModule == 2
                    || mOpenModule == 4
                    || mOpenModule == 5) {
                Intent intent = new Intent();
                intent.putExtra("key_use_frame", frame);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else {
            // With no calling module, the frame is carried into photo selection, which allows up
            // to 18 photos.
            EditorLauncher.openPhotoSelect(ShopActivity.this, 0, EditorLauncher.getConfig().getSelectCallback(), new PhotoSelectParams()
                    .setMode(-1)
                    .setMaxCount(18)
                    .setFrame(frame));
        }
    }

    public void useFont(FontEntity fontEntity) {
        // Follows the same module rules as useFrame, but returns the font under key_use_font.
        if (mOpenModule != -1) {
            if (mOpenModule == 0
                    || mOpenModule == 1
                    || mOpenModule == 2
                    || mOpenModule == 4
                    || mOpenModule == 5) {
                Intent intent = new Intent();
                intent.putExtra("key_use_font", fontEntity);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else {
            EditorLauncher.openPhotoSelect(ShopActivity.this, 0, EditorLauncher.getConfig().getSelectCallback(), new PhotoSelectParams()
                    .setMode(-1)
                    .setMaxCount(18)
                    .setFontEntity(fontEntity));
        }
    }

    public void useResource(int resourceType, String groupName) {
        // A null group name is ignored entirely.
        if (groupName != null) {
            if (mOpenModule != -1) {
                if (mOpenModule == 0
                        || mOpenModule == 1
                        || mOpenModule == 2
                        || mOpenModule == 4
                        || mOpenModule == 5) {
                    Intent intent = new Intent();
                    intent.putExtra("key_use_group", groupName);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            } else {
                EditorLauncher.openPhotoSelect(ShopActivity.this, 0, EditorLauncher.getConfig().getSelectCallback(), new PhotoSelectParams()
                        .setMode(-1)
                        .setMaxCount(resourceType == 2 ? 1 : 18)
                        .setResourceType(resourceType)
                        .setResourceGroup(groupName));
            }
        }
    }
}
