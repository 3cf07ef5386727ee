/*
 * A category identified only by its name.
 */
package com.qualaro.model

class NamedCategory(val name: String)
