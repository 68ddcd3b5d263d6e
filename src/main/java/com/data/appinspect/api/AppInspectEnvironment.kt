/*
 * Names the environment in use and the tier it was built for.
 */
package com.data.appinspect.api

public data class AppInspectEnvironment(
    val name: String,
    val buildTier: AppInspectBuildTier,
)
