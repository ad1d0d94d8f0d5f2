package app.gallery.util2;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.prisario.gallery.entity.ImageEntity;
import com.mirezo.library.Logger;

import java.util.Date;

public abstract class MetadataUtils {

    /**
     * Keeps the earliest timestamp: the EXIF time replaces dateTaken only when it is earlier and
     * later than 1e12 ms, which rules out zero and other very small parse results.
     */
    public static void readDateTime(ImageEntity imageEntity, ExifInterface exifInterface, DateLabelFormatter formatter) {
        try {
            String dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            if (!TextUtils.isEmpty(dateTime)) {
                Date date = null;
                // Strings longer than 20 characters are tried with the precise parser first, and
                // the plain EXIF format is used as the fallback.
                if (dateTime.length() > 20) {
                    date = formatter.parsePreciseTime(dateTime);
                }
                if (date == null) {
                    date = formatter.parseExifTime(dateTime);
                }
                if (date != null) {
                    long time = date.getTime();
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
            exifInterface.getLatLong(latLong);
            float latitude = latLong[0];
            // A zero in either coordinate is treated as no location and stored as the -360 marker,
            // which lies outside every valid latitude and longitude.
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

    /**
     * Only a positive, parseable duration is stored; otherwise the entity keeps its previous
     * value.
     */
    public static void readVideoDuration(ImageEntity imageEntity, MediaMetadataRetriever mediaMetadataRetriever) {
        try {
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                long durationMs = Long.parseLong(duration);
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
                    // Starting at i > 0 skips the leading sign of the latitude. For
                    // "+37.42-122.08/" the split is at index 6, giving "+37.42" and "-122.08/".
                    if ((charArray[i] == '+' || charArray[i] == '-') && i > 0) {
                        latitudePart = metadata.substring(0, i);
                        longitudePart = metadata.substring(i, charArray.length);
                        break;
                    }
                }
                if (latitudePart != null) {
                    // Stripping everything except digits and dots also drops the minus sign, so
                    // stored values are never negative; "-122.08/" becomes 122.08.
                    String latitudeDigits = latitudePart.replaceAll("[^0-9.]+", "");
                    String longitudeDigits = longitudePart.replaceAll("[^0-9.]+", "");
                    imageEntity.setLatitude(Double.parseDouble(latitudeDigits));
                    imageEntity.setLongitude(Double.parseDouble(longitudeDigits));
                    return;
                }
            }
            imageEntity.setLatitude(-360.0d);
            imageEntity.setLongitude(-360.0d);
        } catch (Exception e) {
            imageEntity.setLatitude(-360.0d);
            imageEntity.setLongitude(-360.0d);
            Logger.error("FileInfoUtils", e);
        }
    }
}
