/*
 * Collects device facts for buildDeviceMetadataSection, which forms one device section from them.
 * These cover build identifiers, screen size and density, locale, time zone, clock format, font
 * scale, dark mode and memory. Every call to getMetadataSections reads them fresh.
 */
package com.data.appinspect.core

import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.text.format.DateFormat
import com.data.appinspect.api.AppInspectMetadataSection
import com.data.appinspect.api.AppInspectMetadataSectionsProvider
import java.util.Locale
import java.util.TimeZone

class AppInspectDeviceMetadataSectionsProvider(
    context: Context
) : AppInspectMetadataSectionsProvider {
    private val applicationContext = context.applicationContext

    override fun getMetadataSections(): List<AppInspectMetadataSection> {
        // The safe cast leaves activityManager null if the service is missing. Then getMemoryInfo
        // is skipped and memoryInfo keeps its zero fields, which the takeIf checks below turn into
        // null so the memory entries are dropped.
        val activityManager = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager?.getMemoryInfo(memoryInfo)

        val displayMetrics = applicationContext.resources.displayMetrics
        val configuration = applicationContext.resources.configuration
        // uiMode packs type and night bits together, and masking keeps only the night bits, so a
        // night-yes mode combined with any UI type still counts as dark.
        val isDarkMode = (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

        // Null Build strings become empty through orEmpty, and the section builder's blank filter
        // then removes them.
        return listOf(
            buildDeviceMetadataSection(
                DeviceMetadataProviderInputs(
                    manufacturer = Build.MANUFACTURER.orEmpty(),
                    brand = Build.BRAND.orEmpty(),
                    model = Build.MODEL.orEmpty(),
                    device = Build.DEVICE.orEmpty(),
                    androidVersion = Build.VERSION.RELEASE.orEmpty(),
                    sdkInt = Build.VERSION.SDK_INT,
                    screenWidthPx = displayMetrics.widthPixels,
                    screenHeightPx = displayMetrics.heightPixels,
                    screenWidthDp = configuration.screenWidthDp,
                    screenHeightDp = configuration.screenHeightDp,
                    densityDpi = displayMetrics.densityDpi,
                    supportedAbis = Build.SUPPORTED_ABIS.orEmpty().toList(),
                    locale = Locale.getDefault().toLanguageTag(),
                    timezone = TimeZone.getDefault().id,
                    is24HourFormat = DateFormat.is24HourFormat(applicationContext),
                    fontScale = configuration.fontScale,
                    isDarkMode = isDarkMode,
                    availableMemoryBytes = memoryInfo.availMem.takeIf { it > 0L },
                    totalMemoryBytes = memoryInfo.totalMem.takeIf { it > 0L },
                    isLowRamDevice = activityManager?.isLowRamDevice
                )
            )
        )
    }
}
