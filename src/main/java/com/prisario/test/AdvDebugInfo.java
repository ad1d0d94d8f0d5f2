/*
 * Builds readable text about the ad and app-wall setup for the debug screen. A lazily created
 * singleton keeps the latest enter, jump and exit ad run parameters, which recordCallbackParams
 * stores when debugging is on. getDebugInfo concatenates fixed sections into one StringBuilder: ad
 * version, app-wall settings, ad init switches, the three run records, ad IDs and Firebase
 * resources. getConfigErrors checks the two pop properties files against expected values and lists
 * switches and other entries that differ between freshly built configs and the ones AdsManager
 * holds. Every section reads from the application context held by AppContextHolder.
 */
package com.prisario.test;

import ads.config.AdSwitchConfig;
import ads.config.AdsManager;
import ads.config.GlobalAdConfig;
import app.adv.shower.EnterAdShower;
import app.adv.shower.ExitShower;
import app.adv.shower.InterstitialShower;
import app.adv.shower.LimitShower;
import config.AdConfig;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import app.resources.AdStringIds;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.AppWallConfig;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.PopConfig;
import com.lb.library.LogUtil;
import com.lb.library.StringUtil;

import advrecord.EnterAdRecord;
import advrecord.ExitAdRecord;
import advrecord.JumpAdRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdvDebugInfo {

    /**
     * Created on the first getInstance call and kept afterwards; the three record fields below
     * live on this single object.
     */
    private static AdvDebugInfo instance;

    /**
     * Each field holds only the newest record of its kind and stays null until the first matching
     * callback; until then its section prints a placeholder line.
     */
    private EnterAdRecord enterParams;
    private JumpAdRecord jumpParams;
    private ExitAdRecord exitParams;

    public static AdvDebugInfo getInstance() {
        if (instance == null) {
            synchronized (AdvDebugInfo.class) {
                if (instance == null) {
                    instance = new AdvDebugInfo();
                }
            }
        }
        return instance;
    }

    private void appendConfigDiff(Context context, StringBuilder builder) {
        // Newly constructed configs are the baseline, and the live ones AdsManager holds are
        // compared against them.
        List<String> diffs = new ArrayList<>();
        addListDifferences(new AdSwitchConfig().getDebugInfo(), AdsManager.getSwitchConfig().getDebugInfo(), diffs);
        addListDifferences(new GlobalAdConfig().getDebugInfo(), AdsManager.getGlobalConfig().getDebugInfo(), diffs);
        // The heading is written only when at least one entry differs, so matching configs add
        // nothing at all.
        if (!diffs.isEmpty()) {
            builder.append("广告配置差异参数:");
            for (String item : diffs) {
                builder.append("\n  ");
                builder.append(item);
            }
        }
    }

    // Checks pop.properties and pop_game.properties against the expected values.
    private void appendPopConfigErrors(Context context, StringBuilder builder) {
        // Both files are read again on every call, and every mismatch adds one labelled line.
        PopConfig pop = com.prisario.appwall.util.PopConfigReader.read(context, "pop.properties");
        PopConfig popGame = com.prisario.appwall.util.PopConfigReader.read(context, "pop_game.properties");
        if (!StringUtil.isEqual("https://app.primary-host.example/", pop.getBaseUrl())) {
            builder.append("pop.properties").append(":").append("BASE_URL错误");
            builder.append("\n");
        }
        if (!StringUtil.isEqual("https://cdn.mirror-one.example/", pop.getSecondBaseUrl())) {
            builder.append("pop.properties").append(":").append("SECOND_BASE_URL错误错误");
            builder.append("\n");
        }
        if (!StringUtil.isEqual("https://cdn.mirror-two.example/", pop.getThirdBaseUrl())) {
            builder.append("pop.properties").append(":").append("THIRD_BASE_URL错误");
            builder.append("\n");
        }

        if (!StringUtil.isEqual("https://app.primary-host.example/", popGame.getBaseUrl())) {
            builder.append("pop_game.properties").append(":").append("BASE_URL错误");
            builder.append("\n");
        }
        if (!StringUtil.isEqual("https://cdn.mirror-one.example/", popGame.getSecondBaseUrl())) {
            builder.append("pop_game.properties").append(":").append("SECOND_BASE_URL错误错误");
            builder.append("\n");
        }
        if (!StringUtil.isEqual("https://cdn.mirror-two.example/", popGame.getThirdBaseUrl())) {
            builder.append("pop_game.properties").append(":").append("THIRD_BASE_URL错误");
            builder.append("\n");
        }

        if (!StringUtil.isEqual("giftListGame.xml", popGame.getListFileName())) {
            builder.append("pop_game.properties").append(":").append("LIST_FILE_NAME错误");
            builder.append("\n");
        }
        // The game campaign source must be the app source plus "game": if pop.properties has
        // "abc", pop_game.properties must have "abcgame"; the campaign medium must be identical in
        // both files.
        if (!StringUtil.isEqual(pop.getCampaignSource() + "game", popGame.getCampaignSource())) {
            builder.append("pop.properties").append(":").append("CAMPAIGN_SOURCE错误");
            builder.append("\n");
        }
        if (!StringUtil.isEqual(pop.getCampaignMedium(), popGame.getCampaignMedium())) {
            builder.append("pop.properties").append(":").append("CAMPAIGN_MEDIUM错误");
            builder.append("\n");
        }

        // The app list, second and third file names from pop.properties must each start with
        // "giftAd".
        if (!pop.getListFileName().startsWith("giftAd")) {
            builder.append("pop.properties").append(":").append("LIST_FILE_NAME 必须使用giftAdXxx.xml");
            builder.append("\n");
        }
        if (!pop.getSecondFileName().startsWith("giftAd")) {
            builder.append("pop_game.properties").append(":").append("SECOND_FILE_NAME 必须使用giftAdXxx.xml");
            builder.append("\n");
        }
        if (!pop.getThirdFileName().startsWith("giftAd")) {
            builder.append("pop_game.properties").append(":").append("THIRD_FILE_NAME 必须使用giftAdXxx.xml");
            builder.append("\n");
        }
        // getConfigErrors calls this method first, on an empty builder, so any length here comes
        // from these checks; a blank line then separates them from the config diff.
        if (builder.length() != 0) {
            builder.append("\n");
        }
    }

    private void appendEnterParams(Context context, StringBuilder builder) {
        builder.append("进入广告运行参数");
        // Each stored line is indented two spaces under the heading, and every record section ends
        // with a blank line so the next section stands apart.
        if (enterParams != null) {
            for (String item : enterParams.getLines()) {
                builder.append("\n  ");
                builder.append(item);
            }
        } else {
            builder.append("\n  尚未调用");
        }
        builder.append("\n\n");
    }

    private void appendExitParams(Context context, StringBuilder builder) {
        builder.append("退出广告运行参数");
        if (exitParams != null) {
            for (String item : exitParams.getLines()) {
                builder.append("\n  ");
                builder.append(item);
            }
        } else {
            builder.append("\n  尚未调用");
        }
        builder.append("\n\n");
    }

    private void appendJumpParams(Context context, StringBuilder builder) {
        builder.append("应用内跳转广告运行参数");
        if (jumpParams != null) {
            for (String item : jumpParams.getLines()) {
                builder.append("\n  ");
                builder.append(item);
            }
        } else {
            builder.append("\n  尚未调用");
        }
        builder.append("\n\n");
    }

    private void appendAdIds(Context context, StringBuilder builder) {
        builder.append("广告Id");
        // The app ID resource is printed first, then each group key with its ID, in the map's own
        // iteration order.
        Map<String, AdmobIdGroup> map = RequestBuilder.getAdmobIdGroups();
        builder.append("\n appId: ");
        builder.append(context.getString(AdStringIds.ad_app_id));
        Set<Map.Entry<String, AdmobIdGroup>> entrySet = map.entrySet();
        for (Map.Entry<String, AdmobIdGroup> item : entrySet) {
            builder.append("\n  ");
            builder.append(item.getKey()).append(":").append(item.getValue().getId());
        }
        builder.append("\n\n");
    }

    private void appendAdInitParams(Context context, StringBuilder builder) {
        // If the ads were not set up (AdManagerHolder.init starts MobileAds), only a single notice
        // is written and the method returns without the trailing blank line, so the enter-params
        // heading follows directly on the same line.
        boolean isEnabled = AdsManager.isMobileAdsStarted();
        if (!isEnabled) {
            builder.append("应用重启，请退出重试!");
            return;
        }
        builder.append("广告初始化参数");
        List<String> switches = AdsManager.getSwitchConfig().getDebugInfo();
        for (String item : switches) {
            // The "type_fs_" test must come first, because those items also start with "type_".
            // Each known code is swapped by substring replacement for its readable first-launch
            // label; any other code is printed unchanged.
            if (item.startsWith("type_fs_")) {
                item = item.replace("type_fs_4", "所有原生广告(首次启动)");
                item = item.replace("type_fs_1", "所有Banner广告(首次启动)");
                item = item.replace("type_fs_2", "所有插页广告(首次启动)");
                item = item.replace("type_fs_5", "所有视频激励广告(首次启动)");
                item = item.replace("type_fs_6", "所有开屏广告(首次启动)");
                item = item.replace("type_fs_8", "所有列表原生广告(首次启动)");
            } else if (item.startsWith("type_")) {
                item = item.replace("type_4", "所有原生广告");
                item = item.replace("type_1", "所有Banner广告");
                item = item.replace("type_2", "所有插页广告");
                item = item.replace("type_5", "所有视频激励广告");
                item = item.replace("type_6", "所有开屏广告");
                item = item.replace("type_8", "所有列表原生广告");
            }
            builder.append("\n  开关:");
            builder.append(item);
        }
        // The remaining lists are printed verbatim, one line per item, each prefixed with its
        // category label.
        List<String> preloads = getPreloadInfo();
        for (String item : preloads) {
            builder.append("\n  预加载:");
            builder.append(item);
        }
        List<String> splashes = AdsManager.getAppOpenConfig().getDebugInfo();
        for (String item : splashes) {
            builder.append("\n  开屏:");
            builder.append(item);
        }
        List<String> betaUpgrades = AdsManager.getBetaConfig().getDebugInfo();
        for (String item : betaUpgrades) {
            builder.append("\n  线上开启:");
            builder.append(item);
        }
        List<String> feedbacks = AdsManager.getFeedbackConfig().getDebugInfo();
        for (String item : feedbacks) {
            builder.append("\n  反馈:");
            builder.append(item);
        }

        List<String> others = AdsManager.getGlobalConfig().getDebugInfo();
        for (String item : others) {
            builder.append("\n  其他:");
            builder.append(item);
        }
        builder.append("\n\n");
    }

    // The preloaders' buffer size and the groups loaded after init, as AdManagerHolder.init set them.
    private List<String> getPreloadInfo() {
        AdConfig.PoolConfig pool = AdConfig.getPoolConfig();
        List<String> lines = new ArrayList<>();
        lines.add("count:" + pool.getBufferSize());
        for (String name : pool.getPreloadGroups()) {
            lines.add("groupName:" + name);
        }
        return lines;
    }

    private void appendAppWallParams(Context context, StringBuilder builder) {
        AppWallConfig appWall = AppWallManager.getInstance().getConfig();
        builder.append("AppWall初始化参数");
        builder.append("\n  ").append("enable:").append(appWall.isEnabled());
        // The properties files are read here independently of appendPopConfigErrors, so this
        // section reports whatever the files currently contain.
        PopConfig pop = com.prisario.appwall.util.PopConfigReader.read(context, "pop.properties");
        PopConfig popGame = com.prisario.appwall.util.PopConfigReader.read(context, "pop_game.properties");
        builder.append("\n  ").append("app config file:").append(pop.getListFileName());
        builder.append("\n  ").append("app config campaign source:").append(pop.getCampaignSource());
        builder.append("\n  ").append("app config campaign:").append(pop.getCampaignMedium());
        builder.append("\n  ").append("game config file:").append(popGame.getListFileName());
        builder.append("\n\n");
    }

    private void appendFirebaseInfo(Context context, StringBuilder builder) {
        builder.append("Firebase");
        // Firebase counts as present only when FirebaseInitProvider is declared for this package.
        // Each of the four string resources prints "Unknown" when it cannot be found.
        if (!hasFirebaseProvider(context)) {
            builder.append("\n 无");
        } else {
            builder.append("\n ").append("project_number: ").append(getStringResource(context, "gcm_defaultSenderId"));
            builder.append("\n ").append("project_id: ").append(getStringResource(context, "project_id"));
            builder.append("\n ").append("storage_bucket: ").append(getStringResource(context, "google_storage_bucket"));
            builder.append("\n ").append("mobilesdk_app_id: ").append(getStringResource(context, "google_app_id"));
        }
        builder.append("\n\n");
    }

    private void appendAdVersion(Context context, StringBuilder builder) {
        builder.append("广告版本");
        builder.append("\n  ").append(context.getString(AdStringIds.ad_version));
        try {
            // The extra version values come from application meta-data. A null metaData bundle
            // throws, the exception is logged, and only the ad version line remains.
            ApplicationInfo appInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).applicationInfo;
            Bundle bundle = appInfo.metaData;
            String fbVersion = bundle.getString("com.prisario.ads.fb.version");
            if (fbVersion != null) {
                builder.append(" & ").append("fb:").append(fbVersion);
            }
            String pangleVersion = bundle.getString("com.prisario.ads.pangle.version");
            if (pangleVersion != null) {
                builder.append(" & ").append("pangle:").append(pangleVersion);
            }
        } catch (Exception e) {
            LogUtil.logError("AdvTest", e);
        }
        builder.append("\n\n");
    }

    // Adds every item that is present in only one of the two lists.
    private void addListDifferences(List<String> list1, List<String> list2, List<String> differences) {
        // Null on either side skips the comparison entirely. Duplicates are added once per
        // occurrence. Example: ["a","b"] against ["b","c"] adds "a" from the first loop and "c"
        // from the second.
        if (list1 == null || list2 == null) {
            return;
        }
        for (String item : list1) {
            if (!list2.contains(item)) {
                differences.add(item);
            }
        }
        for (String item : list2) {
            if (!list1.contains(item)) {
                differences.add(item);
            }
        }
    }

    private String getStringResource(Context context, String name) {
        try {
            // getIdentifier returns 0 when no string resource has that name, which falls through
            // to the "Unknown" result.
            int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
            if (resId != 0) {
                return context.getString(resId);
            }
        } catch (Exception e) {
            LogUtil.logError("AdvTest", e);
        }
        return "Unknown";
    }

    private boolean hasFirebaseProvider(Context context) {
        try {
            // GET_PROVIDERS is needed for the providers array to be filled; the array can still be
            // null when the package declares no providers.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            if (packageInfo != null && packageInfo.providers != null) {
                for (ProviderInfo provider : packageInfo.providers) {
                    if ("com.google.firebase.provider.FirebaseInitProvider".equals(provider.name)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logError("AdvTest", e);
        }
        return false;
    }

    public String getConfigErrors() {
        // The pop file errors come before the config differences. The result is the empty string
        // when every check passes and nothing differs.
        StringBuilder builder = new StringBuilder();
        Application context = com.mirezo.library.AppContextHolder.getInstance().getApplication();
        appendPopConfigErrors(context, builder);
        appendConfigDiff(context, builder);
        return builder.toString();
    }

    public String getDebugInfo() {
        // Each section appends to the same builder, so this call order is the order of sections on
        // screen.
        StringBuilder builder = new StringBuilder();
        Application context = com.mirezo.library.AppContextHolder.getInstance().getApplication();
        appendAdVersion(context, builder);
        appendAppWallParams(context, builder);
        appendAdInitParams(context, builder);
        appendEnterParams(context, builder);
        appendJumpParams(context, builder);
        appendExitParams(context, builder);
        appendAdIds(context, builder);
        appendFirebaseInfo(context, builder);
        return builder.toString();
    }

    // Keeps the latest run parameters of each ad kind for display; only when debugging is on.
    public void recordCallbackParams(String callTime, InterstitialShower callbackParams) {
        // Nothing is recorded unless debug logging is on, so otherwise every record section keeps
        // its placeholder. Parameter types other than the three checked here are ignored, and a
        // new call replaces the earlier record of the same kind.
        if (LogUtil.debugEnabled) {
            if (callbackParams instanceof EnterAdShower) {
                enterParams = new EnterAdRecord(callTime, (EnterAdShower) callbackParams);
            } else if (callbackParams instanceof ExitShower) {
                exitParams = new ExitAdRecord(callTime, (ExitShower) callbackParams);
            } else if (callbackParams instanceof LimitShower) {
                jumpParams = new JumpAdRecord(callTime, (LimitShower) callbackParams);
            }
        }
    }
}
