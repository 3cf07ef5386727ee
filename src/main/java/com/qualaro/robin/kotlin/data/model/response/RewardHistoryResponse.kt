/*
 * Data holder in which every field is nullable and defaults to null, so any of them may be absent.
 */
package com.qualaro.robin.kotlin.data.model.response

data class RewardHistoryResponse(
    val customerId: String? = null,
    val credits: Double? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val deletedAt: String? = null,
    val comment: String? = null,
    val code: String? = null,
    val amount: String? = null,
    val shopifyId: String? = null
)
