/*
 * An item that carries only a title.
 */
package com.qualaro.model

class TitledItem(val title: String)
