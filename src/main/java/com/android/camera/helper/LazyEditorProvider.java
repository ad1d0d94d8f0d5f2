/*
 * Puts off building an EditorToolProvider, and its ItemFactory filters, until a list is first
 * asked for. Every interface method forwards to that one instance.
 */
package com.android.camera.helper;

import android.content.Context;

import app.filter.model.PhotoListProvider;

import filter.ImageFilter;

import java.util.List;

public class LazyEditorProvider implements PhotoListProvider {

    private final Context context;
    /**
     * Null until the first call to getDelegate; after that, the same instance is reused.
     */
    private EditorToolProvider delegate;

    public LazyEditorProvider(Context context) {

        this.context = context;
    }

    @Override
    public List getPhotosByBucket(int bucket) {
        return getDelegate().getPhotosByBucket(bucket);
    }

    @Override
    public List getBuckets() {
        return getDelegate().getBuckets();
    }

    @Override
    public int getBucketCount(int bucket) {
        return getDelegate().getBucketCount(bucket);
    }

    @Override
    public ImageFilter getHelper()
    {
        return getDelegate().getHelper();
    }

    @Override
    public List getAllPhotos() {
        return getDelegate().getAllPhotos();
    }

    public EditorToolProvider getDelegate() {
        // The check and the assignment have no locking, so two threads calling at the same time
        // could each build an instance.
        if(delegate == null) {
            delegate = new EditorToolProvider(context);
        }
        return delegate;
    }
}
