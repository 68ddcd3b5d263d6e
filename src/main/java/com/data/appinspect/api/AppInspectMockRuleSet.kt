/*
 * Mock rules kept as an ordered list, empty by default.
 */
package com.data.appinspect.api

public data class AppInspectMockRuleSet(
    val rules: List<AppInspectMockRule> = emptyList(),
)
