/*
 * Each getter returns an immutable empty list in place of a null field. Callers can iterate
 * without null checks, but cannot add to that empty result.
 */
package com.seldenix.ssp.ad.bean;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Tracking URLs of the landing actions (JSON key "advml").
 */
public class Advml implements Serializable {
    private List<Ledp> ledp;
    private List<Ledownstarttrs> ledownstarttrs;
    private List<Ledowncomptrs> ledowncomptrs;

    public List<Ledp> getLedp() {
        return ledp == null ? Collections.emptyList() : ledp;
    }

    public List<Ledownstarttrs> getLedownstarttrs() {
        return ledownstarttrs == null ? Collections.emptyList() : ledownstarttrs;
    }

    public List<Ledowncomptrs> getLedowncomptrs() {
        return ledowncomptrs == null ? Collections.emptyList() : ledowncomptrs;
    }
}
