/*
 * Source of metadata sections; every snapshot calls it again while AppInspect holds its lock.
 */
package com.data.appinspect.api

/** Supplies metadata sections; AppInspect reads it on every snapshot. */
public interface AppInspectMetadataSectionsProvider {
    fun getMetadataSections(): List<AppInspectMetadataSection>
}
