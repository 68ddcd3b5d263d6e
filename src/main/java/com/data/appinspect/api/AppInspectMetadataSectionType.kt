/*
 * Pairs each core section with the lowercase id that lookups match and a capitalized display
 * title.
 */
package com.data.appinspect.api

/** The ids and titles of the sections that the core providers supply. */
public enum class AppInspectMetadataSectionType(
    val id: String,
    val title: String,
) {
    APP("app", "App"),
    ENVIRONMENT("environment", "Environment"),
    DEVICE("device", "Device"),
    SESSION("session", "Session"),
}
