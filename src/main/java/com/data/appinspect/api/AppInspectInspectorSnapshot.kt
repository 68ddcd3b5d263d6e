package com.data.appinspect.api

/** The sections of every registered provider, in registration order, with the captured state. */
public data class AppInspectInspectorSnapshot(
    val metadataSections: List<AppInspectMetadataSection>,
    val state: AppInspectState,
)
