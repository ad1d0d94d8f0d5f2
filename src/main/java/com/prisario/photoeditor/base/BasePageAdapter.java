/*
 * A PagerAdapter over a fixed list of BasePageView objects. Each page object is used as the item
 * key, and attaching and detaching are delegated to the page.
 */
package com.prisario.photoeditor.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class BasePageAdapter extends PagerAdapter {

	private BaseActivity activity;
	private List<BasePageView> pages;

	public BasePageAdapter(BaseActivity activity, List<BasePageView> pages) {
		this.activity = activity;
		this.pages = pages;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return pages == null ? 0 : pages.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((BasePageView)object).detachFromParent();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page itself, so a view matches the key exactly when it is
		// that page's content view.
		return view == ((BasePageView) object).getContentView();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BasePageView pageView = pages.get(position);
		pageView.attachToParent(container);
		return pageView;
	}
}
