package com.data.appinspect.core

/** Device inputs for the device metadata provider. */
public data class DeviceMetadataProviderInputs(
    val manufacturer: String,
    val brand: String,
    val model: String,
    val device: String,
    val androidVersion: String,
    val sdkInt: Int,
    val totalMemoryBytes: Long?,
    val isLowRamDevice: Boolean?,
    val screenWidthPx: Int,
    val screenHeightPx: Int,
    val screenWidthDp: Int,
    val screenHeightDp: Int,
    val densityDpi: Int,
    val supportedAbis: List<String> = emptyList(),
    val locale: String? = null,
    val timezone: String? = null,
    val is24HourFormat: Boolean? = null,
    val fontScale: Float? = null,
    val isDarkMode: Boolean? = null,
    val availableMemoryBytes: Long? = null,
)
