/*
 * Process-wide holder for one list of image entities, created lazily under a class-level lock that
 * setImages also takes.
 */
package com.prisario.camerapro.cache;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

public class ImageCache {

    private static ImageCache instance;
    private List<ImageEntity> images;

    private ImageCache() {
    }

    public static ImageCache getInstance() {
        if (instance == null) {
            synchronized (ImageCache.class) {
                if (instance == null) {
                    instance = new ImageCache();
                }
            }
        }
        return instance;
    }

    public int getCount() {
        // Reads the field once into a local so the null check and size() see the same list; no
        // list counts as 0.
        List<ImageEntity> images = this.images;
        return images == null ? 0 : images.size();
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    public void setImages(List<ImageEntity> images) {
        synchronized (ImageCache.class) {
            this.images = images;
        }
    }
}
