/*
 * Finds groups of near-duplicate photos. findSimilar calls scanHashes, which loads each non-GIF
 * photo as a 32x32 bitmap on a pool thread. For each photo it stores a 64-bit DCT hash as the
 * group id, the hash's mean coefficient as the color score, and the mean red, green and blue as
 * the texture, shape and rank scores. When the shared counter reaches the list size, the callback
 * compares the hashed entities pairwise and reports the groups through the progress listener. The
 * volatile cancel flag is checked by the scan loop, at the start of each worker and before
 * grouping.
 */
package app.gallery.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.entity.SimilarImageEntity;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import photo.hd.video.beauty.camera.R;

import task.ThreadPools;

public class SimilarImageFinder {

    public interface ProgressListener {
        void compareSchedule(int progress);

        void completeNum(int completed, int total);

        void finish(List<ImageGroupEntity> groups);
    }

    public interface ScanCallback {
        void onComplete();
    }

    /**
     * Size requested from Glide; the transform crops to the same 32x32 with its own literal.
     */
    private final int hashSize = 32;
    /**
     * Shared by all workers of one scan and reset to 0 when the scan starts; it counts skipped and
     * failed items as well as hashed ones.
     */
    private final AtomicInteger completedCount = new AtomicInteger();
    private volatile boolean cancelled = false;

    // Perceptual hash: 2D DCT of the grayscale matrix, keeping the low-frequency quarter.
    private double[][] computeHash(double[][] pixels) {
        // For a 32x32 bitmap, side is 32 and D·P·Dᵀ is a 32x32 coefficient matrix. The crop keeps
        // its 8x8 top-left corner: 64 values, one for each bit of the long hash.
        int side = Math.min(pixels.length, pixels[0].length);
        double[][] dctLeft = dctMatrix(side);
        double[][] dctRight = transpose(dctLeft, side);
        double[][] transformed = multiplyMatrix(multiplyMatrix(dctLeft, pixels, side), dctRight, side);
        return cropMatrix(transformed);
    }

    private void scanHashes(Context context, List entities, ProgressListener progressListener, ScanCallback scanCallback) {
        // With an empty list and no callback, the method falls through and the loop does nothing.
        if (entities.isEmpty() && scanCallback != null) {
            scanCallback.onComplete();
            return;
        }
        completedCount.set(0);
        for (int i = 0; i < entities.size() && !cancelled; i++) {
            final SimilarImageEntity entity = (SimilarImageEntity) entities.get(i);
            // Items that aren't media type 1, and GIF paths, aren't hashed but still count toward
            // completion; if one of these finishes last, the loop's thread runs onComplete.
            if (entity.getMediaType() != 1 || FileUtils.isGifPath(entity.getData())) {
                if (scanCallback != null && completedCount.incrementAndGet() >= entities.size()) {
                    scanCallback.onComplete();
                }
            } else {
                // Loads run on the pool, so they finish in no fixed order, and onComplete runs on
                // whichever thread reaches the total.
                ThreadPools.getNetImageExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = null;
                        // A worker that sees the flag set neither counts itself nor calls back, so
                        // the total is then never reached.
                        if (!cancelled) {
                            try {
                                // Memory and disk caches are bypassed, and get blocks this worker
                                // until decoding ends; a failed load leaves the bitmap null.
                                bitmap = Glide.with(context).asBitmap().load(entity.getData()).dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).transform(new ThumbnailTransform()).submit(hashSize, hashSize).get();
                            } catch (Exception ignored) {
                            }
                            int done;
                            // A failed load still counts, but sets no hash and reports no
                            // progress.
                            if (bitmap == null) {
                                done = completedCount.incrementAndGet();
                            } else {
                                computeImageHash(bitmap, entity);
                                // Once hashed, the bitmap is no longer used and its pixel memory
                                // is freed here.
                                bitmap.recycle();
                                if (progressListener != null) {
                                    progressListener.completeNum(done = completedCount.incrementAndGet(), entities.size());
                                } else {
                                    done = completedCount.incrementAndGet();
                                }
                            }
                            // Only the worker whose increment reaches the total runs
                            // onComplete.
                            if (scanCallback != null && done == entities.size()) {
                                scanCallback.onComplete();
                            }
                        }
                    }
                });
            }
        }
    }

    // Orthonormal DCT-II basis matrix of size n x n.
    private double[][] dctMatrix(int n) {
        double[][] matrix = new double[n][n];
        // Example for n = 32: row 0 is 1/√32 ≈ 0.177 in every column, and later rows scale cosines
        // by √(2/32) = 0.25.
        double scale = 1 / Math.sqrt(n);
        for (int j = 0; j < n; j++) {
            matrix[0][j] = scale;
        }
        for (int i = 1; i < n; i++) {
            for (int j = 0; j < n; j++) {
                matrix[i][j] = Math.sqrt(2.0 / n) * Math.cos(i * Math.PI * (j + 0.5) / n);
            }
        }
        return matrix;
    }

    private long hashBits(double[][] matrix, int threshold) {
        int rows = matrix.length;
        int cols = matrix[0].length;
        // For the 8x8 crop, total is 64 and half is 32.
        int total = rows * cols;
        byte[] bits = new byte[total];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int idx = r * cols + c;
                // Each coefficient is compared with the integer mean from averageValue.
                if (matrix[r][c] >= threshold) {
                    bits[idx] = 1;
                } else {
                    bits[idx] = 0;
                }
            }
        }

        // Bits are packed in reverse order, the lower half and upper half separately.
        long low = 0L;
        long high = 0L;
        int half = total / 2;
        for (int i = 0; i < total; i++) {
            if (i < half) {
                // Position i takes element total-1-i, so the top-left coefficient lands in the
                // highest bit and the last element in bit 0. Example: only element 63 set gives a
                // hash of 1.
                low += (long) bits[total - 1 - i] << i;
            } else {
                // The upper half is shifted by i - half. The bytes are widened to long before the
                // shift.
                high += (long) bits[total - 1 - i] << (i - half);
            }
        }
        // low stays below 2^32, so the halves don't overlap and addition acts as bitwise OR; a set
        // top bit makes the long negative.
        return low + (high << half);
    }

    private void computeImageHash(Bitmap bitmap, SimilarImageEntity entity) {
        double[][] pixels = grayscaleMatrix(bitmap, entity);
        double[][] hashMatrix = computeHash(pixels);
        // The average is summed as a double and truncated to an int only at the end.
        int threshold = averageValue(hashMatrix);
        // The mean coefficient is also stored as the color score used in grouping.
        entity.setColorScore(threshold);
        entity.setGroupId(hashBits(hashMatrix, threshold));
    }

    private int averageValue(double[][] matrix) {
        double count = 0;
        int len1 = matrix.length;
        int len2 = matrix[0].length;
        for (double[] row : matrix) {
            for (int j = 0; j < len2; j++) {
                count = count + row[j];
            }
        }
        // The cast truncates toward zero, so a mean of -3.7 gives -3 and 3.7 gives 3.
        return (int) (count / (len1 * len2));
    }

    private double[][] grayscaleMatrix(Bitmap bitmap, SimilarImageEntity entity) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Indexed [x][y], so each row of the matrix is a bitmap column; the DCT treats it as a
        // plain square matrix.
        double[][] matrix = new double[width][height];
        int avgRed = 0;
        int avgGreen = 0;
        int avgBlue = 0;
        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                int pixel = bitmap.getPixel(x, y);
                int red = (pixel >> 16) & 0xff;
                int green = (pixel >> 8) & 0xff;
                int blue = pixel & 0xff;
                // Example: red 128, green 64 and blue 32 give 38.4 + 37.76 + 3.52 = 79.68; the
                // alpha byte is dropped.
                matrix[x][y] = red * 0.3 + green * 0.59 + blue * 0.11;
                avgRed += red;
                avgGreen += green;
                avgBlue += blue;
            }
        }
        // For 32x32, each channel sum is at most 1024 × 255 = 261,120, within int range; integer
        // division truncates the averages.
        int total = width * height;
        entity.setTextureScore(avgRed / total);
        entity.setShapeScore(avgGreen / total);
        entity.setRank(avgBlue / total);
        return matrix;
    }

    private int hammingDistance(long hash1, long hash2) {
        long xor = hash1 ^ hash2;
        int distance = 0;
        // Each step clears the lowest set bit, so the loop runs once per differing bit. Example:
        // 0b1011 ^ 0b0001 = 0b1010 gives 2.
        for (; xor != 0; xor &= xor - 1) {
            distance++;
        }
        return distance;
    }

    /**
     * Plain triple-loop product of the top-left size x size blocks of both matrices.
     */
    private double[][] multiplyMatrix(double[][] m1, double[][] m2, int size) {
        double[][] result = new double[size][size];
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                double sum = 0;
                for (int k = 0; k < size; k++) {
                    sum += m1[i][k] * m2[k][j];
                }
                result[i][j] = sum;
            }
        }
        return result;
    }

    private double[][] cropMatrix(double[][] matrix) {
        // A quarter of each side, so 32 becomes 8.
        int rows = matrix.length / 4;
        int cols = matrix[0].length / 4;
        double[][] cropped = new double[rows][cols];
        for (int i = 0; i < matrix.length / 4; i++) {
            System.arraycopy(matrix[i], 0, cropped[i], 0, matrix[0].length / 4);
        }
        return cropped;
    }

    private double[][] transpose(double[][] matrix, int size) {
        double[][] result = new double[size][size];
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                result[i][j] = matrix[j][i];
            }
        }
        return result;
    }

    /**
     * The flag is volatile, so workers and the loop see the change.
     */
    public void cancel() {
        // Workers already past their check still finish their current image.
        cancelled = true;
    }

    public void findSimilar(final Context context, final List entities, final ProgressListener progressListener) {
        scanHashes(context, entities, progressListener, new ScanCallback() {
            @Override
            public void onComplete() {
                // Grouping runs on the thread that reached the total and is skipped if cancel came
                // first.
                if (!cancelled) {
                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    List<ImageGroupEntity> groups = new ArrayList<>();
                    // Holds entities already placed in a group as matches, so each joins at most
                    // one group that way; membership uses the entity's equals and hashCode.
                    HashSet visited = new HashSet();
                    int len = entities.size();
                    for (int i = 0; i < len; i++) {
                        SimilarImageEntity base = (SimilarImageEntity) entities.get(i);
                        if (base == null) continue;
                        // Entities with group id 0 are never grouped.
                        if (base.getGroupId() == 0) continue;
                        if (!visited.contains(base)) {
                            List similarList = null;
                            for (Object obj : entities) {
                                SimilarImageEntity other = (SimilarImageEntity) obj;
                                if (!base.equals(other) && other != null && other.getGroupId() != 0 && !visited.contains(other)) {
                                    // Each image's shorter side is compared with the screen's
                                    // shorter side, and the looser test applies only when both
                                    // images exceed it.
                                    boolean bothAboveScreenSize = Math.min(base.getWidth(), base.getHeight()) > Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) && Math.min(other.getWidth(), other.getHeight()) > Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
                                    boolean match;
                                    if (bothAboveScreenSize) {
                                        // Large images match if the mean coefficients differ by at
                                        // most 5 and each channel average differs by at most 16.
                                        match = base.getColorScore() - other.getColorScore() <= 5 && other.getColorScore() - base.getColorScore() <= 5 && base.getTextureScore() - other.getTextureScore() <= 16 && other.getTextureScore() - base.getTextureScore() <= 16 && base.getShapeScore() - other.getShapeScore() <= 16 && other.getShapeScore() - base.getShapeScore() <= 16 && base.getRank() - other.getRank() <= 16 && other.getRank() - base.getRank() <= 16;
                                    } else {
                                        // Otherwise all four scores must be equal.
                                        match = base.getColorScore() - other.getColorScore() <= 0 && other.getColorScore() - base.getColorScore() <= 0 && base.getTextureScore() - other.getTextureScore() <= 0 && other.getTextureScore() - base.getTextureScore() <= 0 && base.getShapeScore() - other.getShapeScore() <= 0 && other.getShapeScore() - base.getShapeScore() <= 0 && base.getRank() - other.getRank() <= 0 && other.getRank() - base.getRank() <= 0;
                                    }
                                    // In both cases, fewer than 5 of the 64 hash bits may differ.
                                    if (match && hammingDistance(base.getGroupId(), other.getGroupId()) < 5) {
                                        if (similarList == null) {
                                            similarList = new ArrayList();
                                        }
                                        similarList.add(other);
                                        visited.add(other);
                                    }
                                }
                            }
                            if (similarList != null && !similarList.isEmpty()) {
                                ImageGroupEntity image = new ImageGroupEntity();
                                // The base goes last in its own group, after its matches.
                                similarList.add(base);
                                // Groups are numbered from 1 in the order they are created.
                                image.setName(context.getString(R.string.set_index, groups.size() + 1));
                                image.setImages(similarList);
                                groups.add(image);
                            }
                            if (progressListener != null) {
                                // Percentage of the list position, e.g. i = 50 of 200 gives 25; it
                                // is sent only for bases not already grouped.
                                progressListener.compareSchedule(i * 100 / len);
                            }
                        }
                    }
                    if (progressListener != null) {
                        // Called even when no group was found, with an empty list.
                        progressListener.finish(groups);
                    }
                }
            }
        });
    }

    // Scales the loaded image down to 32x32 for hashing.
    class ThumbnailTransform extends BitmapTransformation {

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // The key is the class name, so all instances of this class share one cache key.
            messageDigest.update(cacheKeyId().getBytes());
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The requested width and height are ignored; the output is always a 32x32 centre
            // crop.
            return TransformationUtils.centerCrop(pool, toTransform, 32, 32);
        }

        public String cacheKeyId() {
            return getClass().getName();
        }
    }

}
