/*
 * Answers environment questions by checking for marker files in a hidden folder under the external
 * storage root, so each flag is switched on by creating its file and off by deleting it.
 */
package app.env;

import android.os.Environment;

import com.mirezo.library.FileUtil;
import com.mirezo.library.Logger;

/**
 * Description:通过存储目录判断是否是内部测试环境
 **/
public class StorageEnvFlags implements EnvFlags {

    @Override
    public boolean isInCompany() {
        boolean isInCompany = false;
        try {
            isInCompany = FileUtil.fileExists(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.appflags/.isInCompany");
        } catch (Exception e) {
            // Any failure, such as an unavailable storage directory, is logged and the flag stays
            // false.
            Logger.logException(getClass().getSimpleName(), e);
        }
        return isInCompany;
    }

    @Override
    public boolean isUseTestResource() {
        boolean isUseTestResource = false;
        try {
            isUseTestResource = FileUtil.fileExists(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.appflags/.isUseTestResource");
        } catch (Exception e) {
            Logger.logException(getClass().getSimpleName(), e);
        }
        return isUseTestResource;
    }

    @Override
    public boolean isDebugMode() {
        // Fixed at false; no marker file is consulted.
        return false;
    }
}
