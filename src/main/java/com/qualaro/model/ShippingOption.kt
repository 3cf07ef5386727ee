/*
 * A shipping option's title and price, exposed as Java fields.
 */
package com.qualaro.model

class ShippingOption(@JvmField val title: String, @JvmField val price: Float)
