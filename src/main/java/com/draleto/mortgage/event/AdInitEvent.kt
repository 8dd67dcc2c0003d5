package com.draleto.mortgage.event

/**
 * EventBus message posted once the ad SDK init has answered (or the splash wait has run out).
 */
class AdInitEvent(val success: Boolean)
