/*
 * Lists the video sizes supported by the front or back camera, whichever the given id matches, and
 * marks the saved size as checked. On a click it saves the chosen size for that camera and passes
 * its label to the listener. If the capabilities have no list for that side, nothing is shown.
 * showDialog wires the listener to a setting's summary text.
 */
package com.prisario.camerapro.dialog;

import android.content.Context;
import android.util.Size;
import android.view.View;

import com.prisario.camera.view.textview.SettingTextView;
import com.prisario.camerapro.module.CameraModuleType;

import app.camera.info.CameraCapabilities;
import app.camera.info.CameraManager;
import app.camera.info.CameraUtils;

import app.camera.CameraPrefs;

import java.util.List;

import photo.hd.video.beauty.camera.R;

public class VideoResolutionDialog extends BottomAlertDialogBuilder {

    private List<Size> videoSizes;
    /**
     * Camera whose size is read and saved.
     */
    private final String cameraId;

    public VideoResolutionDialog(Context context, CameraCapabilities cameraCapabilities, String cameraId,
            SelectorListener selectorListener) {
        super(context);
        this.selectorListener = selectorListener;
        this.cameraId = cameraId;
        // This is true when the given id is the front camera, whose size list is then used.
        boolean currentFrontCamera = cameraId.equals(CameraManager.getInstance().getFrontCameraId());
        Size selectedVideoSize = CameraPrefs.getInstance().getVideoSize(cameraId);
        if (CameraModuleType.TIME_LAPSE.name().equals(CameraPrefs.getInstance().getModuleName())) {
            videoSizes = currentFrontCamera ? cameraCapabilities.frontVideoSizes : cameraCapabilities.backVideoSizes;
            // In time-lapse mode, a saved size missing from the list is replaced, for marking
            // only, by the first listed size.
            if (null != videoSizes && !videoSizes.contains(selectedVideoSize)) {
                selectedVideoSize = videoSizes.get(0);
            }
        } else {
            // In other modes, the video-size lists are offered as well.
            videoSizes = currentFrontCamera ? cameraCapabilities.frontVideoSizes : cameraCapabilities.backVideoSizes;
        }
        if (null != videoSizes) {
            items = new CharSequence[videoSizes.size()];
            for (int i = 0; i < items.length; i++) {
                Size size = videoSizes.get(i);
                items[i] = CameraUtils.getSizeLabel(size);
                // Sizes match by width and height; with no match, checkItem keeps its inherited
                // value.
                if (size.getWidth() == selectedVideoSize.getWidth() && size.getHeight() == selectedVideoSize.getHeight()) {
                    checkItem = i;
                }
            }
            setTitle(R.string.setting_video_size).show();
        }
    }

    public static void showDialog(Context context, CameraCapabilities cameraCapabilities, String cameraId,
            SettingTextView textView) {
        new VideoResolutionDialog(context, cameraCapabilities, cameraId, new SelectorListener() {
            @Override
            public void onSelected(CharSequence text) {
                textView.setSummaryText(text.toString());
            }
        });
    }

    @Override
    public void onClick(View view) {
        int which = view.getId();
        // The view id serves as the item index; ids at or past the item count are ignored.
        if (which < items.length) {
            Size selectedVideoSize = videoSizes.get(which);
            // Saved under this dialog's camera id, so each camera keeps its own size.
            CameraPrefs.getInstance().saveVideoSize(selectedVideoSize.getWidth(), selectedVideoSize.getHeight(), cameraId);
            if (null != selectorListener) {
                selectorListener.onSelected(items[which]);
            }
            dialog.dismiss();
        }
    }
}
