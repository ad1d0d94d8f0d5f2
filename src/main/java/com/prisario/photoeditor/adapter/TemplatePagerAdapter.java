/*
 * Creates one pager page per template type in the TemplateBean, each page listing only the
 * templates of that type. Pages are TemplatePagerItem objects rather than views, so the pager keys
 * on the item and matches it through its content view.
 */
package com.prisario.photoeditor.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.prisario.photoeditor.base.BasePageView;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.ui.template.pager.TemplatePagerItem;

import java.util.ArrayList;
import java.util.List;

public class TemplatePagerAdapter extends PagerAdapter {
    private BaseActivity activity;
    private TemplateBean bean;

    public TemplatePagerAdapter(BaseActivity activity, TemplateBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public int getCount() {
        // A null bean gives no pages; otherwise there is one page per entry in getTypes.
        return bean == null ? 0 : bean.getTypes().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((BasePageView) object).getContentView();
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((BasePageView) object).detachFromParent();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TemplatePagerItem item = new TemplatePagerItem(activity, getTemplatesOfType(bean.getTypes().get(position).getType()));
        item.attachToParent(container);
        return item;
    }

    private List<TemplateBean.Template> getTemplatesOfType(String type) {
        List<TemplateBean.Template> list = new ArrayList<>();
        for (TemplateBean.Template item : bean.getTemplates()) {
            // Exact string comparison; templates whose type is not in getTypes appear on no page.
            if (item.getType().equals(type)) {
                list.add(item);
            }
        }
        return list;
    }
}
