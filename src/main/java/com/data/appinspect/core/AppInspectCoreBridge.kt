/*
 * Builds the app, device and session metadata providers as one list, and each call starts a new
 * session with a random UUID and the current wall-clock time.
 */
package com.data.appinspect.core

import android.content.Context
import com.data.appinspect.api.AppInspectMetadataSectionsProvider
import java.util.UUID

object AppInspectCoreBridge {
    @JvmStatic
    fun createDefaultMetadataProviders(context: Context): List<AppInspectMetadataSectionsProvider> =
        listOf(
            AppInspectAppMetadataSectionsProvider(context),
            AppInspectDeviceMetadataSectionsProvider(context),
            AppInspectSessionMetadataSectionsProvider(
                sessionId = UUID.randomUUID().toString(),
                sessionStartedAtEpochMillis = System.currentTimeMillis()
            )
        )
}
