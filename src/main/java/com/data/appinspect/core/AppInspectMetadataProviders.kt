/*
 * Turns raw app, device and session values into ordered metadata sections, and installs the three
 * default providers on AppInspect in one step. The build functions take an inputs object and
 * return sections whose entries keep insertion order through linkedMapOf, adding optional values
 * only when they are present. Timestamps become UTC ISO-8601 strings with milliseconds, and memory
 * becomes whole mebibytes.
 */
package com.data.appinspect.core

import android.content.Context
import com.data.appinspect.api.AppInspect
import com.data.appinspect.api.AppInspectMetadataSection
import com.data.appinspect.api.AppInspectMetadataSectionType
import com.data.appinspect.api.AppInspectRegistration
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * The defaults give each install a fresh random session ID and start time, so pass both to tie the
 * metadata to a known session.
 */
fun AppInspect.installDefaultMetadataProviders(
    context: Context,
    sessionId: String = UUID.randomUUID().toString(),
    sessionStartedAtEpochMillis: Long = System.currentTimeMillis()
): AppInspectRegistration {
    val registrations = listOf(
        registerMetadataSectionsProvider(AppInspectAppMetadataSectionsProvider(context)),
        registerMetadataSectionsProvider(AppInspectDeviceMetadataSectionsProvider(context)),
        registerMetadataSectionsProvider(
            AppInspectSessionMetadataSectionsProvider(
                sessionId = sessionId,
                sessionStartedAtEpochMillis = sessionStartedAtEpochMillis
            )
        )
    )
    // Unregister in reverse order of registration.
    return AppInspectRegistration {
        // asReversed is a view over the list, not a copy, so the session provider goes first and
        // the app provider last.
        registrations.asReversed()
            .forEach(AppInspectRegistration::unregister)
    }
}

internal fun buildAppMetadataSections(inputs: AppMetadataProviderInputs): List<AppInspectMetadataSection> {
    val appMetadata = linkedMapOf(
        "package_name" to inputs.packageName,
        "version_name" to inputs.versionName,
        "version_code" to inputs.versionCode,
        "build_type" to inputs.buildType
    )
    // Optional fields follow the four fixed keys in this order and only when non-null, so a null
    // minSdk leaves no min_sdk key at all rather than an empty value.
    inputs.targetSdk?.let { appMetadata["target_sdk"] = it.toString() }
    inputs.minSdk?.let { appMetadata["min_sdk"] = it.toString() }
    inputs.firstInstalledAtEpochMillis?.let { appMetadata["first_installed_at"] = epochMillisToUtcIsoString(it) }
    inputs.lastUpdatedAtEpochMillis?.let { appMetadata["last_updated_at"] = epochMillisToUtcIsoString(it) }
    // A null, empty or whitespace-only process name is skipped, and process_name, when present, is
    // always the last app key.
    if (!inputs.processName.isNullOrBlank()) {
        appMetadata["process_name"] = inputs.processName
    }

    val environmentMetadata = linkedMapOf(
        "name" to inputs.environmentName,
        "build_tier" to inputs.buildTier
    )

    return listOf(
        AppInspectMetadataSection(
            id = AppInspectMetadataSectionType.APP.id,
            title = AppInspectMetadataSectionType.APP.title,
            entries = appMetadata
        ),
        AppInspectMetadataSection(
            id = AppInspectMetadataSectionType.ENVIRONMENT.id,
            title = AppInspectMetadataSectionType.ENVIRONMENT.title,
            entries = environmentMetadata
        )
    )
}

/**
 * Nullable inputs become empty strings through orEmpty, and filterValues then removes every blank
 * entry, so unknown values vanish instead of showing as empty. filterValues builds a
 * LinkedHashMap, so the listed key order survives.
 */
internal fun buildDeviceMetadataSection(inputs: DeviceMetadataProviderInputs): AppInspectMetadataSection =
    AppInspectMetadataSection(
        id = AppInspectMetadataSectionType.DEVICE.id,
        title = AppInspectMetadataSectionType.DEVICE.title,
        entries = linkedMapOf(
            "manufacturer" to inputs.manufacturer,
            "brand" to inputs.brand,
            "model" to inputs.model,
            "device" to inputs.device,
            "android_version" to inputs.androidVersion,
            "sdk_int" to inputs.sdkInt.toString(),
            "supported_abis" to inputs.supportedAbis.joinToString(", "),
            "locale" to inputs.locale.orEmpty(),
            "timezone" to inputs.timezone.orEmpty(),
            "uses_24_hour_format" to inputs.is24HourFormat?.toString().orEmpty(),
            "font_scale" to inputs.fontScale?.toString().orEmpty(),
            "dark_mode" to inputs.isDarkMode?.toString().orEmpty(),
            "total_memory_mb" to inputs.totalMemoryBytes?.let(::bytesToMegabytes).orEmpty(),
            "available_memory_mb" to inputs.availableMemoryBytes?.let(::bytesToMegabytes).orEmpty(),
            "low_ram_device" to inputs.isLowRamDevice?.toString().orEmpty(),
            "screen_width_px" to inputs.screenWidthPx.toString(),
            "screen_height_px" to inputs.screenHeightPx.toString(),
            "screen_width_dp" to inputs.screenWidthDp.toString(),
            "screen_height_dp" to inputs.screenHeightDp.toString(),
            "density_dpi" to inputs.densityDpi.toString()
        ).filterValues { it.isNotBlank() }
    )

/**
 * Session entries are not filtered, and the start time appears both as a UTC string and as raw
 * epoch millis.
 */
internal fun buildSessionMetadataSection(inputs: SessionMetadataProviderInputs): AppInspectMetadataSection =
    AppInspectMetadataSection(
        id = AppInspectMetadataSectionType.SESSION.id,
        title = AppInspectMetadataSectionType.SESSION.title,
        entries = linkedMapOf(
            "session_id" to inputs.sessionId,
            "session_started_at" to epochMillisToUtcIsoString(inputs.sessionStartedAtEpochMillis),
            "session_started_at_epoch_millis" to inputs.sessionStartedAtEpochMillis.toString()
        )
    )

/**
 * Integer division truncates, so 3,221,225,472 bytes gives 3072 and 1,048,575 bytes gives 0.
 */
private fun bytesToMegabytes(bytes: Long): String = (bytes / (1024L * 1024L)).toString()

/**
 * A new SimpleDateFormat per call avoids sharing that class's non-thread-safe instance. The
 * literal 'Z' is accurate only because the time zone is forced to UTC just below.
 */
private fun epochMillisToUtcIsoString(epochMillis: Long): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date(epochMillis))
