/*
 * One analytics entry: an event name with its value as text.
 */
package com.qualaro.model

class EventAnalyticsEntry(val name: String, val value: String)
