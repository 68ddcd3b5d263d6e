package com.data.appinspect.api

/** Answers a request with this method and url with the given status code and body. */
public data class AppInspectMockRule(
    val method: String,
    val url: String,
    val statusCode: Int,
    val body: String,
)
