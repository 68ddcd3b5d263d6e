package com.data.appinspect.api

/** Names a module of the library and what it is responsible for. */
public data class AppInspectModuleDescriptor(
    val name: String,
    val responsibility: String,
)
