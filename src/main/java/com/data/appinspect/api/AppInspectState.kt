package com.data.appinspect.api

/** The captured data, oldest event first. */
public data class AppInspectState(
    val networkEvents: List<AppInspectNetworkEvent> = emptyList(),
)
