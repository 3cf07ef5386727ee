/*
 * One review: title, text, the customer's name and the rating.
 */
package com.qualaro.model

class ReviewEntry(val reviewTitle: String, val reviewContent: String, val customerName: String, val rating: Float)
