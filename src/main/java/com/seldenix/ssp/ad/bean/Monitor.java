/*
 * Read-only set of tracking lists for one ad, filled by Gson. Each list getter returns the parsed
 * list, or a shared immutable empty list when the reply omits it, so callers can loop without a
 * null check but must not add to the result. getAdvml builds a new Advml on each call when none
 * was parsed, so changes made to that object are lost.
 */
package com.seldenix.ssp.ad.bean;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Tracking URLs of one ad; a list the server leaves out reads as empty.
 */
public class Monitor implements Serializable {
    private List<Pa> pa;
    private List<Ca> ca;
    private List<String> ldpca;
    private List<Lurl> lurl;
    private List<Nurl> nurl;
    private Advml advml;

    public List<Pa> getPa() {
        return pa == null ? Collections.emptyList() : pa;
    }

    public List<Ca> getCa() {
        return ca == null ? Collections.emptyList() : ca;
    }

    public List<String> getLdpca() {
        return ldpca == null ? Collections.emptyList() : ldpca;
    }

    public List<Lurl> getLurl() {
        return lurl == null ? Collections.emptyList() : lurl;
    }

    public List<Nurl> getNurl() {
        return nurl == null ? Collections.emptyList() : nurl;
    }

    public Advml getAdvml() {
        return advml == null ? new Advml() : advml;
    }
}
