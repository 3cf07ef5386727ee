/*
 * An analytics bucket: a key and a label, each with an optional count.
 */
package com.qualaro.model

class AnalyticsBucket(val key: String, val docCount: Int?, val label: String, val labelDocCount: Int?)
