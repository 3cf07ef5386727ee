/*
 * Shows the address found in the companion's addressToEdit as plain text in a padded TextView, one
 * non-empty field per line. When the field is null the screen stays blank.
 */
package com.qualaro.robin.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.qualaro.model.AddressModel

class NewAddressActivity : AppCompatActivity() {

    companion object {
        // Set by the address list before it opens this screen to edit an address
        var addressToEdit: AddressModel? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once into a local, so the null check and the field reads below see the same
        // address.
        val address = addressToEdit
        val text = TextView(this)
        text.setPadding(32, 32, 32, 32)
        if (address != null) {
            // Null and empty fields are dropped. For example, an address with no address2 shows
            // seven lines in this fixed order.
            text.text = listOf(address.name, address.address1, address.address2, address.city, address.state,
                address.zipcode, address.country, address.phone).filter { !it.isNullOrEmpty() }.joinToString("\n")
        }
        setContentView(text)
    }
}
