/*
 * Formats prices as the store's currency prefix followed by a two-decimal amount, and formats
 * discounts as whole-number percentages.
 */
package utils

import com.qualaro.model.AppConfig
import java.util.Locale
import kotlin.math.roundToInt

object CurrencyFormatter {
    // The store's price format (currency sign) before the amount; fixedDecimals = false drops ".00".
    @JvmStatic
    @JvmOverloads
    fun format(amount: Number?, fixedDecimals: Boolean = true): String {
        val value = amount?.toDouble() ?: 0.0
        // Locale.US keeps the decimal separator a dot on every device. A null amount prints as
        // 0.00. With fixedDecimals false, 3 prints as "3", but 3.5 keeps "3.50".
        var text = String.format(Locale.US, "%.2f", value)
        if (!fixedDecimals && text.endsWith(".00")) text = text.dropLast(3)
        return AppConfig.priceFormat + text
    }

    @JvmStatic
    fun formatPrice(price: Number?): String = format(price)

    /**
     * roundToInt rounds halves up, so 19.5 gives "20% OFF" and 19.4 gives "19% OFF".
     */
    @JvmStatic
    fun formatDiscount(percent: Float): String = "${percent.roundToInt()}% OFF"
}
