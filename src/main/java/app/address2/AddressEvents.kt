package app.address2

object AddressEvents {

    // Screens that show the customer's addresses register here to hear of a create, an update or a delete.
    val listeners = mutableListOf<() -> Unit>()

    fun onAddressChanged() {
        listeners.toList().forEach { it() }
    }
}
