/*
 * One captured request: its method, its url and the status code it got.
 */
package com.data.appinspect.api

public data class AppInspectNetworkEvent(
    val method: String,
    val url: String,
    val statusCode: Int,
)
