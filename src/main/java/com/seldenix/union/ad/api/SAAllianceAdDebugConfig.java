/*
 * Debug helpers over the registered ad partners. getAllAdnMessage turns each entry of
 * SAAdRegistration.HOST_DELEGATES() into an SAAllianceAdnMessage holding the partner's name, SDK
 * version and availability flag. switchAdnOn passes a message's stored definition back to the
 * registration singleton together with the requested state.
 */
package com.seldenix.union.ad.api;

import com.seldenix.union.ad.ad.SAAdRegistration;
import com.seldenix.union.ad.model.AdSdk;
import com.seldenix.union.ad.core.SAAdPartnerDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * 联盟广告调试配置
 */

public class SAAllianceAdDebugConfig {

    /**
     * 获取所有渠道的信息
     */
    public static List<SAAllianceAdnMessage> getAllAdnMessage() {

        List<SAAllianceAdnMessage> msgs = new ArrayList<>();

        for (SAAdPartnerDefinition definition :
                SAAdRegistration.HOST_DELEGATES().keySet()) {

            String name = definition.name();
            // Each map value must be an AdSdk, or this cast throws ClassCastException.
            AdSdk adnSdk = (AdSdk) SAAdRegistration.HOST_DELEGATES().get(definition);

            String version = adnSdk.SDKVersion();
            boolean switchOn = adnSdk.SDKAvailable();
            SAAllianceAdnMessage adnMessage = new SAAllianceAdnMessage(name, version, switchOn);
            adnMessage.setDefinition(definition);

            msgs.add(adnMessage);
        }

        return msgs;

    }

    /**
     * 广告渠道开关
     *
     * @param aAdMessage 渠道信息
     * @param on         开关
     */
    public static void switchAdnOn(SAAllianceAdnMessage aAdMessage, boolean on) {

        // Relies on the definition attached in getAllAdnMessage, so the message should come from
        // that method.
        SAAdRegistration.getInstance().switchHost(aAdMessage.getDefinition(),on);

    }


}
