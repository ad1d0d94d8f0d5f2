/*
 * Serves a fixed list of pre-built BasePagerItem pages to BasePagerAdapter, with optional titles;
 * createPage returns the page already held at that position rather than building a new one. The
 * two-argument constructor passes null titles, so getPageTitle then returns null for every page.
 * When titles are given, the list must hold at least as many entries as pages.
 */
package com.prisario.photoeditor.adapter;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.base.BasePagerAdapter;

import java.util.List;

public class TabPagerAdapter extends BasePagerAdapter {
    private AppCompatActivity activity;
    private List pages;
    private List titles;

    public TabPagerAdapter(AppCompatActivity activity, List pages) {
        this(activity, pages, null);
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null) {
            return null;
        }
        return (CharSequence) titles.get(position);
    }

    @Override
    public BasePagerItem createPage(int position) {
        return (BasePagerItem) pages.get(position);
    }

    public TabPagerAdapter(AppCompatActivity activity, List pages, List titles) {
        this.activity = activity;
        this.pages = pages;
        this.titles = titles;
    }
}
