/*
 * An item that carries only a name.
 */
package com.qualaro.model

class NamedItem(val name: String)
