/*
 * A delivery message and whether delivery is available.
 */
package com.qualaro.model

class DeliveryMessage(val message: String, val isAvailable: Boolean)
