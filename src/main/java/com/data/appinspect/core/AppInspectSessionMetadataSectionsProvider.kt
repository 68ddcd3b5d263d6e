/*
 * Supplies a single session metadata section built from an id and start time fixed at
 * construction.
 */
package com.data.appinspect.core

import com.data.appinspect.api.AppInspectMetadataSection
import com.data.appinspect.api.AppInspectMetadataSectionsProvider

import java.util.UUID

public class AppInspectSessionMetadataSectionsProvider(
    private val sessionId: String = UUID.randomUUID().toString(),
    private val sessionStartedAtEpochMillis: Long = System.currentTimeMillis(),
) : AppInspectMetadataSectionsProvider {
    override fun getMetadataSections(): List<AppInspectMetadataSection> {
        return listOf(
            buildSessionMetadataSection(
                SessionMetadataProviderInputs(
                    sessionId = sessionId,
                    sessionStartedAtEpochMillis = sessionStartedAtEpochMillis,
                ),
            ),
        )
    }
}
