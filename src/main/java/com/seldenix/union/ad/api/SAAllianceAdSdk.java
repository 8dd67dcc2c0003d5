/*
 * Public start-up entry points for the ad framework. Each init variant first adds "activation" and
 * "app_launch" to a static list of forbidden key events, then hands the work to AdAllianceManager.
 * Any Exception from the manager is caught and dropped, and AppPrefs.markNotFirstLaunch runs only
 * when the manager call returns normally. The sync variants return the manager's result, or false
 * when it threw. reportKeyEvent checks that list, so events named there are not forwarded once an
 * init method has run.
 */
package com.seldenix.union.ad.api;

import android.app.Application;
import android.text.TextUtils;

import com.seldenix.union.ad.Internal.SAPreCacheAdManager;
import com.seldenix.union.ad.Internal.SASDKManager;
import com.seldenix.union.ad.util.AppPrefs;
import com.seldenix.union.ad.manager.AdAllianceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告框架
 * 进行厂商广告SDK的初始化
 */
public class SAAllianceAdSdk {

    /**
     * 联盟广告
     * 初始化方法
     *
     * @param application Application
     */

    public static void init(String adStrategyID ,Application application, SAAllianceAdInitParams params) {

        // 不允许主动上报的事件
        SA_FORBIDDEN_KEY_EVENTS.add("activation");
        // Each init call appends both names again, so repeated calls leave duplicates in the list;
        // contains still matches them.
        SA_FORBIDDEN_KEY_EVENTS.add("app_launch");
        init_continue(adStrategyID, application, params);
    }

    public static void init_continue(String adStrategyID ,Application application, SAAllianceAdInitParams params) {
        try {
            AdAllianceManager.getInstance().init(adStrategyID, application, params);
            AppPrefs.markNotFirstLaunch();
        } catch (Exception e) {
        }
    }

    /**
     * 联盟广告
     * 初始化方法，同步等待初始化结束
     *
     * @param application Application
     * @return true-初始化成功 false-初始化失败
     */
    public static boolean initSync(String adStrategyID,Application application, SAAllianceAdInitParams params) {

        // 不允许主动上报的事件
        SA_FORBIDDEN_KEY_EVENTS.add("activation");
        SA_FORBIDDEN_KEY_EVENTS.add("app_launch");
        return init_continue_sync(adStrategyID, application, params);
    }

    public static boolean initSync(String adStrategyID,Application application, SAAllianceAdInitParams params, long timeout) {

        // 不允许主动上报的事件
        SA_FORBIDDEN_KEY_EVENTS.add("activation");
        SA_FORBIDDEN_KEY_EVENTS.add("app_launch");
        // Same as the three-argument form, but it routes to the manager's timeout variant with the
        // given timeout.
        return init_continue_sync(adStrategyID,application, params, timeout);
    }

    public static boolean init_continue_sync(String adStrategyID,Application application, SAAllianceAdInitParams params) {
        // Stays false if the manager throws, so a false return covers both a failed init and one
        // that threw.
        boolean res = false;
        try {
            res = AdAllianceManager.getInstance().initSync(adStrategyID, application, params);
            AppPrefs.markNotFirstLaunch();
        } catch (Exception e) {
        }
        return res;
    }

    public static boolean init_continue_sync(String adStrategyID,Application application, SAAllianceAdInitParams params, long timeout) {
        boolean res = false;
        try {
            res = AdAllianceManager.getInstance().initSyncWithTimeout(adStrategyID, application, params, timeout);
            AppPrefs.markNotFirstLaunch();
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Created when the class initializes, so the list exists but is empty until an init method
     * runs; before then reportKeyEvent filters nothing here.
     */
    private static List<String> SA_FORBIDDEN_KEY_EVENTS = new ArrayList<>();

    // 主动上报KeyEvent
    public static void doReportKeyEventCount(int key) {

        // Forwards the key with none of the checks that reportKeyEvent applies.
        AdAllianceManager.reportKeyEventCount(key);
    }

    public static void reportKeyEvent(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The "__key_event__" entry of the SDK extra map is cast to boolean. It must be present
        // and a Boolean; otherwise the cast or the unboxing throws.
        boolean enable = (boolean) SASDKManager.getInstance().getExtra().get("__key_event__");
        if (!enable) {
            return;
        }
        if (SA_FORBIDDEN_KEY_EVENTS.contains(key)) {
            return;
        }
        AdAllianceManager.reportKeyEvent(key);
    }

    public static void reportExitApp() {
    }

    /**
     * 设置预加载配置
     */
    public static void setPreCacheConfig(SAPreCacheConfig config) {
        SAPreCacheAdManager.getInstance().setPreCacheConfig(config);
    }
}
