/*
 * One shared, mutable list of currencies, each a code with a title.
 */
package app.currency

object CurrencyList {
    @JvmField
    val currencies = ArrayList<Currency>()

    class Currency(@JvmField val code: String, @JvmField val title: String)
}
