/*
 * A fun interface, so a lambda can serve as the registration handle.
 */
package com.data.appinspect.api

/** Handle returned by a registration; unregister() undoes it. */
public fun interface AppInspectRegistration {
    fun unregister()
}
