/*
 * Lets the user place the editor's current photo inside a downloaded template frame, browse
 * templates by category in tabs, and export the result. onBindView takes the activity's bitmap,
 * sizes posterView to fit, and starts loadData; loadDataInBackgroundThread reads the template
 * config off the main thread, and onDataLoaded rebuilds the ViewPager2 pages and TabLayout tabs
 * from it. setTemplate decodes a template's frame image, refits posterView to the frame's aspect
 * ratio and announces the change with a PosterChangedEvent. Saving renders posterView on an IO
 * thread and hands the bitmap back to the activity on the UI thread.
 */
package com.prisario.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.fragment.pager.PosterPagerFragment;
import com.prisario.photoeditor.view.EditFrameLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.editor.CategoryNameLocalizer;
import app.editor.SettingsPrefs;
import app.model2.PosterChangedEvent;
import event.TemplateUpdateEvent;
import app.resource.ResourceConfigs;
import app.dispatch.MainThreadDispatcher;
import download.Downloader;
import org.greenrobot.eventbus.Subscribe;
import task.ThreadPools;

import java.io.File;
import java.util.ArrayList;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class PosterFragment extends com.prisario.photoeditor.base.BaseFragment implements View.OnClickListener {
    /**
     * Shows the photo, plus the frame once a template is chosen; its layout params are rewritten
     * on every fit.
     */
    private com.prisario.photoeditor.view.template.PosterView posterView;
    private EditFrameLayout contentView;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private com.prisario.photoeditor.activity.PhotoEditorActivity mActivity;
    /**
     * Taken from the activity in onBindView and reused for every fit and every template change.
     */
    private Bitmap mCurrentBitmap;
    /**
     * Null until the first non-null config reaches onDataLoaded; the tab and page callbacks read
     * it.
     */
    private TemplateBean templateBean;
    /**
     * Stays null until setTemplate decodes a frame; null means save just closes the screen.
     */
    private TemplateBean.Template currentTemplate;
    /**
     * Kept so it can be detached before a reloaded config gets a new adapter and tabs.
     */
    private TabLayoutMediator tabLayoutMediator;

    /**
     * Collects hot templates that have exactly one location, keeping the order of getTemplates().
     */
    private ArrayList<TemplateBean.Template> getTemplateByHot() {
        ArrayList<TemplateBean.Template> templates = new ArrayList<>();
        for (TemplateBean.Template template : templateBean.getTemplates()) {
            if (template.isHot() && template.getLocation().size() == 1) {
                templates.add(template);
            }
        }
        return templates;
    }

    /**
     * The string "Hot" is a pseudo-category handled by the hot flag rather than by type; any other
     * value must match getType() exactly, again limited to single-location templates.
     */
    private ArrayList<TemplateBean.Template> getTemplateByType(String type) {
        if (type.equals("Hot")) {
            return getTemplateByHot();
        }
        ArrayList<TemplateBean.Template> templates = new ArrayList<>();
        for (TemplateBean.Template template : templateBean.getTemplates()) {
            if (template.getType().equals(type) && template.getLocation().size() == 1) {
                templates.add(template);
            }
        }
        return templates;
    }

    /**
     * Posted so the content view has been laid out and its width and height are not zero. With no
     * template, the photo is aspect-fitted: for a 1080x1920 area (ratio 0.5625) and a 4000x3000
     * photo (ratio 1.333), 0.5625 > 1.333 is false, so the width becomes 1080 and the height 1080
     * / 1.333 = 810.
     */
    private void setPosterViewSize() {
        posterView.post(new Runnable() {
            @Override
            public void run() {
                posterView.setVisibility(View.VISIBLE);
                if (currentTemplate == null) {
                    float viewImg = (float) contentView.getWidth() / contentView.getHeight();
                    float sticker = (float) mCurrentBitmap.getWidth() / mCurrentBitmap.getHeight();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) posterView.getLayoutParams();
                    if (viewImg > sticker) {
                        layoutParams.height = contentView.getHeight();
                        layoutParams.width = (int) (contentView.getHeight() * sticker);
                    } else {
                        layoutParams.width = contentView.getWidth();
                        layoutParams.height = (int) (contentView.getWidth() / sticker);
                    }
                    posterView.setLayoutParams(layoutParams);
                    posterView.setBitmaps(mCurrentBitmap, null);
                } else {
                    setTemplate(currentTemplate);
                }
            }
        });
    }

    public TemplateBean.Template getCurrentTemplate() {
        return currentTemplate;
    }

    @Override
    protected int getViewLayoutId() {
        return ResourceIdsPrimary.fragmentPoster;
    }

    @Override
    protected boolean isRegisterAppBus() {
        return true;
    }

    /**
     * Runs off the main thread; its return value reaches onDataLoaded as result.
     */
    @Override
    protected Object loadDataInBackgroundThread(Object params) {
        return ResourceConfigs.getTemplateConfig();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (com.prisario.photoeditor.activity.PhotoEditorActivity) context;
    }

    @Override
    protected void onBindView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        mCurrentBitmap = mActivity.getCurrentBitmap();
        contentView = rootView.findViewById(ResourceIds.contentView);
        posterView = rootView.findViewById(ResourceIds.posterView);
        rootView.findViewById(ResourceIds.btnBack).setOnClickListener(this);
        rootView.findViewById(ResourceIds.btnSave).setOnClickListener(this);
        setPosterViewSize();
        // A size change of the content area invalidates the last fit, so posterView is refitted.
        contentView.setOnViewSizeChangeListener(new EditFrameLayout.OnViewSizeChangeListener() {
            @Override
            public void onViewSizeChanged(int width, int newHeight) {
                setPosterViewSize();
            }
        });
        tabLayout = rootView.findViewById(ResourceIds.tabLayout);
        viewPager = rootView.findViewById(ResourceIds.viewPager);
        // Called directly with null to load the template config a first time, through loadData.
        onTemplateUpdate(null);
        ResourceConfigs.loadTemplateConfig();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == ResourceIds.btnBack) {
            onBackPressed();
        } else if (id == ResourceIds.btnSave) {
            // Without a template there is nothing to compose, so the activity bitmap is left
            // unchanged.
            if (currentTemplate == null) {
                onBackPressed();
                return;
            }
            mActivity.processing(true);
            ThreadPools.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The export width comes from settings and the height keeps posterView's
                    // ratio: with a 2048 export size and a 1024x768 view, scale is 2.0 and the
                    // height is 1536.
                    int exportPreviewSize = SettingsPrefs.getInstance().getExportPreviewSize();
                    float scale = (float) exportPreviewSize / posterView.getWidth();
                    int height = (int) (posterView.getHeight() * scale);
                    final Bitmap bitmap = posterView.createBitmap(scale, exportPreviewSize, height);
                    // Processing state and the activity's bitmap are changed only back on the UI
                    // thread.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.processing(false);
                            mActivity.onBitmapChanged(bitmap);
                            onBackPressed();
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onDataLoaded(Object params, Object result) {
        // A null config keeps the current pages and tabs.
        if (result == null) {
            return;
        }
        templateBean = (TemplateBean) result;
        // Detached first so the old mediator stops syncing tabs with the pager before a new
        // adapter and mediator replace it.
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
        }
        viewPager.setAdapter(new FragmentStateAdapter(PosterFragment.this) {
            @Override
            public Fragment createFragment(int position) {
                // Each page gets the templates for its category, filtered only when the page is
                // created.
                return PosterPagerFragment.create(getTemplateByType(templateBean.getTypes().get(position).getType()));
            }

            @Override
            public int getItemCount() {
                return templateBean.getTypes().size();
            }
        });
        tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Each tab inflates a custom view whose title is the category name localized for
                // the activity.
                View tabView = LayoutInflater.from(mActivity).inflate(ResourceIdsPrimary.itemTab, tab.view, false);
                TextView tvName = tabView.findViewById(ResourceIds.tabTitle);
                tvName.setText(CategoryNameLocalizer.localizeCategoryName(mActivity, templateBean.getTypes().get(position).getType()));
                tab.setCustomView(tabView);
            }
        });
        tabLayoutMediator.attach();
    }

    @Override
    public void onDestroyView() {
        // Pending downloads are cancelled before the base class tears down the view.
        Downloader.cancelAll();
        super.onDestroyView();
    }

    /**
     * Every TemplateUpdateEvent reloads the config, which rebuilds the tabs through onDataLoaded.
     */
    @Subscribe
    public void onTemplateUpdate(TemplateUpdateEvent onTemplateUpdate) {
        loadData();
    }

    public void setTemplate(com.prisario.photoeditor.entity.TemplateBean.Template template) {
        // The frame image is a file named "frame" inside the template's unzip directory.
        String path = template.getUnzipPath() + File.separator + "frame";
        Bitmap sticker = BitmapFactory.decodeFile(path);
        // If the frame cannot be decoded, nothing changes and currentTemplate keeps its old value.
        if (sticker == null) {
            return;
        }
        currentTemplate = template;
        float viewImg = (float) contentView.getWidth() / contentView.getHeight();
        float frame = (float) sticker.getWidth() / sticker.getHeight();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) posterView.getLayoutParams();
        // Same fit rule as for the plain photo, but with the frame's ratio, so the photo is shown
        // inside the frame's shape.
        if (viewImg > frame) {
            layoutParams.height = contentView.getHeight();
            layoutParams.width = (int) (contentView.getHeight() * frame);
        } else {
            layoutParams.width = contentView.getWidth();
            layoutParams.height = (int) (contentView.getWidth() / frame);
        }
        posterView.setLayoutParams(layoutParams);
        posterView.setBitmaps(mCurrentBitmap, sticker);
        MainThreadDispatcher.getInstance().dispatch(new PosterChangedEvent());
    }
}
