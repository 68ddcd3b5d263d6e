package com.data.appinspect.core

/** Inputs for the session metadata provider. */
public data class SessionMetadataProviderInputs(
    val sessionId: String,
    val sessionStartedAtEpochMillis: Long,
)
