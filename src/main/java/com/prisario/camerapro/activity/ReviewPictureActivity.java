/*
 * Shows a captured photo for review and then saves it, shares it or goes back. open passes the
 * JPEG bytes, watermark and filter through ObjectStore and the save settings through the intent.
 * bindView decodes a reduced-size copy on a background thread and posts the result for display;
 * for non-collage pictures it first applies the filter chain, level straightening, EXIF rotation,
 * mirroring and stamps. Saving hands the original bytes and the same settings to PictureSaver and
 * returns the saved name to the caller. Before Android R, the save button first goes through the
 * storage permission flow, and its grant callback retries the save.
 */
package com.prisario.camerapro.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.camerapro.app.App;
import com.prisario.camerapro.entity.AutoLevelClipData;
import com.prisario.camerapro.entity.CameraViewLayoutInfo;
import com.prisario.camerapro.entity.SavePictureData;
import com.prisario.camerapro.views.PhotoCameraView;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.ObjectStore;
import com.mirezo.library.TaskDispatcher;
import com.mirezo.library.ActivityStyleUtil;
import com.lb.library.permission.SettingsDialog;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionUtil;

import app.camera.info.CameraManager;

import app.gallery.sync.SourceSyncManager;

import app.permission2.PermissionGuideDialogProvider;

import java.util.List;

import app.camera.CameraPrefs;
import app.camera.AdManager;
import app.camera.ExecutorHelper;
import app.camera.ExifHelper;
import app.camera.LocationHelper;
import app.camera.StampUtils;
import app.camera.PictureSaver;

import photo.hd.video.beauty.camera.R;

import app.filter.FilterManager;

import filter.ImageFilter;
import render.GPUImage;
import com.prisario.camerapro.exif.DataWriter;

/**
 * Acts as the click listener for its buttons and as the permission callback for the storage
 * request made on save.
 */
public class ReviewPictureActivity extends BaseActivity implements View.OnClickListener, PermissionUtil.PermissionCallbacks {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_review_picture;
    }

    /**
     * Intent extra key for the SavePictureData parcel; the next three are ObjectStore keys for the
     * JPEG bytes, the watermark bitmap and the filter.
     */
    public static final String SAVE_PICTURE_DATA = "SAVE_PICTURE_DATA";
    public static final String BITMAP_DATA = "BITMAP_DATA";
    public static final String WATERMARK_BITMAP = "WATERMARK_BITMAP";
    public static final String FILTER_TYPE = "FILTER_TYPE";


    /**
     * Must be how this screen starts: bindView ends the activity at once when no bytes are found
     * under BITMAP_DATA.
     */
    public static void open(Activity activity, byte[] data, ImageFilter filterType, SavePictureData savePictureData, final Bitmap watermark) {
        AdManager.setPendingAdShow(true);
        Intent intent = new Intent(activity, ReviewPictureActivity.class);
        intent.putExtra(SAVE_PICTURE_DATA, savePictureData);
        ObjectStore.put(BITMAP_DATA, data);
        ObjectStore.put(WATERMARK_BITMAP, watermark);
        ObjectStore.put(FILTER_TYPE, filterType);
        AdManager.setPendingAdShow(true);
        // On success this activity sets RESULT_OK with the saved name under "path".
        activity.startActivityForResult(intent, CameraActivity.REVIEW_PICTURE_REQUEST_CODE);
    }

    private ImageView mReviewView;

    private boolean isSaving;

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // Without bytes there is nothing to review, so the activity ends before any view or field
        // is set up.
        bitmapData = (byte[]) ObjectStore.get(BITMAP_DATA, true);
        if (bitmapData == null) {
            AndroidUtil.end(this);
        } else {
            watermark = (Bitmap) ObjectStore.get(WATERMARK_BITMAP, true);
            ActivityStyleUtil.applyNotchMode(this);
            // Remembers the bars-shown flags, plus layout behind the navigation bar, for
            // updateSystemUI to restore; the updateSystemUI call just below hides the bars because
            // isHidden starts false.
            systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN);
            updateSystemUI();
            currentTimeMillis = System.currentTimeMillis();
            // The parcel is read without a null check, so the caller must supply it, as open does.
            savePictureData = getIntent().getParcelableExtra(SAVE_PICTURE_DATA);
            picWidth = savePictureData.getWidth();
            picHeight = savePictureData.getHeight();
            mReviewView = findViewById(R.id.review_view);
            // Places and sizes the preview view from the layout info in the save data, overriding
            // its XML layout.
            CameraViewLayoutInfo layoutInfo = savePictureData.getLayoutInfo();
            FrameLayout.LayoutParams mReviewViewLayoutParams = (FrameLayout.LayoutParams) mReviewView.getLayoutParams();
            mReviewViewLayoutParams.gravity = layoutInfo.gravity;
            mReviewViewLayoutParams.height = layoutInfo.height;
            mReviewViewLayoutParams.width = layoutInfo.width;
            mReviewViewLayoutParams.topMargin = layoutInfo.topMargin;
            // A collage (the show-grid flag) skips EXIF reading, filtering, rotation and stamps in
            // the background task; it is shown as decoded.
            isCollage = savePictureData.isShowGrid();
            mReviewView.setLayoutParams(mReviewViewLayoutParams);

            // The save data's zoom, two offsets, rotation, stamp flag and orientation getters
            // supply the blur centre, blur radius, vignette, mirror flag and colour temperature
            // used below.
            blurCenterX = savePictureData.getZoom();
            blurCenterY = savePictureData.getOffsetX();
            blurRadius = savePictureData.getOffsetY();
            vignetteProgress = savePictureData.getRotation();
            isMirror = savePictureData.isStampEnabled();
            colorTemperatureProgress = savePictureData.getOrientation();
            autoLevelClipData = savePictureData.getAutoLevelClipData();

            // Decoding, filtering and rotating run off the UI thread on a local bitmap. Only the
            // final one is posted back, kept as mScaleSrcBitmap and shown. Until then
            // mScaleSrcBitmap is null, and save and share do nothing.
            ExecutorHelper.executeBurst(() -> {
                if (!isCollage) {
                    exif = ExifHelper.readExif(bitmapData);
                    orientation = ExifHelper.getOrientation(exif);
                }
                int min = Math.min(picWidth, picHeight);
                String locationText = LocationHelper.getInstance().getLocationText();
                boolean isWriteLocationWatermark = CameraPrefs.getInstance().isWriteLocationWatermark();
                boolean isWriteLocation = isWriteLocationWatermark && !TextUtils.isEmpty(locationText);
                boolean isWriteDate = CameraPrefs.getInstance().isWriteDateWatermark();
                String customText = CameraPrefs.getInstance().getCustomText();
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Shorter side over screen width, rounded up: a 3000x4000 picture on a 1080-wide
                // screen gives ceil(2.78) = 3, which BitmapFactory rounds down to a power of two,
                // 2, decoding at 1500x2000. A picture whose shorter side fits the screen gives 1.
                opts.inSampleSize = (int) Math.ceil((float) min / App.displayWidth);
                // A stamp is needed when location, date, watermark or custom text would be drawn;
                // location counts only when enabled and its text is non-empty. The decoded bitmap
                // is mutable only in that case.
                boolean needStamp = isWriteLocation || isWriteDate || watermark != null || !TextUtils.isEmpty(customText);
                opts.inMutable = needStamp;
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, opts);
                if (!isCollage) {
                    // Remaps the blur centre for the camera orientation and the EXIF orientation
                    // before the filter chain uses it.
                    PointF newBlurCenterPoint = PhotoCameraView.getNewBlurCenterPoint(CameraManager.getInstance().getCameraOrientation(), orientation, blurCenterX, blurCenterY);
                    blurCenterX = newBlurCenterPoint.x;
                    blurCenterY = newBlurCenterPoint.y;
                    gpuImageFilter = (ImageFilter) ObjectStore.get(FILTER_TYPE, false);
                    // When buildFilterChain returns null, gpuImage stays null and the decoded
                    // bitmap is used unfiltered; otherwise the GPUImage is kept because
                    // savePicture passes it to PictureSaver.
                    ImageFilter filter = FilterManager.buildFilterChain(gpuImageFilter, false, true, blurCenterX, blurCenterY, blurRadius, vignetteProgress, colorTemperatureProgress);
                    if (filter != null) {
                        gpuImage = new GPUImage(this);
                        gpuImage.setFilter(filter);
                        gpuImage.setImage(bitmap);
                        bitmap = gpuImage.getBitmapWithFilterApplied();
                    }
                    Matrix matrix = new Matrix();
                    int srcWidth = bitmap.getWidth();
                    int srcHeight = bitmap.getHeight();
                    // straighten by the level angle, then center the result on a canvas of the clipped size
                    if (autoLevelClipData != null) {
                        // Only the angle within a quarter turn is used. Up to 45 the picture turns
                        // by that angle; above 45 it turns by the remainder toward 90 the other
                        // way. The front camera takes the opposite sign: 60 turns the back camera
                        // by -30 and the front by +30, while 30 turns them by +30 and -30.
                        int sampleCount = autoLevelClipData.sampleCount % 90;
                        int centerX = srcWidth / 2;
                        int centerY = srcHeight / 2;
                        if (CameraManager.getInstance().isFrontCamera()) {
                            if (sampleCount <= 45) {
                                matrix.postRotate(-sampleCount, centerX, centerY);
                            } else {
                                matrix.postRotate(90 - sampleCount, centerX, centerY);
                            }
                        } else {
                            if (sampleCount <= 45) {
                                matrix.postRotate(sampleCount, centerX, centerY);
                            } else {
                                matrix.postRotate(sampleCount - 90, centerX, centerY);
                            }
                        }
                        // Target size is the pre-rotation size scaled by the two factors, swapped
                        // when orientation is 90 or 270. For example, 4000x3000 with rollAngle
                        // 0.8, pitchAngle 0.9 and orientation 0 gives 3200x2700, truncated to int
                        // below.
                        double maxWidth, maxHeight;
                        if (orientation == 270 || orientation == 90) {
                            maxWidth = srcWidth * autoLevelClipData.pitchAngle;
                            maxHeight = srcHeight * autoLevelClipData.rollAngle;
                        } else {
                            maxWidth = srcWidth * autoLevelClipData.rollAngle;
                            maxHeight = srcHeight * autoLevelClipData.pitchAngle;
                        }
                        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, matrix, false);
                        bitmap = rotatedBitmap;
                        // Sizes are read again because turning by a non-right angle grows the
                        // bitmap to hold the rotated corners.
                        srcHeight = bitmap.getHeight();
                        srcWidth = bitmap.getWidth();
                        Bitmap blankBitmap = Bitmap.createBitmap((int) maxWidth, (int) maxHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(blankBitmap);
                        Paint paint = new Paint();
                        // The larger rotated bitmap is drawn centred on the smaller canvas, and
                        // the negative offset crops equal margins: a 4200-wide rotated image on a
                        // 3200-wide canvas is drawn at x = -500.
                        canvas.drawBitmap(bitmap, (float) ((maxWidth - srcWidth) / 2d), (float) ((maxHeight - srcHeight) / 2d), paint);
                        matrix.reset();
                        // EXIF rotation and mirroring come only after the crop; when neither
                        // applies, the cropped canvas is used directly.
                        if (orientation > 0) {
                            matrix.setRotate(orientation);
                            if (isMirror) {
                                matrix.postScale(-1, 1);
                            }
                            bitmap = Bitmap.createBitmap(blankBitmap, 0, 0, blankBitmap.getWidth(), blankBitmap.getHeight(), matrix, false);
                        } else if (isMirror) {
                            matrix.setScale(-1, 1);
                            bitmap = Bitmap.createBitmap(blankBitmap, 0, 0, blankBitmap.getWidth(), blankBitmap.getHeight(), matrix, false);
                        } else {
                            bitmap = blankBitmap;
                        }
                        // In this straightened path the watermark is dropped, so neither the stamp
                        // below nor the later save receives it.
                        watermark = null;
                    } else {
                        // Without level data, EXIF rotation and mirroring are applied to the
                        // filtered bitmap in one pass.
                        matrix.setRotate(orientation);
                        if (isMirror) {
                            matrix.postScale(-1, 1);
                        }
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, matrix, false);
                    }
                    if (needStamp) {
                        bitmap = StampUtils.drawStamp(bitmap,0, currentTimeMillis, locationText, isWriteLocation, isWriteDate, watermark, customText);
                    }
                }
                Bitmap preview = bitmap;
                runOnUiThread(() -> {
                    mScaleSrcBitmap = preview;
                    mReviewView.setImageBitmap(preview);
                });
            });

            // Taps on root_view toggle the system bars through updateSystemUI.
            findViewById(R.id.save_btn).setOnClickListener(this);
            findViewById(R.id.return_btn).setOnClickListener(this);
            findViewById(R.id.share_btn).setOnClickListener(this);
            findViewById(R.id.root_view).setOnClickListener(this);
            changeNavigationBarColor(Color.BLACK, false);
        }
    }

    /**
     * Capture time given both to the stamp and to PictureSaver, so both use the same moment.
     */
    private long currentTimeMillis;
    /**
     * EXIF data read from the original bytes; it stays null for collages and is handed to
     * PictureSaver.
     */
    private DataWriter exif;
    /**
     * EXIF rotation in degrees, tested against 90 and 270 during straightening; it stays 0 for
     * collages.
     */
    private int orientation;
    private int colorTemperatureProgress;
    private AutoLevelClipData autoLevelClipData;
    private Bitmap watermark;
    private int picWidth;
    private int picHeight;
    private SavePictureData savePictureData;
    private ImageFilter gpuImageFilter;
    private GPUImage gpuImage;
    private boolean isMirror;
    private boolean isCollage;
    private float blurCenterX;
    private float blurCenterY;
    private float blurRadius;
    private int vignetteProgress;
    /**
     * Original JPEG bytes: the preview is decoded from them at reduced size, while saving passes
     * the full bytes.
     */
    private byte[] bitmapData;
    /**
     * Final preview bitmap; share inserts it into MediaStore as it is.
     */
    private Bitmap mScaleSrcBitmap;


    /**
     * Request code for the storage permission asked for on save, checked again in onActivityResult
     * and in the permission callbacks.
     */
    public final static int REQUEST_CODE_FOR_STORAGE_SAVE = 1;

    @Override
    protected void onResume() {
        super.onResume();
        // With HD preview on, screen brightness is set through StampUtils each time the screen
        // resumes.
        if (CameraPrefs.getInstance().isHdPreview()) {
            StampUtils.setScreenBrightness(this, true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // bindView ends the activity when BITMAP_DATA holds no bytes, so the bytes are put back
        // for a recreated instance; the watermark and filter are not stored again.
        ObjectStore.put(BITMAP_DATA, bitmapData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                AndroidUtil.end(this);
                break;
            case R.id.save_btn:
                // From Android R on, the save goes ahead with no storage check. Earlier versions
                // save only when STORAGE_PERMISSION is held; otherwise they request it and
                // continue in onPermissionsGranted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || PermissionUtil.hasPermissions(this, STORAGE_PERMISSION)) {
                    savePicture();
                } else {
                    PermissionUtil.requestPermissions(new PermissionRequest.Builder(this, REQUEST_CODE_FOR_STORAGE_SAVE, STORAGE_PERMISSION)
                            .setGuideDialog(new PermissionGuideDialogProvider(2, false)).build());
                }
                break;
            case R.id.share_btn:
                if (mScaleSrcBitmap != null) {
                    // Inserts the shown preview, not the full-size bytes, into MediaStore under a
                    // millisecond-time name, so each share tap adds a new image. A null or empty
                    // result skips the share sheet.
                    String path = MediaStore.Images.Media.insertImage(getContentResolver(), mScaleSrcBitmap, System.currentTimeMillis() + ".jpg", "image");
                    if (!TextUtils.isEmpty(path)) {
                        Uri uri = Uri.parse(path);
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/*");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(sendIntent, getString(R.string.main_share)));
                    }
                }
                break;
            case R.id.root_view:
                updateSystemUI();
                break;
        }
    }

    private void savePicture() {
        // Taps are ignored before the preview is ready and while a save is in flight. isSaving is
        // cleared when the save ends, so a failed save can be tapped again.
        if (mScaleSrcBitmap == null || isSaving) {
            return;
        }
        isSaving = true;
        ExecutorHelper.executeBurst(() -> {
            // The stamp flag is kept for normal pictures and cleared for collages before the data
            // goes to PictureSaver.
            boolean enableWatermark = !isCollage && isMirror;
            savePictureData.setStampEnabled(enableWatermark);
            // PictureSaver works from the original bytes, EXIF, orientation and GPUImage rather
            // than the preview bitmap. An empty name counts as a failed save, and the screen stays
            // open.
            String name = PictureSaver.savePicture(bitmapData, exif, orientation, gpuImage, savePictureData, currentTimeMillis, watermark);
            if (!TextUtils.isEmpty(name)) {
                runOnUiThread(() -> {
                    Intent intent = new Intent();
                    intent.putExtra("path", name);
                    setResult(Activity.RESULT_OK, intent);
                    AndroidUtil.end(this);
                    isSaving = false;
                });
            } else {
                runOnUiThread(() -> isSaving = false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with the storage request code that finds the permission held starts a gallery
        // sync only; it does not save the picture.
        if (requestCode == REQUEST_CODE_FOR_STORAGE_SAVE && PermissionUtil.hasPermissions(this, BaseActivity.STORAGE_PERMISSION)) {
            SourceSyncManager.getInstance().startSync();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        if (requestCode == REQUEST_CODE_FOR_STORAGE_SAVE) {
            // If hasSelectedPermission() is true, a sync starts and no dialog is shown; otherwise
            // a settings dialog is built with the same request code.
            if (hasSelectedPermission()) {
                SourceSyncManager.getInstance().startSync();
                return;
            }
            new SettingsDialog.Builder(this).setGuide(new PermissionGuideDialogProvider(2, false))
                    .setRequestCode(requestCode).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Grants are checked again against the whole STORAGE_PERMISSION set, and a partial grant
        // is handled as a denial.
        if (!PermissionUtil.hasPermissions(this, BaseActivity.STORAGE_PERMISSION)) {
            onPermissionsDenied(requestCode, list);
        } else {
            if (requestCode == REQUEST_CODE_FOR_STORAGE_SAVE) {
                // The save runs later through TaskDispatcher instead of inline, and savePicture's
                // own guards still apply.
                TaskDispatcher.getInstance().post(() -> savePicture());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to PermissionUtil, with this activity as the callback.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Starts false, so the first updateSystemUI call, made in bindView, hides the bars.
     */
    boolean isHidden = false;
    private int systemUiVisibility;

    /**
     * Switches between immersive full screen and the flags captured in bindView. Sticky immersive
     * lets a swipe show the bars for a moment without changing isHidden.
     */
    public void updateSystemUI() {
        if (isHidden) {
            isHidden = false;
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        } else {
            isHidden = true;
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            );
        }
    }
}
