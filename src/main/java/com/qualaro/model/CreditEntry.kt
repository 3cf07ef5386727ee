package com.qualaro.model

class CreditEntry(
    val credits: String? = null,
    val createdAt: String? = null,
    val commentText: String? = null,
    val code: String? = null,
    val amounts: String? = null
)
