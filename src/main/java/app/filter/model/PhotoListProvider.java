/*
 * Gives the editor its photos grouped into buckets, with per-bucket counts, plus an ImageFilter.
 */
package app.filter.model;

import filter.ImageFilter;

import java.util.List;

public interface PhotoListProvider {
    List getPhotosByBucket(int bucket);

    List getBuckets();

    int getBucketCount(int bucket);

    ImageFilter getHelper();

    List getAllPhotos();
}
