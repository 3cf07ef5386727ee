package app.address2

object AddressEvents {

    // Screens that show the customer's addresses register here to hear of a create or an update.
    val listeners = mutableListOf<() -> Unit>()

    fun onAddressChanged() {
        listeners.toList().forEach { it() }
    }
}
