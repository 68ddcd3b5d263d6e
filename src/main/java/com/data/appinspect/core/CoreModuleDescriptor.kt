/*
 * Declares the core module's name and responsibility as a public AppInspectModuleDescriptor value.
 */
package com.data.appinspect.core

import com.data.appinspect.api.AppInspectModuleDescriptor

public val CoreModuleDescriptor: AppInspectModuleDescriptor = AppInspectModuleDescriptor(
    name = "appinspect-core",
    responsibility = "Initialization, orchestration, structured metadata providers, inspector snapshot coordination, and redaction hooks.",
)
