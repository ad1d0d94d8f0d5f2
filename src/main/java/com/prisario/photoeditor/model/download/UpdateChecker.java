/*
 * Refreshes the resource and template lists cached in ConfigManager. Each async entry point runs
 * its check on a ThreadPool executor, so the blocking HTTP calls stay off the caller's thread, and
 * the callback also runs on that worker thread. A check first reads a version code from a small
 * JSON file. It downloads the full list only when that code differs from the stored one. The list
 * parser then stores the list, version, check time and version url together. Both paths are
 * identical but use their own urls and ConfigManager keys.
 */
package com.prisario.photoeditor.model.download;

import android.content.Context;

import app.resources.StringRes;

import com.prisario.photoeditor.utils.ConfigManager;
import com.lb.library.NetworkUtils;
import com.mirezo.library.IOUtil;
import com.lb.library.thread.ThreadPool;
import net.HttpRequester;
import net.ResponseParser;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {

    public interface ResultCallback {
        void onFailed(int errorConstId);

        void onSucceed();
    }

    // Fetches the version code at most once a day (or when the url changed) and reloads the list when it differs.
    private static void checkResourceVersion(Context context, ResultCallback callback, boolean showErrorToast) {
        // True once more than 24 hours (86,400,000 ms) have passed since the stored check time.
        boolean hasChecked = System.currentTimeMillis() - ConfigManager.getInstance().getResourceCheckTime() > 24 * 60 * 60 * 1000;
        // A changed version url forces a check even inside the 24 hours.
        boolean versionUrlChanged = !DownloadUrls.versionJsonUrl.equals(ConfigManager.getInstance().getResourceVersionUrl());
        boolean noError = true;
        if (hasChecked || versionUrlChanged) {
            // Both timeouts are 10 seconds; a null version is treated as a failure.
            String version = HttpRequester.request(DownloadUrls.versionJsonUrl, 10000, 10000, new VersionCodeReader());
            if (version != null) {
                // With an equal version nothing is fetched and the check time is not refreshed,
                // since only the list parser updates it, so the next call asks for the version
                // again.
                if (!version.equals(ConfigManager.getInstance().getResourceVersion())) {
                    Boolean success = HttpRequester.request(DownloadUrls.listJsonUrl,
                            10000, 10000, new ListResponseHandler(version));
                    // A null or false result counts as a failure.
                    noError = success != null && success;
                }
            } else {
                noError = false;
            }
        }
        if (callback != null) {
            if (noError) {
                callback.onSucceed();
            } else if (showErrorToast) {
                callback.onFailed(NetworkUtils.isConnected(context) ? StringRes.load_failed : StringRes.network_error);
            }
        }
    }

    /**
     * Same flow as checkResourceVersion, using the template urls and the template keys in
     * ConfigManager.
     */
    private static void checkTemplateVersion(Context context, ResultCallback callback, boolean showErrorToast) {
        boolean hasChecked = System.currentTimeMillis() - ConfigManager.getInstance().getTemplateCheckTime() > 24 * 60 * 60 * 1000;
        boolean versionUrlChanged = !DownloadUrls.templateVersionUrl.equals(ConfigManager.getInstance().getTemplateVersionUrl());
        boolean noError = true;
        if (hasChecked || versionUrlChanged) {
            String version = HttpRequester.request(DownloadUrls.templateVersionUrl, 10000, 10000, new TemplateCodeReader());
            if (version != null) {
                if (!version.equals(ConfigManager.getInstance().getTemplateVersion())) {
                    Boolean success = HttpRequester.request(DownloadUrls.templateListUrl,
                            10000, 10000, new TemplateListResponseHandler(version));
                    noError = success != null && success;
                }
            } else {
                noError = false;
            }
        }
        if (callback != null) {
            if (noError) {
                callback.onSucceed();
            } else if (showErrorToast) {
                callback.onFailed(NetworkUtils.isConnected(context) ? StringRes.load_failed : StringRes.network_error);
            }
        }
    }

    public static void checkResourceVersionAsync(final Context context,
                                                 final ResultCallback callback, final boolean showErrorToast) {
        // The check runs on the pool because it makes blocking network requests.
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                checkResourceVersion(context, callback, showErrorToast);
            }
        });
    }

    public static void checkTemplateVersionAsync(final Context context,
                                                 final ResultCallback callback, final boolean showErrorToast) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                checkTemplateVersion(context, callback, showErrorToast);
            }
        });
    }

    /**
     * Stores the raw list JSON without parsing it, then records the version, check time and
     * version url, and always returns true.
     */
    private static class ListResponseHandler implements ResponseParser<Boolean> {

        private final String version;

        public ListResponseHandler(String version) {
            this.version = version;
        }

        @Override
        public Boolean parse(InputStream inputStream, final String charset)  {
            String json = IOUtil.readStream(inputStream, charset);
            ConfigManager.getInstance().setResourceListJson(json);
            ConfigManager.getInstance().setResourceVersion(version);
            ConfigManager.getInstance().updateResourceCheckTime();
            ConfigManager.getInstance().setResourceVersionUrl(DownloadUrls.versionJsonUrl);
            return true;
        }
    }

    private static class TemplateListResponseHandler implements ResponseParser<Boolean> {

        /**
         * Despite its name, holds the version code passed in, which is saved as the template
         * version.
         */
        private final String templateListPath;

        public TemplateListResponseHandler(String templateListPath) {
            this.templateListPath = templateListPath;
        }

        @Override
        public Boolean parse(InputStream inputStream, final String charset)  {
            String json = IOUtil.readStream(inputStream, charset);
            ConfigManager.getInstance().setTemplateListJson(json); //保存 list json
            ConfigManager.getInstance().setTemplateVersion(templateListPath);
            ConfigManager.getInstance().updateTemplateCheckTime();
            ConfigManager.getInstance().setTemplateVersionUrl(DownloadUrls.templateVersionUrl);
            return true;
        }
    }

    private static class VersionCodeReader implements ResponseParser<String> {

        @Override
        public String parse(InputStream inputStream, final String charset) throws JSONException {
            String json = IOUtil.readStream(inputStream, charset);
            // Expects a JSON object with a "code" entry; a missing key throws JSONException.
            return new JSONObject(json).getString("code");
        }
    }

    private static class TemplateCodeReader implements ResponseParser<String> {

        @Override
        public String parse(InputStream inputStream, final String charset) throws JSONException {
            String json = IOUtil.readStream(inputStream, charset);
            return new JSONObject(json).getString("code");
        }
    }

}
