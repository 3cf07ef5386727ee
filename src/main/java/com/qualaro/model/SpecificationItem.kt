/*
 * One product specification as a name and a value.
 */
package com.qualaro.model

class SpecificationItem(val name: String, val value: String)
