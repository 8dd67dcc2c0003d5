/*
 * Four layouts, from an icon alone through one image and a group of images to video.
 */
package com.seldenix.union.ad.api.unifiedfeed;

/**
 * Media layout of a self-render ad.
 */
public enum SANativeADMediaMode {
    OnlyIcon,
    OneImage,
    GroupImage,
    Video
}
