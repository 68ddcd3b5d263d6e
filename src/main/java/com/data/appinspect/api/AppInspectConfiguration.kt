package com.data.appinspect.api

/** The defaults are the environment "default" at DEVELOPMENT, capture enabled and no mock rules. */
public data class AppInspectConfiguration(
    val environment: AppInspectEnvironment = AppInspectEnvironment("default", AppInspectBuildTier.DEVELOPMENT),
    val networkCaptureEnabled: Boolean = true,
    val mockRuleSet: AppInspectMockRuleSet = AppInspectMockRuleSet(),
)
