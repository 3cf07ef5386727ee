/*
 * A filter title, with nested types for a selectable value with counts and for a price range with
 * chosen bounds.
 */
package com.qualaro.model

class FilterModel(val filterTitle: String) {

    class FilterValue(val name: String, val count: Int, val starsCount: Int = 0, var isSelected: Boolean = false)

    class PriceRange(
        var min: Double = 0.0,
        var max: Double = 0.0,
        var selectedMin: Double = 0.0,
        var selectedMax: Double = 0.0,
        var isRangeSelected: Boolean = false
    )
}
