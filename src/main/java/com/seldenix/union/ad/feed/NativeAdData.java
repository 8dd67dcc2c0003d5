/*
 * Holds the creative content of a native ad in final fields: texts, icon and logo URLs, a logo
 * Bitmap, image URLs and a media mode. Two download fields stay mutable. The nested Builder
 * collects values through chained setters. Its build passes them to the constructor and then
 * applies the download type and app info through setters, because those two are not constructor
 * parameters. Every field is also public, so getters and direct reads see the same values.
 */
package com.seldenix.union.ad.feed;

import android.graphics.Bitmap;

import com.seldenix.union.ad.api.unifiedfeed.SANativeADMediaMode;
import com.seldenix.union.ad.bean.DownAppInfo;

import java.util.List;

public class NativeAdData {
    public final String title;
    public final String description;
    public final String callToAction;
    public final String iconUrl;
    public final String adLogoUrl;
    public final Bitmap adLogo;
    /**
     * Keeps the list object that was passed in, not a copy, so later changes to that list show
     * through here.
     */
    public final List<String> imageUrls;
    public final SANativeADMediaMode mediaMode;

    /**
     * Stays null or false unless set after construction, which is what Builder.build does.
     */
    public DownAppInfo downAppInfo;
    public boolean downloadType;

    /**
     * Parameter order differs from field order: adLogo comes fourth, before iconUrl and adLogoUrl.
     * Positional callers must follow this signature, as build does.
     */
    public NativeAdData(String title,
                        String description,
                        String callToAction,
                        Bitmap adLogo,
                        String iconUrl,
                        String adLogoUrl,
                        List<String> imageUrls,
                        SANativeADMediaMode mediaMode) {
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
        this.iconUrl = iconUrl;
        this.adLogoUrl = adLogoUrl;
        this.imageUrls = imageUrls;
        this.mediaMode = mediaMode;
        this.adLogo = adLogo;
    }

    public void setDownAppInfo(DownAppInfo downAppInfo) {
        this.downAppInfo = downAppInfo;
    }

    public DownAppInfo getDownAppInfo() {
        return downAppInfo;
    }

    public void setDownloadType(boolean downloadType) {
        this.downloadType = downloadType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Bitmap getAdLogo() {
        return adLogo;
    }

    public String getAdLogoUrl() {
        return adLogoUrl;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public SANativeADMediaMode getMediaMode() {
        return mediaMode;
    }

    @Override
    public String toString() {
        // Includes callToAction and downloadType, which have no getters here, and prints adLogo
        // through the Bitmap's own toString.
        return "NativeAd {" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", callToAction='" + callToAction + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", adLogo=" + adLogo +
                ", adLogoUrl='" + adLogoUrl + '\'' +
                ", imageUrls=" + imageUrls +
                ", mediaMode=" + mediaMode +
                ", downAppInfo=" + downAppInfo +
                ", isDownLoadType=" + downloadType +
                '}';
    }


    /**
     * Builder fields that are never set pass through as null or false, so build never rejects an
     * incomplete ad. For example, calling only setTitle("x") and then build gives an ad whose
     * other fields are null and whose downloadType is false.
     */
    public static class Builder {
        public String title;
        public String description;
        public String callToAction;
        public String adLogoUrl;
        public Bitmap adLogo;
        public String iconUrl;

        public List<String> imageUrls;

        public SANativeADMediaMode mediaMode;

        public boolean downloadType;
        public DownAppInfo downAppInfo;

        public final Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public final Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public final Builder setAdLogo(Bitmap adLogo) {
            this.adLogo = adLogo;
            return this;
        }

        public final Builder setCallToAction(String callToAction) {
            this.callToAction = callToAction;
            return this;
        }

        public final Builder setAdLogoUrl(String adLogoUrl) {
            this.adLogoUrl = adLogoUrl;
            return this;
        }

        public final Builder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public final Builder setImageUrls(List<String> imageUrls) {
            this.imageUrls = imageUrls;
            return this;
        }

        public final Builder setMediaMode(SANativeADMediaMode mediaMode) {
            this.mediaMode = mediaMode;
            return this;
        }

        public final Builder setDownloadType(boolean downloadType) {
            this.downloadType = downloadType;
            return this;
        }

        /**
         * Unlike the other setters, this one is not final, so a Builder subclass may override it.
         */
        public Builder setDownAppInfo(DownAppInfo downAppInfo) {
            this.downAppInfo = downAppInfo;
            return this;
        }

        public NativeAdData build() {
            // Arguments follow the constructor's order, with adLogo before iconUrl.
            NativeAdData nativeAd = new NativeAdData(title, description, callToAction, adLogo,
                    iconUrl, adLogoUrl, imageUrls, mediaMode);
            nativeAd.setDownloadType(downloadType);
            nativeAd.setDownAppInfo(downAppInfo);
            return nativeAd;
        }
    }
}
