/*
 * Writes captured photos to the storage root as JPEG files, then records each one in the app's
 * gallery database. savePicture either writes the camera bytes as they are, or decodes them and
 * may run a GPU filter, rotate and crop for auto-level, flip and stamp before writing. saveBitmap
 * runs the crop-and-stamp path for an existing bitmap through saveBitmapAndGetSize. After a
 * successful write, addImageEntity builds an entity through buildImageEntity, which also hands the
 * file to the media provider, and inserts it into the database. The texture limit is queried once
 * and cached in a static field for later filter runs.
 */
package app.camera;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.Location;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.media2.FilePathUtils;

import com.prisario.camerapro.entity.AutoLevelClipData;
import com.prisario.camerapro.entity.SavePictureData;
import com.prisario.gallery.entity.ImageEntity;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.SdkVersion;

import app.camera.info.CameraManager;
import app.gallery.sync.DBManager;
import app.model3.TimedEntry;
import com.prisario.camerapro.exif.DataWriter;
import com.prisario.camerapro.exif.ExifTag;
import render.GPUImage;
import media.MediaManager;
import storage.SdcardStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public abstract class PictureSaver {
    /**
     * Cached result of queryMaxTextureSize; 0 means it has not been queried yet, and savePicture
     * checks for that before using it.
     */
    private static int maxTextureSize = 0;
    public static String cameraDirectory = "/DCIM/Camera";

    /**
     * Fills an ImageEntity from the file on disk and the current location. The bucket id is a hash
     * of the parent directory path and the bucket name is that directory's own name. Date taken
     * and last modified both take time, and size is the current file length.
     */
    private static ImageEntity buildImageEntity(Context context, String path, int type, int width, int height,
                                                long duration, long time, int orientation) {
        LocationHelper locationHelper = LocationHelper.getInstance();
        Location location = locationHelper.getLocation();
        File file = new File(path);
        ImageEntity item = new ImageEntity();
        item.setMediaType(type);
        item.setPath(path);
        item.setBucketId(FilePathUtils.hashPath(file.getParent()));
        item.setDateTaken(time);
        item.setLastModify(time);
        item.setBucketName(file.getParentFile().getName());
        item.setWidth(width);
        item.setHeight(height);
        item.setSize(file.length());
        item.setDuration(duration);
        // The default address stays when no location is known or the helper returns an empty
        // address.
        item.setAddress("unknow_address");
        // Under scoped storage (Android 10 on), where the media scanner adds the file, the id is looked up before the scan is queued.
        // A file the provider does not know yet may get no valid id.
        if (SdkVersion.isAtLeastApi29()) {
            item.setMediaId(MediaManager.queryIdForPath(context, path));
            MediaScannerConnection.scanFile(AppContextHolder.getInstance().getContext(), new String[]{path},
                    null, null);
        } else {
            // Before Android 10 the row is inserted through CameraStorage, and the id is the last
            // path segment of the returned URI; a null URI leaves the media id unset.
            Uri uri = CameraStorage.insertMedia(context.getContentResolver(), file.getName(), time, location,
                    orientation, file.length(), path, width, height, type, duration);
            if (uri != null) {
                item.setMediaId(ContentUris.parseId(uri));
            }
        }
        // Coordinates and address are filled in only when a location is known.
        if (location != null) {
            item.setLatitude(location.getLatitude());
            item.setLongitude(location.getLongitude());
            String address = LocationHelper.getInstance().getAddress();
            if (!TextUtils.isEmpty(address)) {
                item.setAddress(address);
                item.setFullAddress(address);
            }
        }
        return item;
    }

    /**
     * Opens a temporary EGL display. A first eglGetConfigs call with a null array counts the
     * configs and a second fetches them, and the largest EGL_MAX_PBUFFER_WIDTH is kept. The result
     * is floored at 2048: if every config reports 1024, 2048 is returned; if one reports 8192,
     * 8192 is returned.
     */
    public static int queryMaxTextureSize() {
        EGL10 egl10 = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl10.eglInitialize(display, new int[2]);
        int[] numConfigs = new int[1];
        egl10.eglGetConfigs(display, null, 0, numConfigs);
        EGLConfig[] configs = new EGLConfig[numConfigs[0]];
        egl10.eglGetConfigs(display, configs, numConfigs[0], numConfigs);
        int maxTextureSize = 0;
        int[] textureSize = new int[1];
        for (int i = 0; i < numConfigs[0]; ++i) {
            egl10.eglGetConfigAttrib(display, configs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, textureSize);
            if (maxTextureSize < textureSize[0]) {
                maxTextureSize = textureSize[0];
            }
        }
        // Releases the display connection initialized above.
        egl10.eglTerminate(display);
        return Math.max(maxTextureSize, 2048);
    }

    /**
     * Wraps a single entity in a one-item list for insertImages; the last flag is true only when
     * type equals 3.
     */
    public static void addImageEntity(Context context, String path, int type, int width, int height,
                                      long duration, long time, int orientation) {
        List<ImageEntity> array = new ArrayList<>(1);
        array.add(buildImageEntity(context, path, type, width, height, duration, time, orientation));
        DBManager.getInstance().insertImages(array, false, 3 == type);
    }

    /**
     * Batch form of addImageEntity. Each TimedEntry supplies the path through getName, width
     * through getState, height through getIndex and the time through getTimestamp, with zero
     * duration and orientation. On Android 10 and later, all paths go to one scanFile call after
     * the loop.
     */
    public static void insertImageEntities(Context context, TimedEntry[] entities, int type) {
        List<ImageEntity> array = new ArrayList<>(entities.length);
        if (SdkVersion.isAtLeastApi29()) {
            String[] paths = new String[entities.length];
            for (int i = 0; i < entities.length; ++i) {
                TimedEntry entity = entities[i];
                paths[i] = entity.getName();
                ImageEntity imageEntity = buildImageEntity(context, entity.getName(), type, entity.getState(),
                        entity.getIndex(), 0, entity.getTimestamp(), 0);
                // The media id is set again after buildImageEntity, using a fresh lookup for the
                // same path.
                imageEntity.setMediaId(MediaManager.queryIdForPath(context, entity.getName()));
                array.add(imageEntity);
            }
            MediaScannerConnection.scanFile(context, paths, null, null);
            DBManager.getInstance().insertImages(array, false, false);
        } else {
            for (TimedEntry entity : entities) {
                array.add(buildImageEntity(context, entity.getName(), type, entity.getState(), entity.getIndex(),
                        0, entity.getTimestamp(), 0));
            }
            DBManager.getInstance().insertImages(array, false, false);
        }
    }

    /**
     * Names the file from the current time and writes it through saveBitmapAndGetSize. The entity
     * records the written bitmap's size, and the method returns the path, or null when the write
     * fails.
     */
    public static String saveBitmap(Bitmap bitmap, Context context, DataWriter dataWriter, AutoLevelClipData autoLevelClipData) {
        long t = System.currentTimeMillis();
        String name = FileNameFormatter.formatName(FileNameFormatter.imageNameFormat, t);
        String path = SdcardStorage.getStorageRoot().concat(File.separator).concat(name).concat(".jpg");
        int[] size = saveBitmapAndGetSize(bitmap, path, dataWriter, t, autoLevelClipData);
        if (size == null) {
            return null;
        }
        addImageEntity(context, path, 1, size[0],
                size[1], 0, t, 0);
        return path;
    }

    public static String savePicture(byte[] pictureData, DataWriter dataor, int mDisplayOrientation,
                                      GPUImage imageFilter, SavePictureData saveData, long time, Bitmap mirrorBitmap) {
        // The device model and manufacturer are added to the EXIF data only when the writer can
        // build each tag.
        if (dataor != null) {
            ExifTag model = dataor.buildTag(DataWriter.TAG_MODEL, Build.MODEL);
            ExifTag make = dataor.buildTag(DataWriter.TAG_MAKE, Build.MANUFACTURER);
            if (model != null) {
                dataor.setTag(model);
            }
            if (make != null) {
                dataor.setTag(make);
            }
        }
        boolean isStamp = saveData.isMirrored();
        AutoLevelClipData mAutoLevelClipData = saveData.getAutoLevelClipData();
        int width = saveData.getWidth();
        int height = saveData.getHeight();

        String mLocatonString = LocationHelper.getInstance().getLocationText();
        String customText = CameraPrefs.getInstance().getCustomText();
        //是否需要相机印章
        boolean isCameraStamp = CameraPrefs.getInstance().isStampEnabled()
                || (CameraPrefs.getInstance().isWriteLocationWatermark() && !TextUtils.isEmpty(mLocatonString));
        // Any non-empty custom text forces the stamp path, even when stamping and the location
        // watermark are both off.
        if (!TextUtils.isEmpty(customText)) {
            isCameraStamp = true;
        }

        String name = FileNameFormatter.formatName(FileNameFormatter.imageNameFormat, time);
        // The file goes directly under the storage root, named from the capture time with a .jpg
        // suffix.
        String path = SdcardStorage.getStorageRoot().concat(File.separator).concat(name).concat(".jpg");
        boolean saveSuccess = false;

        // With no filter, flip, stamp, mirror bitmap or auto-level data, the camera bytes are
        // written untouched along with the EXIF writer, and decoding is skipped.
        if (imageFilter == null && !isStamp && !isCameraStamp && mirrorBitmap == null && mAutoLevelClipData == null) {
            saveSuccess = SdcardStorage.writeFile(path, pictureData, dataor);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            if (imageFilter != null) {
                if (maxTextureSize == 0) {
                    maxTextureSize = queryMaxTextureSize();
                }
                // Downsamples so both sides fit the texture limit. For 4000x3000 with a limit of
                // 2048, ceil(max(1.95, 1.46)) gives 2. The decoder rounds values that are not
                // powers of two down, so a width of 5000 gives 3, which is decoded as 2.
                options.inSampleSize = (int) Math.ceil(Math.max(width / (float) maxTextureSize,
                        (float) height / maxTextureSize));
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(pictureData, 0, pictureData.length, options);
            if (imageFilter != null) {
                imageFilter.setImage(bitmap);
                bitmap = imageFilter.getBitmapWithFilterApplied();
            }
            // Returns null when decoding or filtering yields no bitmap, so nothing is written.
            if (bitmap == null) {
                return null;
            }
            // Subsampled output is smaller than the requested size, so the recorded size is read
            // back from the bitmap.
            if (options.inSampleSize > 1) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }

            if (isStamp || mAutoLevelClipData != null) {
                Matrix matrix = new Matrix();
                // The pivot is half the shorter side for x and half the longer side for y, using
                // integer division.
                int bw = Math.min(bitmap.getWidth(), bitmap.getHeight());
                int bh = Math.max(bitmap.getWidth(), bitmap.getHeight());
                if (mAutoLevelClipData != null) {
                    double clipW;
                    double clipH;
                    // Only the remainder modulo 90 is used, and the rotation snaps toward the
                    // nearer right angle. For the back camera, 10 rotates by 10 and 80 rotates by
                    // -10; the front camera uses the opposite signs.
                    int degree = mAutoLevelClipData.sampleCount % 90;
                    if (CameraManager.getInstance().isFrontCamera()) {
                        if (degree <= 45) {
                            matrix.setRotate(-degree,
                                    bw / 2,
                                    bh / 2);
                        } else {
                            matrix.setRotate(90 - degree,
                                    bw / 2,
                                    bh / 2);
                        }
                    } else {
                        if (degree <= 45) {
                            matrix.setRotate(degree,
                                    bw / 2,
                                    bh / 2);
                        } else {
                            matrix.setRotate(degree - 90,
                                    bw / 2,
                                    bh / 2);
                        }
                    }
                    // For display orientations 90 and 270, the pitch and roll factors apply to the
                    // opposite sides. Each works as a scale factor: at orientation 0, a rollAngle
                    // of 0.8 on a 4000-wide bitmap gives a clipW of 3200.
                    if (mDisplayOrientation == 270 || mDisplayOrientation == 90) {
                        clipW = mAutoLevelClipData.pitchAngle * bitmap.getWidth();
                        clipH = (double) mAutoLevelClipData.rollAngle * bitmap.getHeight();
                    } else {
                        clipW = mAutoLevelClipData.rollAngle * bitmap.getWidth();
                        clipH = (double) mAutoLevelClipData.pitchAngle * bitmap.getHeight();
                    }
                    // Rounds to the nearest pixel, so 3199.6 becomes 3200; these values become the
                    // recorded size.
                    width = (int) (clipW + 0.5);
                    height = (int) (clipH + 0.5);
                    Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                            matrix, false);

                    Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas mCanvas = new Canvas(bm);
                    Paint paint = new Paint();
                    // The offsets center the rotated copy, which createBitmap enlarges to its
                    // rotated bounds, on the new canvas; when the canvas is smaller, the edges are
                    // cropped evenly on both sides.
                    float left = (float) (clipW - rotateBitmap.getWidth()) / 2;
                    float top = (float) (clipH - rotateBitmap.getHeight()) / 2;
                    mCanvas.drawBitmap(rotateBitmap, left, top, paint);
                    bitmap = bm;
                    // After an auto-level crop, no mirror bitmap is passed on to the stamper.
                    mirrorBitmap = null;
                }

                //镜像
                if (isStamp) {
                    // Resetting drops the auto-level rotation, so only the flip is applied to the
                    // already cropped bitmap.
                    matrix.reset();
                    if (mDisplayOrientation == 270 || mDisplayOrientation == 90) {
                        // Flips vertically for display orientations 90 and 270, and horizontally
                        // otherwise.
                        matrix.setScale(1, -1);
                    } else {
                        matrix.setScale(-1, 1);
                    }
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                }
            }
            // The bytes returned here are what gets written for every decoded path.
            byte[] data = StampUtils.stampBitmapToBytes(bitmap,
                    mDisplayOrientation, mLocatonString, time, mirrorBitmap, customText);
            saveSuccess = SdcardStorage.writeFile(path, data, dataor);
        }
        // Only a written file is recorded, with the possibly reduced or cropped width and height
        // and the display orientation.
        if (saveSuccess) {
            addImageEntity(AppContextHolder.getInstance().getContext(), path, 1,
                    width, height, 0, time, mDisplayOrientation);
            return path;
        }
        return null;
    }

    /**
     * Applies the same auto-level rotation and crop as savePicture, but pivots at the true center
     * and always takes width from rollAngle and height from pitchAngle. It stamps with orientation
     * 0 and no mirror bitmap, and returns the written bitmap's width and height.
     */
    public static int[] saveBitmapAndGetSize(Bitmap bitmap, String path, DataWriter dataWriter, long time,
                                             AutoLevelClipData mAutoLevelClipData) {
        Bitmap newBitmap = bitmap;
        if (mAutoLevelClipData != null) {
            Matrix matrix = new Matrix();
            int degree = mAutoLevelClipData.sampleCount % 90;
            int bw = bitmap.getWidth() / 2;
            int bh = bitmap.getHeight() / 2;
            // The opposite rotation direction applies only to a front camera with mirroring turned
            // off; a mirrored front camera rotates like the back camera.
            if (CameraManager.getInstance().isFrontCamera() && !CameraPrefs.getInstance().isFrontCameraMirror()) {
                if (degree <= 45) {
                    matrix.setRotate(-degree, bw, bh);
                } else {
                    matrix.setRotate(90 - degree, bw, bh);
                }
            } else {
                if (degree <= 45) {
                    matrix.setRotate(degree, bw, bh);
                } else {
                    matrix.setRotate(degree - 90, bw, bh);
                }
            }
            double clipW = mAutoLevelClipData.rollAngle * bitmap.getWidth();
            double clipH = mAutoLevelClipData.pitchAngle * bitmap.getHeight();
            Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, false);
            Bitmap bm = Bitmap.createBitmap((int) (clipW + 0.5), (int) (clipH + 0.5), Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(bm);
            Paint paint = new Paint();
            float left = (float) (clipW - rotateBitmap.getWidth()) / 2;
            float top = (float) (clipH - rotateBitmap.getHeight()) / 2;
            mCanvas.drawBitmap(rotateBitmap, left, top, paint);
            newBitmap = bm;

        }
        byte[] data = StampUtils.stampBitmapToBytes(newBitmap, 0, LocationHelper.getInstance().getLocationText(),
                time, null, CameraPrefs.getInstance().getCustomText());
        // If the write fails, null is returned instead of a size.
        if (!SdcardStorage.writeFile(path, data, dataWriter)) {
            return null;
        }
        int[] result = new int[2];
        result[0] = newBitmap.getWidth();
        result[1] = newBitmap.getHeight();
        return result;
    }
}
