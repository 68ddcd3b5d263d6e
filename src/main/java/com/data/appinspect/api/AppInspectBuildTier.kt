/*
 * Build tiers an environment can name, from development through production.
 */
package com.data.appinspect.api

public enum class AppInspectBuildTier {
    DEVELOPMENT,
    STAGING,
    PRODUCTION,
}
