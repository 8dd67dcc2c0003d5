/*
 * Ranks ad networks for start-up order, highest value first, with each constant carrying its
 * numeric rank.
 */
package com.seldenix.union.ad.core;

/**
 * 初始化优先级，高->低
 */
public enum SAAdHostInitPriority {
    CSJ(10), GROMORE(9),MTG(8),KS(7),BAAIDU(6),GDT(5), BEIZI(4),YOUTUI(3),SIGMOB(2),ONEWAY(1);

    private final int value;

    SAAdHostInitPriority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
