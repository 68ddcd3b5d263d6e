/*
 * Forwards each call unchanged to the matching AppInspect method. Core code reaches the inspector
 * snapshot, the mock rules and the capture switch through it. It also captures, records or clears
 * network data this way, returning the state AppInspect reports.
 */
package com.data.appinspect.core

import com.data.appinspect.api.AppInspect
import com.data.appinspect.api.AppInspectInspectorSnapshot
import com.data.appinspect.api.AppInspectMockRuleSet
import com.data.appinspect.api.AppInspectNetworkEvent
import com.data.appinspect.api.AppInspectState

object AppInspectInspectorRuntime {
    fun currentSnapshot(): AppInspectInspectorSnapshot = AppInspect.currentInspectorSnapshot()

    fun currentMockRuleSet(): AppInspectMockRuleSet = AppInspect.currentMockRuleSet()

    fun isNetworkCaptureEnabled(): Boolean = AppInspect.isNetworkCaptureEnabled()

    fun captureNetworkEvent(event: AppInspectNetworkEvent): AppInspectState = AppInspect.captureNetworkEvent(event)

    fun recordNetworkEvent(event: AppInspectNetworkEvent): AppInspectState {
        return AppInspect.recordNetworkEvent(event)
    }

    fun clearCapturedData(): AppInspectState = AppInspect.clearCapturedData()
}
