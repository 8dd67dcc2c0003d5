/*
 * Data holder for one ad partner as listed by SAAllianceAdDebugConfig.getAllAdnMessage: the
 * partner's name, SDK version, availability flag and the partner definition that switchAdnOn later
 * uses. Its fields are public and also have getters and setters.
 */
package com.seldenix.union.ad.api;

import com.seldenix.union.ad.core.SAAdPartnerDefinition;

public class SAAllianceAdnMessage {
    public String getAdnName() {
        return adnName;
    }

    public void setAdnName(String adnName) {
        this.adnName = adnName;
    }

    public String getAdnVersion() {
        return adnVersion;
    }

    public void setAdnVersion(String adnVersion) {
        this.adnVersion = adnVersion;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    /**
     * Changes only this object; the partner itself is switched through
     * SAAllianceAdDebugConfig.switchAdnOn.
     */
    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    /**
     * 渠道名称
     */
    public String adnName;
    /**
     * 渠道版本
     */
    public String adnVersion;
    /**
     * 渠道开关
     */
    public boolean switchOn;

    public SAAllianceAdnMessage(String adnName, String adnVersion, boolean switchOn) {
        this.adnName = adnName;
        this.adnVersion = adnVersion;
        this.switchOn = switchOn;
    }

    /**
     * Stays null unless setDefinition is called, since the constructor does not set it.
     */
    public SAAdPartnerDefinition definition;

    public SAAdPartnerDefinition getDefinition() {
        return definition;
    }

    public void setDefinition(SAAdPartnerDefinition definition) {
        this.definition = definition;
    }

    @Override
    public String toString() {
        // Omits the definition.
        return "SAAllianceAdnMessage{" +
                "adnName='" + adnName + '\'' +
                ", adnVersion='" + adnVersion + '\'' +
                ", switchOn=" + switchOn +
                '}';
    }


}
