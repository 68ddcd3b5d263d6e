/*
 * Carries app identity and build values; processName may be null, and the SDK and install-time
 * fields default to null when omitted.
 */
package com.data.appinspect.core

internal data class AppMetadataProviderInputs(
    val packageName: String,
    val versionName: String,
    val versionCode: String,
    val buildType: String,
    val processName: String?,
    val environmentName: String,
    val buildTier: String,
    val targetSdk: Int? = null,
    val minSdk: Int? = null,
    val firstInstalledAtEpochMillis: Long? = null,
    val lastUpdatedAtEpochMillis: Long? = null,
)
