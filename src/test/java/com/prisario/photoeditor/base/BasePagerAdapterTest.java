/*
 * Checks, with Robolectric and a plain Application, that an adapter built on BasePagerAdapter adds
 * a page's content view to the container when the page is instantiated. It also checks that the
 * adapter matches that view to the returned page object and removes the view from the container
 * when the page is destroyed.
 */
package com.prisario.photoeditor.base;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BasePagerAdapterTest {

    @Test
    public void pageIsAttachedOnInstantiateAndDetachedOnDestroy() {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        final View content = new View(RuntimeEnvironment.getApplication());
        // The adapter has one page, and its content view is put straight into mContentView, so the
        // test can read that view's parent directly.
        BasePagerAdapter adapter = new BasePagerAdapter() {
            @Override
            public BasePagerItem createPage(int i) {
                // BasePagerItem is built with a null argument and an empty body; only its content
                // view field is used here.
                BasePagerItem page = new BasePagerItem(null) {
                };
                page.mContentView = content;
                return page;
            }

            @Override
            public int getCount() {
                return 1;
            }
        };

        // The returned object is the page handle that isViewFromObject and destroyItem take back.
        Object page = adapter.instantiateItem(container, 0);
        assertSame(container, content.getParent());
        assertTrue(adapter.isViewFromObject(content, page));

        adapter.destroyItem(container, 0, page);
        assertNull(content.getParent());
    }
}
