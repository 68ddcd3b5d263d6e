/*
 * Robolectric tests that drive AppInspectInspectorRuntime through AppInspect's configuration and
 * check the environment section, capture order, the capture switch, clearing and mock rules. Each
 * test changes the shared singleton, and the After hook puts the defaults back.
 */
package com.data.appinspect.core

import com.data.appinspect.api.AppInspect
import com.data.appinspect.api.AppInspectBuildTier
import com.data.appinspect.api.AppInspectConfiguration
import com.data.appinspect.api.AppInspectEnvironment
import com.data.appinspect.api.AppInspectMockRule
import com.data.appinspect.api.AppInspectMockRuleSet
import com.data.appinspect.api.AppInspectNetworkEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppInspectInspectorRuntimeTest {
    private val first = AppInspectNetworkEvent("GET", "https://example.test/a", 200)
    private val second = AppInspectNetworkEvent("POST", "https://example.test/b", 500)

    @After
    fun restoreDefaults() {
        // AppInspect is a single process-wide object, so without this reset a disabled switch or
        // captured events would carry into the next test.
        AppInspect.configure(AppInspectConfiguration())
        AppInspectInspectorRuntime.clearCapturedData()
    }

    @Test
    fun environmentSectionFollowsTheCurrentConfiguration() {
        // The same provider instance serves both checks, so it must read the environment when
        // called, not when it is built.
        val provider = AppInspectAppMetadataSectionsProvider(RuntimeEnvironment.getApplication())
        fun environmentEntries() = provider.getMetadataSections().single { it.id == "environment" }.entries

        AppInspect.configure(AppInspectConfiguration(environment = AppInspectEnvironment("staging", AppInspectBuildTier.STAGING)))
        // The tier is expected as its enum name in lower case: STAGING becomes staging.
        assertEquals(mapOf("name" to "staging", "build_tier" to "staging"), environmentEntries())

        AppInspect.configure(AppInspectConfiguration(environment = AppInspectEnvironment("live", AppInspectBuildTier.PRODUCTION)))
        assertEquals(mapOf("name" to "live", "build_tier" to "production"), environmentEntries())
    }

    @Test
    fun capturedEventsStandInOrderInTheStateAndTheSnapshot() {
        AppInspectInspectorRuntime.captureNetworkEvent(first)
        // Each capture returns the whole state so far, so the second call already holds both
        // events, oldest first.
        val state = AppInspectInspectorRuntime.captureNetworkEvent(second)

        assertEquals(listOf(first, second), state.networkEvents)
        assertEquals(state, AppInspectInspectorRuntime.currentSnapshot().state)
    }

    @Test
    fun disabledCaptureIgnoresCaptureButNotRecord() {
        AppInspect.configure(AppInspectConfiguration(networkCaptureEnabled = false))

        // With the switch off, capture returns the unchanged empty state, while record adds its
        // event anyway.
        assertEquals(emptyList<AppInspectNetworkEvent>(), AppInspectInspectorRuntime.captureNetworkEvent(first).networkEvents)
        assertEquals(listOf(second), AppInspectInspectorRuntime.recordNetworkEvent(second).networkEvents)
        assertEquals(listOf(second), AppInspectInspectorRuntime.currentSnapshot().state.networkEvents)
    }

    @Test
    fun clearCapturedDataLeavesNoEvents() {
        AppInspectInspectorRuntime.captureNetworkEvent(first)

        // Clearing returns the fresh empty state, and the snapshot then shows that same empty
        // state.
        assertEquals(emptyList<AppInspectNetworkEvent>(), AppInspectInspectorRuntime.clearCapturedData().networkEvents)
        assertEquals(emptyList<AppInspectNetworkEvent>(), AppInspectInspectorRuntime.currentSnapshot().state.networkEvents)
    }

    @Test
    fun mockRulesAndCaptureSwitchFollowTheLastConfiguration() {
        val rules = AppInspectMockRuleSet(listOf(AppInspectMockRule("GET", "https://example.test/a", 404, "{}")))
        // One configure call sets both the rules and the switch, since the whole configuration is
        // replaced.
        AppInspect.configure(AppInspectConfiguration(networkCaptureEnabled = false, mockRuleSet = rules))

        assertEquals(rules, AppInspectInspectorRuntime.currentMockRuleSet())
        assertFalse(AppInspectInspectorRuntime.isNetworkCaptureEnabled())
    }
}
