/*
 * Keeps the configuration, the metadata provider registry and the captured network state together
 * in one object. A snapshot calls each provider at that moment and pairs the sections with the
 * current state. Captures replace the state with an extended copy, so a state already returned is
 * not changed by later captures.
 */
package com.data.appinspect.api

/**
 * Holds the configuration, the registered metadata providers and the captured state. Every call is
 * synchronized, so providers and network events may come from any thread.
 */
public object AppInspect {
    /** One entry per registration, so the same provider may stand twice and leave once. */
    private class Registered(val provider: AppInspectMetadataSectionsProvider)

    private val registered = mutableListOf<Registered>()
    private var configuration = AppInspectConfiguration()
    private var state = AppInspectState()

    @Synchronized
    fun configure(configuration: AppInspectConfiguration) {
        this.configuration = configuration
    }

    @Synchronized
    fun currentConfiguration(): AppInspectConfiguration = configuration

    /**
     * Reads the configuration once under the lock; configure swaps the whole configuration, rules
     * and switch together.
     */
    fun currentMockRuleSet(): AppInspectMockRuleSet = currentConfiguration().mockRuleSet

    fun isNetworkCaptureEnabled(): Boolean = currentConfiguration().networkCaptureEnabled

    @Synchronized
    fun registerMetadataSectionsProvider(provider: AppInspectMetadataSectionsProvider): AppInspectRegistration {
        // A new wrapper per call: Registered is not a data class, so remove matches it by identity
        // and drops exactly this registration, even when the same provider is registered twice.
        val entry = Registered(provider)
        registered += entry
        // The handle locks the same object as the synchronized methods; a second call finds no
        // entry and changes nothing.
        return AppInspectRegistration { synchronized(this) { registered.remove(entry) } }
    }

    /** Reads every registered provider now, in registration order. */
    @Synchronized
    fun currentInspectorSnapshot(): AppInspectInspectorSnapshot =
        AppInspectInspectorSnapshot(
            metadataSections = registered.flatMap { it.provider.getMetadataSections() },
            state = state,
        )

    /** Adds the event only while capture is enabled; returns the state after the call. */
    @Synchronized
    fun captureNetworkEvent(event: AppInspectNetworkEvent): AppInspectState =
        if (isNetworkCaptureEnabled()) recordNetworkEvent(event) else state

    /** Adds the event whatever the capture switch says; returns the state after the call. */
    @Synchronized
    fun recordNetworkEvent(event: AppInspectNetworkEvent): AppInspectState =
        state.copy(networkEvents = state.networkEvents + event).also { state = it }

    /**
     * Only the captured state is reset; configuration and providers stay as they are.
     */
    @Synchronized
    fun clearCapturedData(): AppInspectState = AppInspectState().also { state = it }
}
