/*
 * Reads capture date, GPS position and duration from EXIF or a MediaMetadataRetriever into a media
 * entity, and opens a map app at an entity's position. The readers log and swallow every
 * exception. Those that read a position store -360 in both coordinates when no position is found
 * or parsing fails, and openMapForEntity tests for that same value.
 */
package app.gallery.util2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.prisario.gallery.entity.ImageEntity;
import com.mirezo.library.Logger;
import com.mirezo.library.ToastUtil;

import photo.hd.video.beauty.camera.R;

import java.util.Date;

public abstract class MetadataUtils {

    public static void readDateTime(ImageEntity imageEntity, ExifInterface exifInterface, DateLabelFormatter formatter) {
        try {
            String dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            if (!TextUtils.isEmpty(dateTime)) {
                Date date = null;
                // Strings longer than 20 characters are tried with the precise parser first; the
                // plain EXIF parser is used when that gives null or the string is shorter.
                if (dateTime.length() > 20) {
                    date = formatter.parsePreciseTime(dateTime);
                }
                if (date == null) {
                    date = formatter.parseExifTime(dateTime);
                }
                if (date != null) {
                    long time = date.getTime();
                    // Only a time above 1000000000000 ms since the epoch and earlier than the
                    // stored date taken replaces it. Example: stored 1,600,000,000,000 and EXIF
                    // 1,500,000,000,000 gives the EXIF value; a later EXIF time is ignored.
                    if (time > 1000000000000L && time < imageEntity.getDateTaken()) {
                        imageEntity.setDateTaken(time);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("FileInfoUtils", e);
        }
    }

    public static void readExifLatLong(ImageEntity imageEntity, ExifInterface exifInterface) {
        try {
            float[] latLong = new float[2];
            // The boolean result is ignored; when no position is found the array keeps its zeros
            // and the check below stores -360.
            exifInterface.getLatLong(latLong);
            float latitude = latLong[0];
            // A zero in either coordinate counts as no position, so a point exactly on the equator
            // or the prime meridian is stored as -360.
            if (latitude == 0.0f || latLong[1] == 0.0f) {
                imageEntity.setLatitude(-360.0d);
                imageEntity.setLongitude(-360.0d);
            } else {
                imageEntity.setLatitude(latitude);
                imageEntity.setLongitude(latLong[1]);
            }
        } catch (Exception e) {
            imageEntity.setLatitude(-360.0d);
            imageEntity.setLongitude(-360.0d);
            Logger.error("FileInfoUtils", e);
        }
    }

    public static void readVideoDuration(ImageEntity imageEntity, MediaMetadataRetriever mediaMetadataRetriever) {
        try {
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                long durationMs = Long.parseLong(duration);
                // A missing or non-positive duration leaves the entity unchanged; a non-numeric
                // string throws and is logged.
                if (durationMs > 0) {
                    imageEntity.setDuration(durationMs);
                }
            }
        } catch (Exception e) {
            Logger.error("FileInfoUtils", e);
        }
    }

    public static void readVideoLocation(ImageEntity imageEntity, MediaMetadataRetriever mediaMetadataRetriever) {
        try {
            String metadata = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
            if (metadata != null) {
                // The location string is split at the first sign after its start: latitude, then longitude.
                char[] charArray = metadata.toCharArray();
                String latitudePart = null;
                String longitudePart = null;
                for (int i = 0; i < charArray.length; i++) {
                    // Example: "+37.4220-122.0841/" skips the '+' at index 0 and splits at the '-'
                    // at index 8, giving "+37.4220" and "-122.0841/".
                    if ((charArray[i] == '+' || charArray[i] == '-') && i > 0) {
                        latitudePart = metadata.substring(0, i);
                        longitudePart = metadata.substring(i, charArray.length);
                        break;
                    }
                }
                if (latitudePart != null) {
                    // Stripping everything except digits, dots and signs keeps the hemisphere;
                    // "-122.08/" becomes -122.08.
                    String latitudeDigits = latitudePart.replaceAll("[^0-9.+-]+", "");
                    String longitudeDigits = longitudePart.replaceAll("[^0-9.+-]+", "");
                    imageEntity.setLatitude(Double.parseDouble(latitudeDigits));
                    imageEntity.setLongitude(Double.parseDouble(longitudeDigits));
                    return;
                }
            }
            // Reached when there is no location or no sign after the first character.
            imageEntity.setLatitude(-360.0d);
            imageEntity.setLongitude(-360.0d);
        } catch (Exception e) {
            imageEntity.setLatitude(-360.0d);
            imageEntity.setLongitude(-360.0d);
            Logger.error("FileInfoUtils", e);
        }
    }

    /**
     * An EXIF coordinate written as degrees, minutes and seconds ("31/1,13/1,5800/100") in
     * decimal degrees, negative for the southern ("S") and western ("W") references; 0 when it
     * can't be read.
     */
    public static float parseGpsCoordinate(String ref, String value) {
        try {
            // Each of up to three parts may be a fraction "a/b" or a plain number, added with
            // divisors 1, 60 and 3600. Example: "31/1,13/1,5800/100" gives 31 + 13/60 + 58/3600 ≈
            // 31.2328.
            String[] parts = value.split(",", 3);
            float degrees = 0;
            float unit = 1;
            for (String part : parts) {
                int slash = part.indexOf('/');
                float number = slash < 0 ? Float.parseFloat(part.trim())
                        : Float.parseFloat(part.substring(0, slash).trim()) / Float.parseFloat(part.substring(slash + 1).trim());
                degrees += number / unit;
                unit *= 60;
            }
            // A zero denominator gives infinity or NaN, and 0 comes back instead.
            if (Float.isNaN(degrees) || Float.isInfinite(degrees)) {
                return 0;
            }
            // Any other reference, including null, keeps the value positive.
            return "S".equals(ref) || "W".equals(ref) ? -degrees : degrees;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The ISO 6709 location a video file carries (e.g. "+37.4220-122.0841/"), or null.
     */
    public static String extractVideoLocation(ImageEntity imageEntity) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Throws for a path the retriever can't open, and that case returns null.
            retriever.setDataSource(imageEntity.getData());
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
        } catch (Exception e) {
            Logger.error("FileInfoUtils", e);
            return null;
        } finally {
            try {
                // Runs on every path, including after the return, and a failed release is ignored.
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Opens a map app at the place a photo (EXIF) or video (location metadata) was taken; a toast
     * tells when it has no place or no app shows maps.
     */
    public static void openMapForEntity(ImageEntity imageEntity, Activity activity) {
        double latitude = -360.0d;
        double longitude = -360.0d;
        if (imageEntity.isImage()) {
            try {
                float[] latLong = new float[2];
                // getLatLong's result is checked here, so a photo without GPS keeps -360.
                if (new ExifInterface(imageEntity.getData()).getLatLong(latLong)) {
                    latitude = latLong[0];
                    longitude = latLong[1];
                }
            } catch (Exception e) {
                Logger.error("FileInfoUtils", e);
            }
        } else {
            String location = extractVideoLocation(imageEntity);
            // The longitude starts at the first sign after the latitude's own.
            int split = -1;
            // Starts at index 1 so the latitude's own sign isn't taken; split stays -1 for a null
            // location or one with no later sign.
            for (int i = 1; location != null && i < location.length(); i++) {
                char c = location.charAt(i);
                if (c == '+' || c == '-') {
                    split = i;
                    break;
                }
            }
            if (split > 0) {
                try {
                    // The latitude part is parsed as it is, and only the longitude has trailing
                    // characters such as "/" stripped; a parse failure keeps -360 and leads to the
                    // toast.
                    latitude = Double.parseDouble(location.substring(0, split));
                    longitude = Double.parseDouble(location.substring(split).replaceAll("[^0-9.+-]+", ""));
                } catch (NumberFormatException e) {
                    Logger.error("FileInfoUtils", e);
                }
            }
        }
        if (latitude == -360.0d || longitude == -360.0d) {
            ToastUtil.showShortToast(activity, R.string.open_failed);
            return;
        }
        String point = latitude + "," + longitude;
        // Example: 37.422 and -122.0841 give "geo:37.422,-122.0841?q=37.422,-122.0841".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Thrown when no installed app handles the geo URI.
            ToastUtil.showShortToast(activity, R.string.open_failed);
        }
    }
}
