/*
 * Lists the sizes reported for one camera, taking the front or back list from the capabilities. It
 * groups them by aspect ratio and shows them as labelled rows such as "16:9 1920x1080 (2MP)". Rows
 * run in the group order other, 16:9, 4:3, square, with the tallest height first in each group.
 * supportPhotoSize keeps the same order as items, so a clicked row's index picks the Size saved
 * for that camera. When no sizes are reported, the constructor returns early and no dialog
 * appears.
 */
package com.prisario.camerapro.dialog;

import android.content.Context;
import android.util.Size;
import android.view.View;

import com.prisario.camera.view.textview.SettingTextView;
import com.mirezo.library.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.camera.CameraPrefs;
import app.camera.info.CameraCapabilities;
import app.camera.info.CameraManager;
import app.locale.LanguageHelper;

import photo.hd.video.beauty.camera.R;

/**
 * 照片尺寸设置
 */

public class PhotoSizeDialog extends BottomAlertDialogBuilder {

    private final String cameraId;
    /**
     * Runs in parallel to items: entry i is the size shown in row i.
     */
    private List<Size> supportPhotoSize;

    //sort by size height, descending
    private Comparator comparator = new Comparator() {

        // Returns a negative value when lhs is taller, so taller sizes sort first. Equal heights
        // keep their order, because Collections.sort is stable.
        public int compareSizes(Size lhs, Size rhs) {
            return (rhs.getHeight() - lhs.getHeight());
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareSizes((Size) o1, (Size) o2);
        }
    };

    public PhotoSizeDialog(Context context, CameraCapabilities cameraCapabilities, String cameraId, SelectorListener selectorListener) {
        super(context);
        this.selectorListener = selectorListener;
        this.cameraId = cameraId;

        //获取相机照片可支持的尺寸
        ArrayList<Size> supportSizes = cameraId.equals(CameraManager.getInstance().getFrontCameraId())
                ? cameraCapabilities.frontPreviewSizes : cameraCapabilities.backPreviewSizes;
        // With no sizes, items stays null and show() is never called.
        if (CollectionUtil.isEmpty(supportSizes)) {
            return;
        }
        supportPhotoSize = new ArrayList<>();
        ArrayList<Size> otherSizes = new ArrayList<>();
        ArrayList<Size> sizes16to9 = new ArrayList<>();
        ArrayList<Size> sizes4to3 = new ArrayList<>();
        ArrayList<Size> squareSizes = new ArrayList<>();
        for (Size size : supportSizes) {
            float w = (float) size.getWidth();
            float h = (float) size.getHeight();
            // This is an exact float comparison. Only sizes whose width/height reduces to exactly
            // 16/9, 4/3 or 1 join those groups; for example, 1920x1080 is 16:9, while 2400x1080
            // goes to other.
            if (w / h == 16.0F / 9f) {
                sizes16to9.add(size);
            } else if (w / h == 4.0f / 3.0f) {
                sizes4to3.add(size);
            } else if (w / h == 1.0f) {
                squareSizes.add(size);
            } else {
                otherSizes.add(size);
            }
        }
        if (!otherSizes.isEmpty()) {
            Collections.sort(otherSizes, this.comparator);
        }
        if (!sizes16to9.isEmpty()) {
            Collections.sort(sizes16to9, this.comparator);
        }
        if (!sizes4to3.isEmpty()) {
            Collections.sort(sizes4to3, this.comparator);
        }
        if (!squareSizes.isEmpty()) {
            Collections.sort(squareSizes, this.comparator);
        }
        // Other ratios come first, followed by 16:9, 4:3 and square.
        supportPhotoSize.addAll(otherSizes);
        supportPhotoSize.addAll(sizes16to9);
        supportPhotoSize.addAll(sizes4to3);
        supportPhotoSize.addAll(squareSizes);

        items = new CharSequence[supportPhotoSize.size()];
        // If the stored size matches no row, checkItem keeps its default of 0.
        Size currentSize = CameraPrefs.getInstance().getPhotoSize(cameraId, false);

        for (int i = 0; i < items.length; i++) {
            Size size = supportPhotoSize.get(i);
            items[i] = getResolutionDisplayString(size);
            if (size.getWidth() == currentSize.getWidth() && size.getHeight() == currentSize.getHeight()) {
                checkItem = i;
            }
        }
        setTitle(R.string.setting_picture_size_primary_text).show();
    }

    private static String formatFloatToString(float value) {
        int iValue = (int) value;
        if (iValue != 0) {
            // Values close to a whole number round to it: 2.07 gives "2" and 7.99 gives "8".
            // Values below 1 always keep one decimal; for example, 0.92 gives "0.9".
            if (value - ((float) iValue) < 0.1d) {
                return Integer.toString(iValue);
            }
            if (value - ((float) iValue) > 0.9d) {
                return Integer.toString(iValue + 1);
            }
        }
        // Uses the app's current locale, so the decimal separator may be a comma.
        return String.format(LanguageHelper.getCurrentLocale(), "%.1f", value);
    }

    private static String getAspectRatio(int width, int height) {
        float ratio = (float) width / (float) height;
        if (ratio == 1.0f) {
            return "1:1 ";
        }
        if (ratio == 4.0f / 3.0f) {
            return "4:3 ";
        }
        // Uses the same exact-ratio test as the grouping, so every size in the other group is
        // labelled "Full". Each label ends with a space that separates it from the dimensions.
        return ratio == 16.0f / 9.0f ? "16:9 " : "Full ";
    }

    public static String getResolutionDisplayString(Size size) {
        int width = size.getWidth();
        int height = size.getHeight();
        // Megapixels are width × height divided by one million, so 4000x3000 becomes "4:3
        // 4000x3000 (12MP)".
        return getAspectRatio(width, height) + width + "x" + height + " (" + formatFloatToString(((float) (width * height)) / 1000000.0f) + "MP)";
    }

    public static void showDialog(Context context, CameraCapabilities cameraCapabilities, String cameraId, final SettingTextView settingTextView) {
        new PhotoSizeDialog(context, cameraCapabilities, cameraId, new SelectorListener() {
            @Override
            public void onSelected(CharSequence item) {
                settingTextView.setSummaryText(item.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ignores ids past the end of the list.
        if (id < items.length) {
            Size size = supportPhotoSize.get(id);
            CameraPrefs.getInstance().savePhotoSize(size.getWidth(), size.getHeight(), cameraId, false);
            if (selectorListener != null) {
                selectorListener.onSelected(items[id]);
            }
            dialog.dismiss();
        }
    }
}
