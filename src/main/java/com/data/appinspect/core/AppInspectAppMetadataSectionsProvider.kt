/*
 * Reads the app's package name, version, debuggable flag, process name and SDK levels from the
 * package manager and application info, and adds the environment from the current AppInspect
 * configuration. It then passes them to buildAppMetadataSections, which returns an app section and
 * an environment section. Every call reads these values again.
 */
package com.data.appinspect.core

import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.core.content.pm.PackageInfoCompat
import com.data.appinspect.api.AppInspect
import com.data.appinspect.api.AppInspectMetadataSection
import com.data.appinspect.api.AppInspectMetadataSectionsProvider

class AppInspectAppMetadataSectionsProvider(
    context: Context
) : AppInspectMetadataSectionsProvider {
    /**
     * Holding the application context rather than the given one keeps the provider from pinning an
     * activity.
     */
    private val applicationContext = context.applicationContext

    override fun getMetadataSections(): List<AppInspectMetadataSection> {
        val packageInfo = applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0)
        val applicationInfo = applicationContext.applicationInfo
        val configuration = AppInspect.currentConfiguration()

        // Install and update times of zero or less become null, so buildAppMetadataSections leaves
        // those keys out.
        return buildAppMetadataSections(
            AppMetadataProviderInputs(
                packageName = applicationContext.packageName,
                versionName = packageInfo.versionName ?: "unknown",
                versionCode = PackageInfoCompat.getLongVersionCode(packageInfo).toString(),
                buildType = if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) "debug" else "release",
                processName = applicationInfo.processName,
                environmentName = configuration.environment.name,
                buildTier = configuration.environment.buildTier.name.lowercase(),
                targetSdk = applicationInfo.targetSdkVersion,
                minSdk = applicationInfo.minSdkVersion,
                firstInstalledAtEpochMillis = packageInfo.firstInstallTime.takeIf { it > 0L },
                lastUpdatedAtEpochMillis = packageInfo.lastUpdateTime.takeIf { it > 0L }
            )
        )
    }
}
