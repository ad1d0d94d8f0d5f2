/*
 * Describes one named ad slot: a fixed name, a type code and a list of candidate unit IDs, plus
 * the string keys used elsewhere for stages and scene labels. Both constructors are private, so
 * the only instances seen here come from RequestBuilder's native generator. The active ID is
 * either given directly or, when absent, taken from the first item on first use and then kept.
 */
package com.prisario.adv.request;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class AdmobIdGroup {
    // admob名称
    public static final String NAME_ADMOB_BANNER = "ADMOB_BANNER";
    public static final String NAME_ADMOB_BANNER_SECOND = "ADMOB_BANNER_SECOND";
    public static final String NAME_ADMOB_BANNER_THIRD = "ADMOB_BANNER_THIRD";
    public static final String NAME_ADMOB_NATIVE_BANNER = "ADMOB_NATIVE_BANNER";
    public static final String NAME_ADMOB_NATIVE_BANNER_SECOND = "ADMOB_NATIVE_BANNER_SECOND";
    public static final String NAME_ADMOB_NATIVE = "ADMOB_NATIVE";
    public static final String NAME_ADMOB_NATIVE_ENTER = "ADMOB_NATIVE_ENTER";
    public static final String NAME_ADMOB_NATIVE_EXIT = "ADMOB_NATIVE_EXIT";
    public static final String NAME_ADMOB_NATIVE_FEATURE = "ADMOB_NATIVE_FEATURE";
    public static final String NAME_ADMOB_NATIVE_FEATURE_SECOND = "ADMOB_NATIVE_FEATURE_SECOND";
    public static final String NAME_ADMOB_INTERSTITIAL_MAIN = "ADMOB_INTERSTITIAL_MAIN";
    public static final String NAME_ADMOB_INTERSTITIAL_FEATURES = "ADMOB_INTERSTITIAL_FEATURES";
    public static final String NAME_ADMOB_INTERSTITIAL_EXIT = "ADMOB_INTERSTITIAL_EXIT";
    public static final String NAME_ADMOB_REWARD_INTERSTITIAL = "ADMOB_REWARD_INTERSTITIAL";
    public static final String NAME_ADMOB_RECTANGLE = "ADMOB_RECTANGLE";
    public static final String NAME_ADMOB_VIDEO_REWARD = "ADMOB_VIDEO_REWARD";
    public static final String NAME_ADMOB_APP_OPEN = "ADMOB_APP_OPEN";

    // admob类型
    public static final int TYPE_BANNER = 1; // 横幅广告
    public static final int TYPE_INTERSTITIAL = 2; // 插屏全屏广告
    public static final int TYPE_RECTANGLE = 3; // 广告矩形
    public static final int TYPE_NATIVE = 4; // 原生广告
    public static final int TYPE_REWARD = 5; // 视频广告
    public static final int TYPE_APP_OPEN = 6; // app open
    public static final int TYPE_REWARD_INTERSTITIAL = 7; // 激励插屏广告
    public static final int TYPE_NATIVE_BANNER = 8; // 原生小广告

    // 广告阶段
    public static final String STAGE_ENTER_AD = "enter_stage"; // 进入广告阶段
    public static final String STAGE_BANNER_AD = "banner_stage"; // banner广告阶段
    public static final String STAGE_FEATURE_AD = "feature_stage"; // 功能广告阶段

    // 广告场景
    public static final String LABEL_ENTER_FULL_NATIVE_AD = "enter_full_native_ad"; // 进入时全屏原生广告
    public static final String LABEL_EXIT_NATIVE_AD = "exit_native_ad"; // 退出原生广告
    public static final String LABEL_ENTER_OTHER_INTERSTITIAL_AD_1 = "enter_other_interstitial_ad_1"; // 入口插屏广告
    public static final String LABEL_ENTER_OTHER_INTERSTITIAL_AD_2 = "enter_other_interstitial_ad_2"; // 二次入口插屏广告
    public static final String LABEL_ENTER_APP_OPEN_AD = "enter_app_open_ad"; // 入口appopen广告
    public static final String LABEL_ENTER_EXTRA_APP_OPEN_AD = "enter_extra_app_open_ad"; // 额外的入口appopen广告
    public static final String LABEL_LIMIT_FULL_NATIVE_AD = "limit_full_native_ad"; // 获取首个在线广告数据失败限制的原生广告
    public static final String LABEL_NORMAL_APP_OPEN_AD = "normal_app_open_ad"; // 普通appopen广告
    public static final String LABEL_EXIT_INTERSTITIAL_AD = "exit_interstitial_ad"; // 退出插屏广告
    public static final String LABEL_ENTER_INTERSTITIAL_AD = "enter_interstitial_ad"; // 进入时插屏广告
    public static final String LABEL_ENTER_GUIDE_INTERSTITIAL_AD = "enter_guide_interstitial_ad"; // 引导页面时插屏广告
    public static final String LABEL_ENTER_LANGUAGE_INTERSTITIAL_AD = "enter_language_interstitial_ad"; // 语言页面时插屏广告

    /**
     * Key under which RequestBuilder registers and finds this group; getGroup returns null for any
     * name that was not registered.
     */
    private final String name;
    /**
     * One of the TYPE_ codes above; it is passed to the strategy check together with the name.
     */
    private final int type;
    /**
     * Candidate unit IDs in order. The list constructor keeps the list it is given, so that list
     * must be non-null for getId to work. The single-ID constructor leaves it empty.
     */
    private final ArrayList<String> items;
    /**
     * Not final because getId fills it in on first use when no ID was given.
     */
    private String id;

    private AdmobIdGroup(String name, int type, String id) {
        this.name = name;
        this.type = type;
        this.items = new ArrayList<>();
        this.id = id;
    }

    /**
     * Leaves id null so that getId later resolves it from the first item.
     */
    private AdmobIdGroup(String name, int type, ArrayList<String> items) {
        this.name = name;
        this.type = type;
        this.items = items;
    }

    /**
     * Returns the explicit ID if one was set, and otherwise caches items.get(0). For example,
     * items ["x","y"] with no id gives "x" now and on every later call, even if the list changes
     * afterwards. With no id and no items the result stays null, and RequestBuilder then skips the
     * group.
     */
    public String getId() {
        if (id == null && !items.isEmpty()) {
            id = items.get(0);
        }
        return id;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * Prints the id field directly, so a group whose ID getId has not yet resolved shows id=null.
     */
    @Override
    public String toString() {
        return "AdmobIdGroup{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", id=" + id +
                '}';
    }
}
