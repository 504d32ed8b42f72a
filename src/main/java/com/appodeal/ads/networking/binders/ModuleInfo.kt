/*
 * Holds an adapter's version string together with its SDK version string.
 */
package com.appodeal.ads.networking.binders

internal data class ModuleInfo(
    val adapterVersion: String,
    val adapterSdkVersion: String
)
