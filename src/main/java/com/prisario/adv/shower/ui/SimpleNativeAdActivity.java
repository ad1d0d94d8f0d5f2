/*
 * A full-screen native ad screen opened through open, which puts the ad group name and label in
 * the intent and parks the caller's AdStateListener in ObjectStore. onCreate reads the listener
 * back, finds the NativeAdsContainer, passes it the group and label when present, and reports
 * onAdOpened. doNextOperation ends the screen: it removes the stored listener, calls onAdClosed
 * once and finishes. release lets other code drop the stored listener too.
 */
package com.prisario.adv.shower.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.prisario.adv.NativeAdsContainer;
import app.resources.RateViewIds;
import com.prisario.adv.base.BaseFullNativeAdActivity;
import com.prisario.adv.base.AdStateListener;
import com.mirezo.library.Logger;
import com.mirezo.library.ObjectStore;
import com.mirezo.library.ThreadPool;

public class SimpleNativeAdActivity extends BaseFullNativeAdActivity {
    public static final String KEY_ADMOB_GROUP_NAME = "admob_group_name";
    public static final String KEY_ADMOB_LABEL = "admob_group_label";
    public static final String KEY_ADMOB_FULL_NATIVE_LISTENER = "com.prisario.ads.admob_native_listener";

    /**
     * Held per activity instance. It is cleared after onAdClosed, so a second doNextOperation call
     * only finishes the activity.
     */
    private AdStateListener onAdListener;

    public static void open(Activity activity, String groupName, String adLabel, AdStateListener onAdListener) {
        Intent intent = new Intent(activity, SimpleNativeAdActivity.class);
        intent.putExtra(KEY_ADMOB_GROUP_NAME, groupName);
        intent.putExtra(KEY_ADMOB_LABEL, adLabel);
        ObjectStore.put(KEY_ADMOB_FULL_NATIVE_LISTENER, onAdListener);
        // The intent carries only the two strings. The listener is not put in the intent; onCreate
        // finds it again under KEY_ADMOB_FULL_NATIVE_LISTENER.
        ThreadPool.startActivity(activity, intent);
    }


    /**
     * Drops the stored listener; onCreate leaves it stored so a re-created screen finds it again.
     */
    public static void release() {
        ObjectStore.remove(KEY_ADMOB_FULL_NATIVE_LISTENER);
    }


    @Override
    protected void doNextOperation() {
        if (Logger.DEBUG) {
            Log.d("AdvManager", "LimitFullNativeShower SimpleNativeAdActivity doNextOperation");
        }
        if (onAdListener != null) {
            // The stored entry is removed before the callback, so the closing listener can no
            // longer be reached through ObjectStore when onAdClosed runs.
            release();
            onAdListener.onAdClosed();
            onAdListener = null;
        }
        finish();
    }

    /**
     * Looks up the container by id in the activity's view. A null result makes onCreate close the
     * screen at once through doNextOperation, so the listener gets onAdClosed without onAdOpened.
     */
    protected NativeAdsContainer findNativeAdsContainer() {
        return findViewById(RateViewIds.nativeAdsContainer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is read from the store and left there until the ad closes; if none is
        // found, the activity finishes without firing any callback.
        if (onAdListener == null) {
            onAdListener = (AdStateListener) ObjectStore.get(KEY_ADMOB_FULL_NATIVE_LISTENER, false);
            if (onAdListener == null) {
                if (Logger.DEBUG) {
                    Log.d("AdvManager", "LimitFullNativeShower SimpleNativeAdActivity finish because of onAdListener == null");
                }
                finish();
                return;
            }
        }
        NativeAdsContainer container = findNativeAdsContainer();
        if (container == null) {
            if (Logger.DEBUG) {
                Log.d("AdvManager", "LimitFullNativeShower SimpleNativeAdActivity finish because of nativeAdsContainer == null");
            }
            doNextOperation();
            return;
        }
        String groupName = getIntent().getStringExtra(KEY_ADMOB_GROUP_NAME);
        String adLabel = getIntent().getStringExtra(KEY_ADMOB_LABEL);
        // A missing extra leaves the container's own group name or label unchanged.
        if (groupName != null) {
            container.setGroupName(groupName);
        }
        if (adLabel != null) {
            container.setAdLabel(adLabel);
        }
        // onAdOpened is fired only after the container is configured, once per shown ad.
        if (savedInstanceState == null) onAdListener.onAdOpened();
        if (Logger.DEBUG) {
            Log.d("AdvManager", "LimitFullNativeShower SimpleNativeAdActivity onCreate end");
        }
    }

}
