package com.prisario.photoeditor.utils;

import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.DownloadConfig;

import java.io.File;
import java.util.List;

/**
 * Checks on the files of downloaded resource groups.
 */
public class FileUtils {

    /**
     * True when every item of the group lies in folder under the file name of its url, as a group
     * download saves it, and none of the files is empty.
     */
    public static boolean isDownloaded(List<ResourceBean.GroupBean.DataListBean> dataList, String folder) {
        if (dataList == null || dataList.isEmpty()) {
            return false;
        }
        for (ResourceBean.GroupBean.DataListBean item : dataList) {
            String url = DownloadConfig.baseUrl + item.getUrl();
            File file = new File(folder, app.animation.FileUtils.getFileName(url, true));
            if (!file.exists() || file.length() <= 0L) {
                return false;
            }
        }
        return true;
    }
}
