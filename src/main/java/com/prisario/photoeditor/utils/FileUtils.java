package com.prisario.photoeditor.utils;

import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadUrls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks on the files of downloaded resource groups.
 */
public class FileUtils {

    /**
     * True when every item of the group lies in folder under the file name of its url, as a group
     * download (DownloadManager.download) saves it, and none of the files is empty.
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

    /**
     * Where a group download (SingleDownloadDialog) saves the items: type 0 a background group
     * under DownloadUrls.backgroundDir, any other type a sticker group under DownloadUrls.stickerDir,
     * each item in the group's folder under the file name of its url.
     */
    public static List<String> getLocalImagePaths(List<ResourceBean.GroupBean.DataListBean> dataList, String groupName, int type) {
        String folder = (type == 0 ? DownloadUrls.backgroundDir : DownloadUrls.stickerDir) + groupName;
        List<String> paths = new ArrayList<>();
        for (ResourceBean.GroupBean.DataListBean item : dataList) {
            paths.add(folder + "/" + app.animation.FileUtils.getFileName(DownloadConfig.baseUrl + item.getUrl(), true));
        }
        return paths;
    }
}
