/*
 * Shows a details screen for one or more media items that openDetailActivity hands over through
 * ObjectStore under "preview_detail". bindView reads the list back and closes the screen if it is
 * null or empty; otherwise init fills the layout. For several items init shows only their count
 * and summed size. For one item it builds file info, EXIF camera settings, device make and model,
 * path and location, and hides each section that has no data. A downward fling of at least a fifth
 * of the screen height closes the screen, and finish plays the same transition pair used on
 * opening.
 */
package com.prisario.gallery.activity;

import app.gallery.util2.MetadataUtils;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.AbsoluteSizeSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.FileUtil;
import com.mirezo.library.ObjectStore;
import com.mirezo.library.ScreenUtils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.List;


import photo.hd.video.beauty.camera.R;

import app.gallery.util2.DateRanges;

public class DetailActivity extends BaseGalleryActivity implements View.OnClickListener {

    /**
     * Set once in bindView, where it shows the main_exif string.
     */
    public TextView mTitleView;
    /**
     * Receives every touch from dispatchTouchEvent, so a fling is seen even when it starts over a
     * child view.
     */
    public GestureDetector mGestureDetector;

    /**
     * Needs at least one element, because the single-item branch reads data.get(0); bindView
     * checks this first. Any exception thrown anywhere below is caught at the end and only
     * printed, so the views already filled stay as they are.
     */
    private void init(List<ImageEntity> data) {
        try {
            if (data.size() > 1) {
                findViewById(R.id.multiple_image_layout).setVisibility(View.VISIBLE);
                // Summed as a long so large collections cannot overflow; for example, 1,500,000
                // and 2,500,000 bytes give 4,000,000, which Formatter turns into a readable size
                // that is then upper-cased.
                long total_size = 0;
                for (ImageEntity entity : data) {
                    total_size += entity.getSize();
                }
                String total_size_result = Formatter.formatFileSize(this, total_size).toUpperCase();

                ((TextView) findViewById(R.id.selected_count)).setText(getString(R.string.select_items, data.size()));
                ((TextView) findViewById(R.id.selected_size)).setText(total_size_result);
            } else {
                findViewById(R.id.single_image_layout).setVisibility(View.VISIBLE);
                ImageEntity entity = data.get(0);
                String file_size = Formatter.formatFileSize(this, entity.getSize()).toUpperCase();
                String data_path = entity.getData();
                // Uses the configuration locale so month and digit forms follow the device
                // language; Format.format accepts either a Date or a millisecond Number.
                Format format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", getResources().getConfiguration().locale);
                ((TextView) findViewById(R.id.item_info_time)).setText(format.format(entity.getDateTaken()));

                // The text becomes the name, a newline, an extra newline that gets a small size
                // span, and then the size line, which gives a tight gap between the two lines.
                StringBuilder fileInfo = new StringBuilder();
                fileInfo.append(FileUtil.getFileName(data_path)).append("\n");
                // For example, "a.jpg\n" has length 6, so index 6 is the second newline that the
                // span shrinks.
                int fileInfoSmallStart = fileInfo.length();
                fileInfo.append("\n").append(file_size);
                // Stored dimensions are used when either one is non-zero; otherwise only images
                // fall back to reading the file header.
                if (entity.getWidth() != 0 || entity.getHeight() != 0) {
                    fileInfo.append("   ").append(entity.getWidth()).append("x").append(entity.getHeight());
                } else {
                    if (entity.isImage()) {
                        BitmapFactory.Options singlesizeoptions = new BitmapFactory.Options();
                        // With inJustDecodeBounds, decodeFile fills only outWidth and outHeight
                        // and allocates no pixels.
                        singlesizeoptions.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(data_path, singlesizeoptions);
                        fileInfo.append("   ").append(singlesizeoptions.outWidth).append("x").append(singlesizeoptions.outHeight);
                    }
                }
                long duration = entity.getDuration();
                // A zero duration is left out, so no duration text is added in that case.
                if (duration != 0) {
                    fileInfo.append("   ").append(DateRanges.formatDuration(duration));
                }
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtil.dp2px(this, 8.0F));
                SpannableString spannableString = new SpannableString(fileInfo.toString().trim());
                // The span covers only the one newline character at fileInfoSmallStart.
                spannableString.setSpan(absoluteSizeSpan, fileInfoSmallStart, fileInfoSmallStart + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) findViewById(R.id.item_info_file_info)).setText(spannableString);

                // The androidx reader is used for camera settings. If construction fails, the
                // value stays null and the else branch hides both the EXIF section and the device
                // section.
                androidx.exifinterface.media.ExifInterface exifInterface = null;
                try {
                    exifInterface = new androidx.exifinterface.media.ExifInterface(data_path);
                } catch (Exception ignored) {}

                if (exifInterface != null) {
                    // The same builder is reused for the EXIF text, so it is cleared first; the
                    // size span object is reused later too.
                    fileInfo.delete(0, fileInfo.length());
                    String xPixels = exifInterface.getAttribute("XResolution");
                    String yPixels = exifInterface.getAttribute("YResolution");
                    String resolutionUnit = exifInterface.getAttribute("ResolutionUnit");
                    if (xPixels != null && yPixels != null) {

                        // Rational values keep only their numerator, so "72/1" becomes "72".
                        if (xPixels.contains("/")) {
                            xPixels = xPixels.substring(0, xPixels.indexOf("/"));
                        }
                        if (yPixels.contains("/")) {
                            yPixels = yPixels.substring(0, yPixels.indexOf("/"));
                        }
                        // In EXIF, ResolutionUnit "2" means inches, so those values get a ppi
                        // suffix: 72 and 72 give "72ppi", and 300 and 72 give "300ppi * 72ppi".
                        // With other units, equal values show one bare number and different values
                        // show "300 * 72".
                        if (!"2".equals(resolutionUnit)) {
                            if (!xPixels.equals(yPixels)) {
                                xPixels += (" * " + yPixels);
                            }
                        } else {
                            if (xPixels.equals(yPixels)) {
                                xPixels += ("ppi");
                            } else {
                                xPixels += ("ppi" + " * " + yPixels + "ppi");
                            }
                        }
                        fileInfo.append(xPixels);
                    }
                    // -1 marks a missing tag, both here and for ApertureValue and FocalLength
                    // below.
                    double aperture = exifInterface.getAttributeDouble("FNumber", -1d);
                    if (aperture == -1) {
                        // ApertureValue is stored in APEX units, so it is turned into an f-number.
                        double apex = exifInterface.getAttributeDouble("ApertureValue", -1d);
                        if (apex != -1) {
                            // For example, apex 4 gives 2^2 = 4, shown as f/4.0, and apex 2.97
                            // gives about 2.799, which rounds to one decimal as f/2.8.
                            aperture = Math.round(Math.pow(2, apex / 2) * 10) / 10d;
                        }
                    }
                    if (aperture != -1) {
                        if (fileInfo.length() > 0)
                            fileInfo.append("   ");
                        fileInfo.append("f/").append(aperture);
                    }
                    String exposureTime = exifInterface.getAttribute("ExposureTime");
                    if (!TextUtils.isEmpty(exposureTime)) {
                        // ExposureTime holds seconds, so "0.008" gives 1/0.008 = 125 and is shown
                        // as "1/125s". A non-numeric value makes parseFloat throw, and the outer
                        // catch then ends init.
                        int inverse = Math.round(1.0F / Float.parseFloat(exposureTime));
                        if (fileInfo.length() > 0)
                            fileInfo.append("   ");
                        fileInfo.append("1/").append(inverse).append("s");
                    }

                    // Marks the extra newline that separates the first EXIF line (resolution,
                    // aperture, exposure, ISO) from the second (focal length, white balance,
                    // flash); 0 means it has not been placed yet.
                    int exifSmallIndex = 0;

                    String iso = exifInterface.getAttribute("PhotographicSensitivity");
                    if (!TextUtils.isEmpty(iso)) {
                        if (fileInfo.length() > 0)
                            fileInfo.append("   ");
                        fileInfo.append("ISO").append(iso).append("\n");
                        exifSmallIndex = fileInfo.length();
                        fileInfo.append("\n");
                    }

                    // Without ISO the newline pair is still added, so the second group always
                    // starts on its own row.
                    if (exifSmallIndex == 0) {
                        fileInfo.append("\n");
                        exifSmallIndex = fileInfo.length();
                        fileInfo.append("\n");
                    }

                    double focalLength = exifInterface.getAttributeDouble("FocalLength", -1d);
                    if (focalLength != -1) {
                        // No separator is written before this value because it opens the second
                        // line; for example, 4.25 gives "4.25mm".
                        fileInfo.append(focalLength).append("mm");
                    }

                    String whiteBalance = exifInterface.getAttribute("WhiteBalance");
                    if (!TextUtils.isEmpty(whiteBalance)) {
                        if (fileInfo.length() > 0)
                            fileInfo.append("   ");
                        // In EXIF, WhiteBalance "0" means auto; every other value is shown as
                        // manual.
                        fileInfo.append(whiteBalance.equals("0") ? "AWB" : "MWB");
                    }

                    String flash = exifInterface.getAttribute("Flash");
                    if (!TextUtils.isEmpty(flash)) {
                        if (fileInfo.length() > 0)
                            fileInfo.append("   ");

                        // Flash values "1", "9" and "25" are shown as flash on, all others as flash off
                        int value = -1;
                        // 49, 57 and 1603 are the String hash codes of "1", "9" and "25"; the
                        // equals checks reject other strings that share those hashes.
                        switch (flash.hashCode()) {
                            case 49:
                                if (flash.equals("1")) {
                                    value = 0;
                                }
                                break;
                            case 57:
                                if (flash.equals("9")) {
                                    value = 1;
                                }
                                break;
                            case 1603:
                                if (flash.equals("25")) {
                                    value = 2;
                                }
                                break;
                        }

                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                                fileInfo.append(getString(R.string.detail_flash_on));
                                break;
                            default:
                                fileInfo.append(getString(R.string.detail_flash_off));
                                break;
                        }
                    }

                    TextView exifView = findViewById(R.id.item_info_exif_data);
                    // Trimming removes the trailing newlines left when the second line is empty.
                    String value = fileInfo.toString().trim();
                    // The whole EXIF section is hidden when no tag produced any text.
                    if (TextUtils.isEmpty(value)) {
                        findViewById(R.id.item_exif).setVisibility(View.GONE);
                    } else {
                        if (exifSmallIndex == 0) {
                            exifView.setText(value);
                        } else {
                            // If trimming shortened the text so that exifSmallIndex falls past its
                            // end, setSpan throws and the plain text is shown. For example,
                            // "ISO100\n\n" trims to length 6 while the index is 7.
                            try {
                                spannableString = new SpannableString(value);
                                spannableString.setSpan(absoluteSizeSpan, exifSmallIndex, exifSmallIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                exifView.setText(spannableString);
                            } catch (Exception ignore) {
                                exifView.setText(value);
                            }
                        }
                    }
                    String model = exifInterface.getAttribute("Model");
                    String make = exifInterface.getAttribute("Make");
                    // Make comes before model, separated by a space, and both are appended to
                    // whatever the view already holds.
                    if (TextUtils.isEmpty(model) && TextUtils.isEmpty(make)) {
                        findViewById(R.id.item_device_model).setVisibility(View.GONE);
                    } else {
                        TextView exifDeviceView = findViewById(R.id.item_info_device);
                        if (!TextUtils.isEmpty(make)) {
                            exifDeviceView.append(make);
                            exifDeviceView.append(" ");
                        }
                        if (!TextUtils.isEmpty(model)) {
                            exifDeviceView.append(model);
                        }
                    }
                } else {
                    findViewById(R.id.item_exif).setVisibility(View.GONE);
                    findViewById(R.id.item_device_model).setVisibility(View.GONE);
                }
                ((TextView) findViewById(R.id.item_info_path)).setText(data_path);
                TextView locationView = findViewById(R.id.item_info_location);


                String address = entity.getFullAddress();
                // A stored address is preferred unless it is empty or equals the "unknow_address"
                // marker.
                if (!TextUtils.isEmpty(address) && !address.equals("unknow_address")) {
                    locationView.setText(entity.getFullAddress());
                } else {
                    try {
                        double latitude = entity.getLatitude();
                        double longitude = entity.getLongitude();
                        // A zero in either coordinate counts as missing, which moves on to reading
                        // the file itself.
                        if (latitude != 0 && longitude != 0) {
                            locationView.setText(latitude + ", " + longitude);
                        } else if (entity.isImage()) {
                            // For images, the platform ExifInterface supplies GPS rationals, and
                            // parseGpsCoordinate combines each one with its reference tag; a zero
                            // result hides the row.
                            ExifInterface exif = new ExifInterface(data_path);
                            String LATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                            String LONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                            if (!TextUtils.isEmpty(LATITUDE) && !TextUtils.isEmpty(LONGITUDE)) {
                                float lat = MetadataUtils.parseGpsCoordinate(exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF), LATITUDE);
                                float lon = MetadataUtils.parseGpsCoordinate(exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF), LONGITUDE);
                                if (lat != 0 && lon != 0) {
                                    locationView.setText(lat + ", " + lon);
                                } else {
                                    findViewById(R.id.item_location).setVisibility(View.GONE);
                                }
                            } else {
                                findViewById(R.id.item_location).setVisibility(View.GONE);
                            }
                        } else {
                            // Videos are read with MediaMetadataRetriever; release in finally
                            // frees it even when setDataSource fails.
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            String location_str = "";
                            try {
                                retriever.setDataSource(entity.getData());
                                location_str = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            } finally {
                                retriever.release();
                            }

                            // Split the location string at the sign that starts the longitude
                            String slat = null;
                            String slon = null;
                            char[] chars = location_str.toCharArray();
                            for (int i = 0; i < chars.length; i++) {
                                // The search starts after index 0 so the latitude's own leading
                                // sign is not taken as the split point. For example,
                                // "+37.4219-122.0840/" splits into "+37.4219" and "-122.0840/",
                                // which become "37.4219" and "-122.0840".
                                if ((chars[i] == '+' || chars[i] == '-') && i > 0) {
                                    slat = location_str.substring(0, i);
                                    slon = location_str.substring(i, chars.length);
                                    break;
                                }
                            }
                            // Stripping everything except digits, dots and minus signs keeps
                            // southern and western coordinates negative.
                            slat = slat.replaceAll("[^0-9.-]+", "");
                            slon = slon.replaceAll("[^0-9.-]+", "");
                            if (!TextUtils.isEmpty(slat) && !TextUtils.isEmpty(slon)) {
                                locationView.setText(slat.concat(", ").concat(slon));
                            } else {
                                findViewById(R.id.item_location).setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        try {
                            // Any failure while finding a location hides the location row.
                            findViewById(R.id.item_location).setVisibility(View.GONE);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openDetailActivity(BaseActivity activity, List<ImageEntity> entities) {
        Intent intent = new Intent(activity, DetailActivity.class);
        // The list travels through ObjectStore rather than as an Intent extra; bindView reads it
        // back under the same key.
        ObjectStore.put("preview_detail", entities);
        activity.startActivity(intent);
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        super.bindView(contentView, savedInstanceState);
        // The opening transition is set right after the content is bound.
        overridePendingTransition(R.anim.anim_details_in, R.anim.anim_details_out);
        findViewById(R.id.back).setOnClickListener(this);
        mTitleView = findViewById(R.id.title_name);
        mTitleView.setText(R.string.main_exif);
        // The cast is unchecked. A null or empty list ends the screen before init, which needs one
        // element.
        List<ImageEntity> data = (List<ImageEntity>) ObjectStore.get("preview_detail", false);
        if (data == null || data.isEmpty()) {
            finish();
            return;
        }
        init(data);
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e2 != null && e1 != null) {
                    // Only downward flings count, because upward ones give a negative difference.
                    // On a 2000 px screen the finger must travel at least 400 px.
                    if (Math.round(e2.getRawY() - e1.getRawY()) >= ScreenUtils.getScreenHeight(DetailActivity.this) * 0.2) {
                        finish();
                    }
                }
                // Returning false leaves the event unconsumed.
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        // The detector only observes the event; super still dispatches it, so clicks and scrolling
        // keep working.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing transition uses the same animation pair as the
        // opening.
        overridePendingTransition(R.anim.anim_details_in, R.anim.anim_details_out);
    }

    @Override
    public void onClick(View v) {
        // Only the back view is registered with this listener.
        if (v.getId() == R.id.back) {
            AndroidUtil.end(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }
}
