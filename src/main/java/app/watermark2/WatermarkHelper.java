/*
 * Runs the watermark configuration check and shows the update dialog at most once per process.
 * checkUpdate submits an XML-and-JSON request whose callback opens the dialog on an update, then
 * passes the result on; cancelRequests uses the same per-activity tag.
 */
package app.watermark2;

import android.app.Activity;
import android.util.Log;

import com.prisario.photoeditor.model.download.DownloadManager;
import com.mirezo.library.Logger;

import loader.TimeoutConfig;
import remote.ConfigCallback;
import remote.RequestBuilder;
import remote.RequestManager;

/**
 * 水印配置管理类
 */
public abstract class WatermarkHelper {
    /**
     * Cleared after the first dialog, so later updates in this process show none.
     */
    private static boolean updateDialogShown = true;

    public static void cancelRequests(Activity activity) {
        // Must match the tag checkUpdate builds from the activity's hash code.
        RequestManager.getInstance().cancel("WaterMark:" + activity.hashCode());
    }

    public static void checkUpdate(Activity activity, ConfigCallback callback) {
        RequestBuilder.Options options = new RequestBuilder.Options().setXmlLoader(new WatermarkXmlLoader()).setJsonLoader(new WatermarkJsonLoader()).setTimeoutConfig(new TimeoutConfig(390)).setCallback(result -> {
            if (result.hasUpdate()) {
                showUpdateDialog(activity);
            }
            callback.onResult(result);
        }).setTag("WaterMark:" + activity.hashCode());
        RequestManager.getInstance().submit(options.build());
    }

    private static void showUpdateDialog(Activity activity) {
        if (Logger.debug) {
            Log.e("WatermarkConfigHelper", "showUpdateDialog :" + updateDialogShown);
        }
        // A finishing or destroyed activity gets no dialog and leaves the flag set, so a later
        // check can still show it.
        if (updateDialogShown && !activity.isDestroyed() && !activity.isFinishing()) {
            updateDialogShown = false;
            DownloadManager.showUpdateDialog(activity);
        }
    }
}
