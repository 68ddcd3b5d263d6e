package com.data.appinspect.api

/** One titled group of metadata entries, in the order they are shown. */
public data class AppInspectMetadataSection(
    val id: String,
    val title: String,
    val entries: Map<String, String>,
)
