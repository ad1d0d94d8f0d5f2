/*
 * Keeps the registry of ad groups and answers whether a group, a group name or a bare type may
 * show an ad for a given scene label. The registry is filled once when the class loads, from a
 * list returned by a native method in a loaded library. Every enabled check defers to AdStrategy
 * with the current stage.
 */
package com.prisario.adv.request;

import android.content.Context;
import android.util.Log;

import com.mirezo.library.AppContextHolder;
import com.mirezo.library.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import strategy.AdStrategy;

public abstract class RequestBuilder {
    /**
     * Filled only in the static block. LinkedHashMap keeps groups in the order the generator
     * returned them, and a later group with the same name replaces an earlier one.
     */
    private static final Map groupsByName = new LinkedHashMap<>();

    static {
        // Any failure here, whether loading the library or building the list, ends the process
        // through System.exit(0).
        try {
            System.loadLibrary("admob-google");
            // 初始化一次id组
            List<AdmobIdGroup> idGroupList = generateAdmobGroups(AppContextHolder.getInstance().getContext());
            for (AdmobIdGroup adGroup : idGroupList) {
                // Groups that resolve no ID are left out, so getGroup and the name-based checks
                // treat them as unknown.
                if (adGroup.getId() != null) {
                    groupsByName.put(adGroup.getName(), adGroup);
                }
            }
        } catch (Throwable throwable) {
            System.exit(0);
        }
    }

    // 通过名称获取AdmobIdGroup对象
    public static AdmobIdGroup getGroup(String name) {
        return (AdmobIdGroup) groupsByName.get(name);
    }

    // 所有已注册的AdmobIdGroup，按生成顺序
    public static Map<String, AdmobIdGroup> getAdmobIdGroups() {
        return Collections.unmodifiableMap(groupsByName);
    }

    // 重新生成admobGroup map
    public static Map createGroupMap() {
        List<AdmobIdGroup> idGroupList = generateAdmobGroups(AppContextHolder.getInstance().getContext());
        Map groupMap = new HashMap<>();
        for (AdmobIdGroup adGroup : idGroupList) {
            groupMap.put(adGroup.getName(), adGroup);
        }
        return groupMap;
    }

    public static boolean isTypeEnabled(int type, String label) {
        // A null group name asks the strategy about the type as a whole. The -1 is the same
        // default firstOnlineStrategy that the other overloads pass.
        boolean enable = AdStrategy.getInstance().isEnabled(null, type, label,
                AdStrategy.getCurrentStage(), -1);
        if (Logger.DEBUG) {
            Log.v("AdvManager", "check enable type:" + type + " label:" + label + " enable:" + enable);
        }
        return enable;
    }

    public static boolean isGroupEnabled(AdmobIdGroup group, String label) {
        return isGroupEnabledWithStrategy(group, label, -1);
    }

    public static boolean isGroupEnabledWithStrategy(AdmobIdGroup group, String label, int firstOnlineStrategy) {
        boolean enable = AdStrategy.getInstance().isEnabled(group.getName(), group.getType(), label,
                AdStrategy.getCurrentStage(), firstOnlineStrategy);
        if (Logger.DEBUG) {
            Log.v("AdvManager", "check enable groupName:" + group.getName() + " type:" + group.getType()
                    + " label:" + label + " firstOnlineStrategy:" + firstOnlineStrategy + " enable:" + enable);
        }
        return enable;
    }

    public static boolean isGroupNameEnabled(String groupName, String label) {
        return isGroupNameEnabledWithStrategy(groupName, label, -1);
    }

    public static boolean isGroupNameEnabledWithStrategy(String groupName, String label, int firstOnlineStrategy) {
        AdmobIdGroup group = getGroup(groupName);
        // Unknown or unregistered names count as disabled and never reach the strategy.
        if (group == null) {
            return false;
        }

        return isGroupEnabledWithStrategy(group, label, firstOnlineStrategy);
    }

    // the native method to get the admob group config
    private static native List<AdmobIdGroup> generateAdmobGroups(Context context);
}
