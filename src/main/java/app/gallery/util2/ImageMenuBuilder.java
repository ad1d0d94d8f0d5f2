/*
 * Fills a popup-menu list for one photo or video in a fixed order. Rotate is added only for
 * photos, the EXIF entry only for non-photos, and wallpaper and print only for photos that aren't
 * SVG. Whether "show on map" appears depends on location data read from the file.
 */
package app.gallery.util2;

import android.media.ExifInterface;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;

import java.io.IOException;
import java.util.List;


import photo.hd.video.beauty.camera.R;

import gallery.menu.PopupMenuItem;

public abstract class ImageMenuBuilder {
    public static void buildMenu(List list, ImageEntity entity) {
        boolean isPhoto = entity.isImage();
        if (!isPhoto) {
            list.add(PopupMenuItem.ofTitleRes(R.string.main_exif));
        }
        list.add(PopupMenuItem.ofTitleRes(R.string.main_rename));
        if (isPhoto) {
            list.add(PopupMenuItem.ofChecked(R.string.main_rotate));
        }
        list.add(PopupMenuItem.ofTitleRes(R.string.copy_to));
        list.add(PopupMenuItem.ofTitleRes(R.string.move_to));
        if (isPhoto && !FileUtils.isSvg(entity)) {
            list.add(PopupMenuItem.ofTitleRes(R.string.set_up_photos));
        }
        list.add(PopupMenuItem.ofTitleRes(R.string.play_slide_show));
        if (isPhoto && !FileUtils.isSvg(entity)) {
            list.add(PopupMenuItem.ofTitleRes(R.string.print));
        }
        try {
            if (isPhoto) {
                // Reads EXIF from the file path; an IOException here skips the map entry, but
                // open-with is still added after the catch.
                ExifInterface exifInterface = new ExifInterface(entity.getData());
                String latitude = exifInterface.getAttribute("GPSLatitude");
                String longitude = exifInterface.getAttribute("GPSLongitude");
                // Both GPS tags must be present and non-empty.
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    list.add(PopupMenuItem.ofTitleRes(R.string.show_on_map));
                }
            } else {
                // null when the video has no location or the file can't be read.
                String API_text = MetadataUtils.extractVideoLocation(entity);
                if (!TextUtils.isEmpty(API_text)) {
                    list.add(PopupMenuItem.ofTitleRes(R.string.show_on_map));
                }
            }
        } catch (IOException ignore) {
        }
        list.add(PopupMenuItem.ofTitleRes(R.string.open_with));
    }
}
