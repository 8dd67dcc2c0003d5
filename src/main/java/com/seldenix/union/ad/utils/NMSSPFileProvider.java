/*
 * Empty FileProvider subclass, giving the SDK its own provider class to declare.
 */
package com.seldenix.union.ad.utils;

import androidx.core.content.FileProvider;

public class NMSSPFileProvider extends FileProvider {
}
