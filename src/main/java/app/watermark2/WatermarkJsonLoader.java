/*
 * Supplies the JSON watermark version file's locations: a remote address and a local path for test
 * or live mode, plus a fixed relative name.
 */
package app.watermark2;

import com.mirezo.library.FileUtil;

import loader.BaseWatermarkLoader;

public class WatermarkJsonLoader extends BaseWatermarkLoader {
    @Override
    protected String getUrl(boolean test) {
        if (test) {
            return "http://203.0.113.10:9090/files/camera_watermark/camera_pro_watermark_version_v1.json";
        } else {
            return "https://assets.example/watermark/camera_pro_watermark_version_v1.json";
        }
    }

    @Override
    protected String getPath(boolean test) {
        // Test and live copies sit in separate folders, so neither overwrites the other.
        if (test) {
            return FileUtil.getAppFilesPath() + "watermark_test/camera_pro_watermark_version_v1.json";
        } else {
            return FileUtil.getAppFilesPath() + "watermark/camera_pro_watermark_version_v1.json";
        }
    }

    @Override
    protected String getFileName() {
        return "watermark/camera_pro_watermark_version_v1.json";
    }
}
