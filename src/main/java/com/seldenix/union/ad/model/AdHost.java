/*
 * Config holder for one ad host: the partner it belongs to, its ids, its raw JSON data and the
 * AdSdk that serves it.
 */
package com.seldenix.union.ad.model;

import com.seldenix.union.ad.common.SAValidateable;
import com.google.gson.JsonObject;

public class AdHost implements SAValidateable {

    public AdPartner partner;
    public String id;
    public String partnerId;
    public JsonObject data;

    public AdSdk sdk;

    public AdPartner getPartner() {
        return partner;
    }

    public void setPartner(AdPartner partner) {
        this.partner = partner;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public JsonObject getData() {
        return data;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }

    public AdSdk getSdk() {
        return sdk;
    }

    public void setSdk(AdSdk sdk) {
        this.sdk = sdk;
    }

    /**
     * A host counts as valid only once an SDK is attached; partner, ids and data are not checked.
     */
    @Override
    public boolean validate() {
        return sdk != null;
    }

    /**
     * Reads the partner's name, so partner must be set before this is printed, including when it
     * is printed through AdSlot2.toString.
     */
    @Override
    public String toString() {
        return "SAAdHost{" +
                "id='" + id + '\'' +
                ", partnerId='" + partnerId + '\'' +
                ", partner.name='" + partner.getName() + '\'' +
                '}';
    }
}
