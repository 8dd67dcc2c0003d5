/*
 * Keeps one eagerly built registry that maps partner id strings to partner definitions, and maps
 * each partner to its SDK host object and its adapters per slot type. The constructor fills the id
 * map, then loads host classes and slot classes by name through reflection. Any class that cannot
 * be found, linked or built, or that has the wrong type, is left out, so a lookup for it returns
 * null. Callers use getInstance or the static accessors and then the three lookup methods, which
 * return null instead of throwing for unknown or null input. switchHost passes an availability
 * flag to a host that has already loaded.
 */
package com.seldenix.union.ad.ad;

import com.seldenix.union.ad.model.AdAdapter;
import com.seldenix.union.ad.model.AdSdk;
import com.seldenix.union.ad.core.SAAdPartnerDefinition;
import com.seldenix.union.ad.core.SAAdSlotType;

import java.util.HashMap;
import java.util.Map;

public class SAAdRegistration {

    /**
     * Built when the class is initialised, so all reflection loading runs once, before the first
     * getInstance returns.
     */
    private static final SAAdRegistration INSTANCE = new SAAdRegistration();

    /**
     * Keyed by the partner id string; the constructor registers ten ids, and nothing else in this
     * class adds to it.
     */
    private final Map<String, SAAdPartnerDefinition> partners = new HashMap<>();

    /**
     * Holds only the partners whose host class loaded and is an AdSdk, so it can have fewer
     * entries than partners.
     */
    private final Map<SAAdPartnerDefinition, AdSdk> hostDelegates = new HashMap<>();

    /**
     * Every partner listed in registerSlotDelegates gets an inner map here, which is empty when
     * none of its slot classes loaded.
     */
    private final Map<SAAdPartnerDefinition, Map<SAAdSlotType, AdAdapter>> slotDelegates = new HashMap<>();

    /**
     * Field initialisers run before this body, so the three maps already exist when the register
     * methods write into them.
     */
    private SAAdRegistration() {
        partners.put("10003", SAAdPartnerDefinition.GDT);
        partners.put("10002", SAAdPartnerDefinition.CSJ);
        partners.put("10004", SAAdPartnerDefinition.KS);
        partners.put("10005", SAAdPartnerDefinition.GroMore);
        partners.put("10006", SAAdPartnerDefinition.MTG);
        partners.put("10008", SAAdPartnerDefinition.Baidu);
        partners.put("10007", SAAdPartnerDefinition.Sigmob);
        partners.put("10011", SAAdPartnerDefinition.YouTui);
        partners.put("10010", SAAdPartnerDefinition.Oneway);
        partners.put("10009", SAAdPartnerDefinition.Beizi);
        // Neither register step reads the id map, so their place after the puts above does not
        // affect what they load.
        registerHostDelegates();
        registerSlotDelegates();
    }

    public static SAAdRegistration getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the internal HashMap itself rather than a copy, so any change a caller makes through
     * it changes what partner() returns.
     */
    public static Map<String, SAAdPartnerDefinition> PARTNERS() {
        return getInstance().partners;
    }

    /**
     * Like PARTNERS, this exposes the live map that hostDelegate and switchHost read.
     */
    public static Map<SAAdPartnerDefinition, AdSdk> HOST_DELEGATES() {
        return getInstance().hostDelegates;
    }

    /**
     * The live nested map; changes made through it are seen by slotDelegate.
     */
    public static Map<SAAdPartnerDefinition, Map<SAAdSlotType, AdAdapter>> SLOT_DELEGATES() {
        return getInstance().slotDelegates;
    }

    /**
     * An unknown id, including null, yields null because no null key is ever stored.
     */
    public SAAdPartnerDefinition partner(String partnerId) {
        return partners.get(partnerId);
    }

    /**
     * A partner whose host class did not load also yields null.
     */
    public AdSdk hostDelegate(SAAdPartnerDefinition partner) {
        if (partner == null) {
            return null;
        }
        return hostDelegates.get(partner);
    }

    /**
     * Two-level lookup: first the partner's inner map, then the slot type within it. For example,
     * KS has no Banner entry, so slotDelegate(KS, Banner) returns null even though KS itself is
     * registered.
     */
    public AdAdapter slotDelegate(SAAdPartnerDefinition partner, SAAdSlotType slotType) {
        if (partner == null || slotType == null) {
            return null;
        }
        Map<SAAdSlotType, AdAdapter> candidates = slotDelegates.get(partner);
        if (candidates != null) {
            return candidates.get(slotType);
        }
        return null;
    }

    /**
     * Class names here are relative to this package, as resolved in safeNewInstanceWithClassName;
     * the temporary name map is dropped once the loaded objects are copied into hostDelegates.
     */
    private void registerHostDelegates() {
        Map<SAAdPartnerDefinition, String> partnerDelegates = new HashMap<>();
        partnerDelegates.put(SAAdPartnerDefinition.GDT,        "gdt.SAGDTHostDelegate");
        partnerDelegates.put(SAAdPartnerDefinition.CSJ,        "csj.SACSJHostDelegate");
        partnerDelegates.put(SAAdPartnerDefinition.KS,         "ks.SAKSHostDelegate");
        partnerDelegates.put(SAAdPartnerDefinition.GroMore,    "gro.SAGroHostDelegate");
        partnerDelegates.put(SAAdPartnerDefinition.MTG,        "mtg.SAMTGHostDelegate");
        partnerDelegates.put(SAAdPartnerDefinition.Baidu,      "baidu.SABaiduHostDelegate");
        partnerDelegates.put(SAAdPartnerDefinition.Sigmob, "sigmob.SASigmobHostDelegate");
        partnerDelegates.put(SAAdPartnerDefinition.YouTui,  "youtui.SAYoutuiHostDelegate");
        partnerDelegates.put(SAAdPartnerDefinition.Oneway,  "oneway.SAOnewayHostDelegate");
        partnerDelegates.put(SAAdPartnerDefinition.Beizi,  "beizi.SABeiziHostDelegate");
        // Each name is instantiated once here, so each partner keeps a single AdSdk object for the
        // life of the registry.
        Map<SAAdPartnerDefinition, AdSdk> safeMap = safePerformInitHostWithDictionary(partnerDelegates);
        hostDelegates.putAll(safeMap);
    }

    /**
     * Builds one name map per partner, then instantiates all of them. Not every partner supports
     * every slot type: KS, Oneway and Sigmob have no Banner entry, and Beizi has only Splash and
     * Feed.
     */
    private void registerSlotDelegates() {
        Map<SAAdPartnerDefinition, Map<SAAdSlotType, String>> partnerSlotDelegates = new HashMap<>();
        // This local shadows the field of the same name, which is why the final loop writes
        // through this.slotDelegates.
        Map<SAAdSlotType, String> slotDelegates = new HashMap<>();
        slotDelegates.put(SAAdSlotType.Splash,          "gdt.SAGDTSplashSlotDelegate");
        slotDelegates.put(SAAdSlotType.RewardVideo,  "gdt.SAGDTRewardVideoSlotDelegate");
        slotDelegates.put(SAAdSlotType.Interstitial,  "gdt.SAGDTInterstitialSlotDelegate");
        slotDelegates.put(SAAdSlotType.Banner,          "gdt.SAGDTBannerSlotDelegate");
        slotDelegates.put(SAAdSlotType.Feed,           "gdt.SAGDTFeedSlotDelegate");
        partnerSlotDelegates.put(SAAdPartnerDefinition.GDT, slotDelegates);

        // A fresh map is needed for each partner; reusing the previous one would make partners
        // share and overwrite each other's entries.
        slotDelegates = new HashMap<>();
        slotDelegates.put(SAAdSlotType.Splash,          "csj.SACSJSplashSlotDelegate");
        slotDelegates.put(SAAdSlotType.RewardVideo,  "csj.SACSJRewardVideoSlotDelegate");
        slotDelegates.put(SAAdSlotType.Interstitial,  "csj.SACSJInterstitialSlotDelegate");
        slotDelegates.put(SAAdSlotType.Banner,          "csj.SACSJBannerSlotDelegate");
        slotDelegates.put(SAAdSlotType.Feed,           "csj.SACSJFeedSlotDelegate");
        partnerSlotDelegates.put(SAAdPartnerDefinition.CSJ, slotDelegates);

        slotDelegates = new HashMap<>();
        slotDelegates.put(SAAdSlotType.Splash,          "ks.SAKSSplashSlotDelegate");
        slotDelegates.put(SAAdSlotType.RewardVideo,  "ks.SAKSRewardVideoSlotDelegate");
        slotDelegates.put(SAAdSlotType.Interstitial,  "ks.SAKSInterstitialSlotDelegate");
        slotDelegates.put(SAAdSlotType.Feed,           "ks.SAKSFeedSlotDelegate");
        partnerSlotDelegates.put(SAAdPartnerDefinition.KS, slotDelegates);

        slotDelegates = new HashMap<>();
        slotDelegates.put(SAAdSlotType.Splash,          "gro.SAGroSplashSlotDelegate");
        slotDelegates.put(SAAdSlotType.RewardVideo,  "gro.SAGroRewardVideoSlotDelegate");
        slotDelegates.put(SAAdSlotType.Interstitial,  "gro.SAGroInterstitialSlotDelegate");
        slotDelegates.put(SAAdSlotType.Banner,          "gro.SAGroBannerSlotDelegate");
        slotDelegates.put(SAAdSlotType.Feed,           "gro.SAGroFeedSlotDelegate");
        partnerSlotDelegates.put(SAAdPartnerDefinition.GroMore, slotDelegates);

        slotDelegates = new HashMap<>();
        slotDelegates.put(SAAdSlotType.Splash,              "baidu.SABaiduSplashSlotDelegate");
        slotDelegates.put(SAAdSlotType.RewardVideo,      "baidu.SABaiduRewardVideoSlotDelegate");
        slotDelegates.put(SAAdSlotType.Interstitial,      "baidu.SABaiduInterstitialSlotDelegate");
        slotDelegates.put(SAAdSlotType.Banner,              "baidu.SABaiduBannerSlotDelegate");
        slotDelegates.put(SAAdSlotType.Feed,               "baidu.SABaiduFeedSlotDelegate");
        partnerSlotDelegates.put(SAAdPartnerDefinition.Baidu, slotDelegates);

        slotDelegates = new HashMap<>();
        slotDelegates.put(SAAdSlotType.Splash,              "mtg.SAMTGSplashSlotDelegate");
        slotDelegates.put(SAAdSlotType.RewardVideo,      "mtg.SAMTGRewardVideoSlotDelegate");
        slotDelegates.put(SAAdSlotType.Interstitial,      "mtg.SAMTGInterstitialSlotDelegate");
        slotDelegates.put(SAAdSlotType.Banner,              "mtg.SAMTGBannerSlotDelegate");
        slotDelegates.put(SAAdSlotType.Feed,               "mtg.SAMTGFeedSlotDelegate");
        partnerSlotDelegates.put(SAAdPartnerDefinition.MTG, slotDelegates);

        slotDelegates = new HashMap<>();
        slotDelegates.put(SAAdSlotType.Splash,              "oneway.SAOnewaySplashSlotDelegate");
        slotDelegates.put(SAAdSlotType.RewardVideo,      "oneway.SAOnewayRewardVideoSlotDelegate");
        slotDelegates.put(SAAdSlotType.Interstitial,      "oneway.SAOnewayInterstitialSlotDelegate");
        slotDelegates.put(SAAdSlotType.Feed,               "oneway.SAOnewayFeedSlotDelegate");
        partnerSlotDelegates.put(SAAdPartnerDefinition.Oneway, slotDelegates);

        slotDelegates = new HashMap<>();
        slotDelegates.put(SAAdSlotType.Splash,                  "sigmob.SASigmobSplashSlotDelegate");
        slotDelegates.put(SAAdSlotType.RewardVideo,          "sigmob.SASigmobRewardVideoSlotDelegate");
        slotDelegates.put(SAAdSlotType.Interstitial,          "sigmob.SASigmobInterstitialSlotDelegate");
        // Unlike the others, this class lives one package deeper, under sigmob.adnative.
        slotDelegates.put(SAAdSlotType.Feed,                  "sigmob.adnative.SASigmobFeedSlotDelegate");
        partnerSlotDelegates.put(SAAdPartnerDefinition.Sigmob, slotDelegates);

        slotDelegates = new HashMap<>();
        slotDelegates.put(SAAdSlotType.Splash,                  "youtui.SAYoutuiSplashSlotDelegate");
        slotDelegates.put(SAAdSlotType.RewardVideo,          "youtui.SAYoutuiRewardVideoSlotDelegate");
        slotDelegates.put(SAAdSlotType.Interstitial,          "youtui.SAYoutuiInterstitialSlotDelegate");
        slotDelegates.put(SAAdSlotType.Banner,                  "youtui.SAYoutuiBannerSlotDelegate");
        slotDelegates.put(SAAdSlotType.Feed,                  "youtui.SAYoutuiFeedSlotDelegate");
        partnerSlotDelegates.put(SAAdPartnerDefinition.YouTui, slotDelegates);

        slotDelegates = new HashMap<>();
        slotDelegates.put(SAAdSlotType.Splash,                  "beizi.SABeiziSplashSlotDelegate");
        slotDelegates.put(SAAdSlotType.Feed,                  "beizi.SABeiziFeedSlotDelegate");
        partnerSlotDelegates.put(SAAdPartnerDefinition.Beizi, slotDelegates);

        // Each partner's names are turned into adapters separately, so a class that fails for one
        // partner does not affect another's entries.
        for (SAAdPartnerDefinition partner : partnerSlotDelegates.keySet()) {
            Map<SAAdSlotType, AdAdapter> safeMap = safePerformInitSlotWithDictionary(partnerSlotDelegates.get(partner));
            this.slotDelegates.put(partner, safeMap);
        }

    }

    /**
     * Generic over the key type so the same loop serves any key. A null result from loading fails
     * the instanceof test and is skipped, as is an object that is not an AdSdk.
     */
    private<K> Map<K, AdSdk> safePerformInitHostWithDictionary(Map<K, String> delegates) {
        Map<K, AdSdk> safeMap = new HashMap<>();
        for (K key : delegates.keySet()) {
            String className = delegates.get(key);
            Object o = safeNewInstanceWithClassName(className);
            if (o instanceof AdSdk) {
                safeMap.put(key, (AdSdk) o);
            }
        }
        return safeMap;
    }

    /**
     * Same pattern as the host version, but it keeps only AdAdapter instances, so each slot type
     * gets one adapter object shared by every later lookup.
     */
    private<K> Map<K, AdAdapter> safePerformInitSlotWithDictionary(Map<K, String> delegates) {
        Map<K, AdAdapter> safeMap = new HashMap<>();
        for (K key : delegates.keySet()) {
            String className = delegates.get(key);
            Object o = safeNewInstanceWithClassName(className);
            if (o instanceof AdAdapter) {
                safeMap.put(key, (AdAdapter) o);
            }
        }
        return safeMap;
    }

    /**
     * Returns null on any failure, catching checked and reflective exceptions and LinkageError,
     * such as NoClassDefFoundError when a class or one of its dependencies is absent at run time.
     */
    private Object safeNewInstanceWithClassName(String className) {
        try {
            // Names are resolved relative to this package, so "baidu.SABaiduHostDelegate" loads
            // com.seldenix.union.ad.ad.baidu.SABaiduHostDelegate; each class needs a public
            // no-argument constructor.
            return Class.forName("com.seldenix.union.ad.ad." + className).newInstance();
        } catch (Exception | LinkageError e) {

        }
        // Reached only after an exception, since a successful newInstance returns from inside the
        // try.
        return null;
    }

    /**
     * 切换指定渠道 SDK 的状态
     * @param partner 渠道 @see{@link SAAdPartnerDefinition}
     * @param available SDK 是否可用
     */
    public void switchHost (SAAdPartnerDefinition partner, boolean available) {
        // Does nothing when the partner has no loaded host delegate, because get returns null.
        AdSdk sdk = hostDelegates.get(partner);
        if (sdk != null) {
            sdk.setSDKAvailable(available);
        }
    }
}
