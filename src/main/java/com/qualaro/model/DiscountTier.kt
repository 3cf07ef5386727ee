/*
 * A quantity discount tier: optional quantity and optional price text.
 */
package com.qualaro.model

class DiscountTier(val discountQuantity: Int?, val discountPrice: String?)
