/*
 * Lists the ad partner networks, with Unknown for a partner that is not recognised.
 */
package com.seldenix.union.ad.core;

/** 广告合作方定义 */
public enum SAAdPartnerDefinition {
    Unknown, GDT, CSJ, KS, GroMore, MTG, Baidu, Sigmob, YouTui, Beizi, Oneway;
}
