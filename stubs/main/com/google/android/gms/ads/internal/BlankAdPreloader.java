// Part of the stand-in for Google Mobile Ads (play-services-ads is not served): the preloaders of the full-screen
// formats. Each started preload id keeps its buffer filled with blank ads, one load per posted main-thread task,
// reporting each to its callback; polling takes the oldest ad and starts a load to refill, and reports the
// buffer exhausted when it is still empty once the loads before that report are done.
package com.google.android.gms.ads.internal;

import com.google.android.gms.ads.preload.PreloadCallbackV2;
import com.google.android.gms.ads.preload.PreloadConfiguration;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class BlankAdPreloader<T extends BlankFullScreenAd> {
    private final Function<String, T> factory;
    private final Map<String, Buffer> buffers = new HashMap<>();

    public BlankAdPreloader(Function<String, T> factory) {
        this.factory = factory;
    }

    private final class Buffer {
        final String preloadId;
        final PreloadConfiguration configuration;
        final PreloadCallbackV2 callback;
        final ArrayDeque<T> ads = new ArrayDeque<>();
        int loading;

        Buffer(String preloadId, PreloadConfiguration configuration, PreloadCallbackV2 callback) {
            this.preloadId = preloadId;
            this.configuration = configuration;
            this.callback = callback;
        }

        void fill() {
            while (ads.size() + loading < Math.max(1, configuration.getBufferSize())) {
                loading++;
                BlankFullScreenAd.MAIN.post(() -> {
                    T ad;
                    synchronized (BlankAdPreloader.this) {
                        loading--;
                        if (buffers.get(preloadId) != this) {
                            return;
                        }
                        ad = factory.apply(configuration.getAdUnitId());
                        ads.add(ad);
                    }
                    if (callback != null) {
                        callback.onAdPreloaded(preloadId, ad.getResponseInfo());
                    }
                });
            }
        }
    }

    public synchronized boolean start(String preloadId, PreloadConfiguration configuration, PreloadCallbackV2 callback) {
        if (buffers.containsKey(preloadId)) {
            return false;
        }
        Buffer buffer = new Buffer(preloadId, configuration, callback);
        buffers.put(preloadId, buffer);
        buffer.fill();
        return true;
    }

    public synchronized int getNumAdsAvailable(String preloadId) {
        Buffer buffer = buffers.get(preloadId);
        return buffer == null ? 0 : buffer.ads.size();
    }

    public synchronized T pollAd(String preloadId) {
        Buffer buffer = buffers.get(preloadId);
        if (buffer == null || buffer.ads.isEmpty()) {
            return null;
        }
        T ad = buffer.ads.poll();
        if (buffer.ads.isEmpty() && buffer.callback != null) {
            BlankFullScreenAd.MAIN.post(() -> {
                if (getNumAdsAvailable(preloadId) == 0) {
                    buffer.callback.onAdsExhausted(preloadId);
                }
            });
        }
        buffer.fill();
        return ad;
    }

    public synchronized boolean destroy(String preloadId) {
        return buffers.remove(preloadId) != null;
    }
}
