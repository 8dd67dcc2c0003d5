/*
 * Config for one ad slot: its type, host, ids, raw JSON data, the adapter for its ads, and three
 * free-form string extras.
 */
package com.seldenix.union.ad.model;

import com.seldenix.union.ad.common.SAValidateable;
import com.seldenix.union.ad.core.SAAdSlotType;
import com.google.gson.JsonObject;

public class AdSlot2 implements SAValidateable {
    public SAAdSlotType getType() {
        return type;
    }

    public void setType(SAAdSlotType type) {
        this.type = type;
    }

    public AdHost getHost() {
        return host;
    }

    public void setHost(AdHost host) {
        this.host = host;
    }

    public String getId() {
        return id;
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

    public SAAdSlotType type;
    public AdHost host;
    public String id;
    public String partnerId;
    public JsonObject data;

    /**
     * The adapter for this slot; a slot without one fails validate.
     */
    public AdAdapter adapter;

    /**
     * 扩展字段1
     **/
    public String extra1;

    /**
     * 扩展字段2
     **/
    public String extra2;

    /**
     * 扩展字段3
     **/
    public String extra3;

    public AdAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(AdAdapter adapter) {
        this.adapter = adapter;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    /**
     * Requires a known type and an adapter; host, id, partnerId and data may be null and still
     * pass. A null type also passes, since null is not Unknown.
     */
    @Override
    public boolean validate() {
        return type != SAAdSlotType.Unknown
                && adapter != null;
    }

    /**
     * Leaves out the adapter and the extras. Printing host calls AdHost.toString, which needs that
     * host's partner set whenever host is non-null.
     */
    @Override
    public String toString() {
        return "SAAdSlot{" +
                "type=" + type +
                ", host=" + host +
                ", id='" + id + '\'' +
                ", partnerId='" + partnerId + '\'' +
                ", data=" + data +
                '}';
    }
}
