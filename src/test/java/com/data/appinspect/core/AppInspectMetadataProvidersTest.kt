/*
 * Robolectric tests for registration order and removal in AppInspect, the default providers the
 * core bridge builds, and the entries of the app, device and session sections. Helpers set the
 * emulated package, memory and build values before a provider is read. Every registration is
 * undone after each test because the registry is shared.
 */
package com.data.appinspect.core

import android.app.ActivityManager
import android.content.Context
import com.data.appinspect.api.AppInspect
import com.data.appinspect.api.AppInspectMetadataSection
import com.data.appinspect.api.AppInspectMetadataSectionsProvider
import com.data.appinspect.api.AppInspectRegistration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSettings
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class AppInspectMetadataProvidersTest {
    private val context = RuntimeEnvironment.getApplication()
    private val registrations = mutableListOf<AppInspectRegistration>()

    @After
    fun unregisterAll() {
        // Undoing registrations here keeps one test's providers out of the next test's snapshot.
        registrations.forEach(AppInspectRegistration::unregister)
    }

    private fun sectionIds() = AppInspect.currentInspectorSnapshot().metadataSections.map { it.id }

    /**
     * Gives one empty section whose id and title are both the given id, so order can be checked by
     * id alone.
     */
    private fun otherProvider(id: String) = object : AppInspectMetadataSectionsProvider {
        override fun getMetadataSections() = listOf(AppInspectMetadataSection(id, id, emptyMap()))
    }

    @Test
    fun installDefaultMetadataProvidersAddsFourSectionsAndUnregistersOnlyItsOwn() {
        registrations += AppInspect.registerMetadataSectionsProvider(otherProvider("other"))
        val installed = AppInspect.installDefaultMetadataProviders(context)
        registrations += installed

        // Sections follow registration order, so the earlier other provider comes before the four
        // default sections.
        assertEquals(listOf("other", "app", "environment", "device", "session"), sectionIds())
        installed.unregister()
        assertEquals(listOf("other"), sectionIds())
    }

    @Test
    fun providerRegisteredTwiceLeavesOnceForEachRegistration() {
        val provider = otherProvider("twice")
        val first = AppInspect.registerMetadataSectionsProvider(provider)
        registrations += AppInspect.registerMetadataSectionsProvider(provider)

        // Each registration has its own entry, so dropping the first still leaves the second
        // registration's section.
        first.unregister()
        assertEquals(listOf("twice"), sectionIds())
    }

    @Test
    fun coreBridgeCreatesAppDeviceAndSessionProvidersWithAFixedSession() {
        val providers = AppInspectCoreBridge.createDefaultMetadataProviders(context)

        assertEquals(
            listOf(listOf("app", "environment"), listOf("device"), listOf("session")),
            providers.map { provider -> provider.getMetadataSections().map { it.id } }
        )
        // Two reads give equal sections, so the session id and start time are fixed when the
        // provider is made.
        assertEquals(providers[2].getMetadataSections(), providers[2].getMetadataSections())
    }

    private fun appEntries(versionName: String?, firstInstallTime: Long, lastUpdateTime: Long): Map<String, String> {
        // Changes the package info the emulated package manager hands out, so the provider reads
        // these values.
        val packageInfo = shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName)
        packageInfo.versionName = versionName
        packageInfo.longVersionCode = 42L
        packageInfo.firstInstallTime = firstInstallTime
        packageInfo.lastUpdateTime = lastUpdateTime
        return AppInspectAppMetadataSectionsProvider(context).getMetadataSections()[0].entries
    }

    @Test
    fun appSectionReadsThePackage() {
        val entries = appEntries("1.2.3", 1_700_000_000_000L, 1_700_000_060_000L)

        // Compared as a list, so entry order matters as well as values; the second time is 60,000
        // ms after the first and shows one minute later.
        assertEquals(
            listOf(
                "package_name" to context.packageName,
                "version_name" to "1.2.3",
                "version_code" to "42",
                "build_type" to "release",
                "target_sdk" to context.applicationInfo.targetSdkVersion.toString(),
                "min_sdk" to context.applicationInfo.minSdkVersion.toString(),
                "first_installed_at" to "2023-11-14T22:13:20.000Z",
                "last_updated_at" to "2023-11-14T22:14:20.000Z",
                "process_name" to context.applicationInfo.processName
            ),
            entries.toList()
        )
    }

    @Test
    fun appSectionShowsUnknownVersionNameAndLeavesOutZeroTimes() {
        // With a null version name the name shows as unknown, and zero install times leave both
        // time entries out.
        val entries = appEntries(null, 0L, 0L)

        assertEquals("unknown", entries["version_name"])
        assertFalse(entries.containsKey("first_installed_at"))
        assertFalse(entries.containsKey("last_updated_at"))
    }

    private fun deviceEntries(totalMem: Long, availMem: Long): Map<String, String> {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Sets the memory figures the emulated ActivityManager reports and marks the device
        // low-RAM.
        shadowOf(activityManager).setMemoryInfo(
            ActivityManager.MemoryInfo().apply {
                this.totalMem = totalMem
                this.availMem = availMem
            }
        )
        shadowOf(activityManager).setIsLowRamDevice(true)
        return AppInspectDeviceMetadataSectionsProvider(context).getMetadataSections().single().entries
    }

    /**
     * The qualifiers give a French locale, a 400dp wide screen, night mode and xhdpi; xhdpi is 320
     * dpi, so 400dp becomes 800 px.
     */
    @Test
    @Config(qualifiers = "fr-rFR-w400dp-h600dp-night-xhdpi")
    fun deviceSectionReadsBuildScreenLocaleAndMemory() {
        ShadowBuild.setManufacturer("Acme")
        ShadowSettings.set24HourTimeFormat(true)
        RuntimeEnvironment.setFontScale(1.5f)
        // Memory is given in bytes and expected back in megabytes: 4096 MiB total and 1024 MiB
        // available.
        val entries = deviceEntries(totalMem = 4096L * 1024 * 1024, availMem = 1024L * 1024 * 1024)

        val expected = mapOf(
            "manufacturer" to "Acme",
            "sdk_int" to "35",
            "screen_width_dp" to "400",
            "screen_width_px" to "800",
            "density_dpi" to "320",
            "locale" to "fr-FR",
            "timezone" to TimeZone.getDefault().id,
            "uses_24_hour_format" to "true",
            "font_scale" to "1.5",
            "dark_mode" to "true",
            "total_memory_mb" to "4096",
            "available_memory_mb" to "1024",
            "low_ram_device" to "true"
        )
        // Only the listed keys are compared, so any further entries do not fail the test.
        assertEquals(expected, entries.filterKeys(expected::containsKey))
    }

    @Test
    fun deviceSectionTruncatesMemoryAndLeavesOutBlankValues() {
        ShadowBuild.setManufacturer("")
        // 3,221,225,471 bytes is one byte short of 3072 MiB, about 3071.99 MiB. The expected 3071
        // shows the value is cut, not rounded. Zero available memory and a blank manufacturer are
        // expected to be left out.
        val entries = deviceEntries(totalMem = 3_221_225_471L, availMem = 0L)

        assertEquals("3071", entries["total_memory_mb"])
        assertFalse(entries.containsKey("available_memory_mb"))
        assertFalse(entries.containsKey("manufacturer"))
    }

    @Test
    fun sessionSectionShowsTheGivenSession() {
        // The start time is expected twice: once as a formatted timestamp and once as the raw
        // millisecond count.
        val section = AppInspectSessionMetadataSectionsProvider("session-1", 1_700_000_000_000L).getMetadataSections().single()

        assertEquals("session", section.id)
        assertEquals(
            mapOf(
                "session_id" to "session-1",
                "session_started_at" to "2023-11-14T22:13:20.000Z",
                "session_started_at_epoch_millis" to "1700000000000"
            ),
            section.entries
        )
    }
}
