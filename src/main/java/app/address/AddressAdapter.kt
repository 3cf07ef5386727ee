/*
 * Shows a list of addresses in a RecyclerView and routes the edit, delete and select actions on
 * each row. Binding fills each row from its address, hides empty fields and marks the row at
 * defaultAddressPosition as the default. Edit hands the address to NewAddressActivity through a
 * static field. Delete asks for confirmation, but only when online, and then removeAddress either
 * hands the id and position to the onDeleteAddress callback or deletes locally through
 * AddressDbOperations, depending on AppConstants.STORE_PLATFORM. Selection needs a listener set
 * through setAddressSelectListener and keeps the chosen row in selectedPosition, redrawing every
 * row so the check icons match.
 */
package app.address

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import database.AddressDbOperations
import database.AddressSqliteHelper
import app.dialogs.DialogHelper
import app.strings.AddressStrings
import app.strings.AlertStrings
import app.strings.GeneralStrings
import utils.AppUtils
import com.theranchypeachnew.R
import com.qualaro.model.AddressModel
import com.qualaro.model.AppConstants
import com.qualaro.robin.activity.NewAddressActivity
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import com.qualaro.robin.kotlin.MyApplicationKt

/**
 * defaultAddressPosition is a row index compared against each bound position. The sqliteHelper is
 * only used by the local-delete branch of removeAddress, so it may be null when another platform
 * branch is taken.
 */
class AddressAdapter(
    private val mContext: Context,
    private val activity: FragmentActivity,
    private val onDeleteAddress: (String, Int) -> Unit,
    private val defaultAddressPosition:Int,
    private val selectionEnabled:Boolean,
    private val sqliteHelper: AddressSqliteHelper?) : RecyclerView.Adapter<AddressAdapter.AddressViewHolder>() {



    /**
     * Looks up every view of item_list_my_address once, so onBindViewHolder can reuse them when
     * the holder is recycled.
     */
    class AddressViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val editButton : AppCompatImageView = itemView.findViewById(R.id.imgEditButton)
        val deleteButton : AppCompatImageView = itemView.findViewById(R.id.imgDeleteButton)
        val addressContainer : View = itemView.findViewById(R.id.viewMyAddress)
        val firstNameView: CustomTextView = itemView.findViewById(R.id.tvMyAddressFirstName)
        val addressOneView: CustomTextView = itemView.findViewById(R.id.tvMyAddressOne)
        val addressTwoView: CustomTextView = itemView.findViewById(R.id.tvMyAddressTwo)
        val cityView: CustomTextView = itemView.findViewById(R.id.tvMyAddressCity)
        val stateView: CustomTextView = itemView.findViewById(R.id.tvMyAddressState)
        val countryView: CustomTextView = itemView.findViewById(R.id.tvMyAddressCountry)
        val pinCodeView: CustomTextView = itemView.findViewById(R.id.tvMyAddressPinCode)
        val phoneView: CustomTextView = itemView.findViewById(R.id.tvMyAddressPhone)
        val defaultAddressView: CustomTextView = itemView.findViewById(R.id.tvDefaultAddress)
        val addressLayout: LinearLayoutCompat = itemView.findViewById(R.id.llAddressLayout)
        val checkImage: AppCompatImageView = itemView.findViewById(R.id.check_imageview)
        val defaultIcon: AppCompatImageView = itemView.findViewById(R.id.ivDefaultAddress)
    }

    private var listener:AddressSelectListener? = null
    /**
     * Stays null until a row is tapped, and while it is null onBindViewHolder leaves each check
     * icon's drawable as it was.
     */
    private var selectedPosition:Int? = null
    /**
     * Kept so onSelectClicked can skip notifyDataSetChanged while the RecyclerView is computing a
     * layout.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Entries may be null, but most bind and delete paths dereference them with !!, so a null
     * entry throws there.
     */
    private var addresses:MutableList<AddressModel?> = mutableListOf()

    /**
     * Stores the given list itself rather than a copy, so the local delete branch's removeAt also
     * changes the caller's list. Every row is then rebound.
     */
    fun setAddresses(value: MutableList<AddressModel?>) {
        addresses = value
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * The position is the one captured when the row was bound, and the address is read from the
     * current list at that index.
     */
    private fun openEditAddress(position: Int) {
            // The edit screen reads the address to edit from this static field
            NewAddressActivity.addressToEdit = addresses[position]
            mContext.startActivity(Intent(mContext, NewAddressActivity::class.java))
    }



    private fun onDeleteClicked(position:Int) {
        // Throws if the entry at this position is null, before any dialog is shown.
        val addressId = addresses[position]!!.addressID
        confirmDeleteAddress(addressId, position)
    }

    /**
     * Does nothing unless a listener was set. The tapped row's check icon is shown right away, and
     * the full redraw then gives this row the green icon and the others the black one. The ==
     * false test also skips the redraw when the adapter is not attached, because recyclerView is
     * then null.
     */
    private fun onSelectClicked(holder: AddressViewHolder,position: Int){
        listener?.let {
            holder.checkImage.visibility = View.VISIBLE
            it.onAddressSelected(position)
            selectedPosition = position
            if (recyclerView?.isComputingLayout == false){
                notifyDataSetChanged()
            }
        }
    }


    /**
     * For "Shopify" and "StoreHippo" the adapter changes neither the list nor the database; the
     * callback owner must remove the row and refresh. For any other platform, deleting position 2
     * of 4 removes the database row and the list entry, leaves 3 items and rebinds them all.
     */
    private fun removeAddress(addressId:String, position: Int){
        when {
            AppConstants.STORE_PLATFORM == "Shopify" -> invokeDeleteCallback(addressId,position)
            AppConstants.STORE_PLATFORM == "StoreHippo" -> onDeleteAddress(addressId,position)
            else -> {
                val address = addresses[position]
                AddressDbOperations.removeAddress(address?.addressID,sqliteHelper)
                addresses.removeAt(position)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Any exception thrown while building or showing the dialogs is printed and swallowed, so a
     * failed delete leaves the list unchanged.
     */
    private fun confirmDeleteAddress(addressId:String, position: Int){
        try {
            if(MyApplicationKt.isOnline()){
                DialogHelper.showConfirmationDialog(activity, AppUtils.translate(AddressStrings.instance.removeAddressAlert, mContext.resources.getString(R.string.want_to_removeaddress_message)),
                    AppUtils.translate(AlertStrings.instance.alertPositiveYes, mContext.resources.getString(R.string.alert_positive_yes)), AppUtils.translate(AlertStrings.instance.alertNegativeNo, mContext.resources.getString(R.string.alert_negtive_no)), action = {
                        removeAddress(addressId,position)
                    }, cancelButtonAction = { })
            }else{
                // Without a connection, ask for confirmation again from the offline dialog
                DialogHelper.showNoInternetDialog(activity) {
                    // Calls itself again, so the connection is checked anew and the normal
                    // confirmation appears once online.
                    confirmDeleteAddress(addressId,position)
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private  fun  invokeDeleteCallback(addressId:String,position: Int){
        onDeleteAddress(addressId,position)
    }

    interface AddressSelectListener{
        fun onAddressSelected(position: Int)
    }

    fun setAddressSelectListener(listener: AddressSelectListener){
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return addresses.size
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        val v = LayoutInflater.from(mContext).inflate(
            R.layout.item_list_my_address,
            parent,
            false
        )
        return AddressViewHolder(v)
    }

    /**
     * Click listeners are set again on every bind, so a recycled holder always acts on the
     * position it currently shows.
     */
    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        holder.editButton.setOnClickListener {
            openEditAddress(position)
        }
        holder.deleteButton.setOnClickListener{
            onDeleteClicked(position)
        }
        try
        {
            // Writes "" into the shared model object itself, so the change outlives this bind.
            if (addresses[position]!!.lastName == null){
                addresses[position]!!.lastName = ""
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        holder.firstNameView.text = addresses[position]!!.name
        if (addresses[position]!!.address1.isNotEmpty()) {
            holder.addressOneView.visibility = View.VISIBLE
            holder.addressOneView.text = addresses[position]!!.address1
        } else {
            holder.addressOneView.visibility = View.GONE
        }
        if (addresses[position]!!.address2.isNotEmpty()) {
            holder.addressTwoView.visibility = View.VISIBLE
            holder.addressTwoView.text = addresses[position]!!.address2
        }else{
            holder.addressTwoView.visibility = View.GONE
        }
        // A null city, state, country or phone leaves that view's text and visibility unchanged,
        // while an empty string hides it.
        addresses[position]?.run {
            this.city?.let {
                holder.cityView.text = it
                holder.cityView.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            }
            this.state?.let {
                holder.stateView.text = it
                holder.stateView.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            }
            this.country?.let {
                holder.countryView.text = it
                holder.countryView.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            }
            this.phone?.let {
                holder.phoneView.text = it
                holder.phoneView.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            }
        }
        if (addresses[position]!!.zipcode.isEmpty())
        {
            holder.pinCodeView.visibility = View.GONE
        } else {
            holder.pinCodeView.visibility = View.VISIBLE
            holder.pinCodeView.text = addresses[position]!!.zipcode
        }
        // The default row hides its container and delete button, so it cannot be deleted from this
        // list, and it shows the translated default heading and icon instead.
        if (defaultAddressPosition == position)
        {
            holder.addressContainer.visibility = View.GONE
            holder.deleteButton.visibility = View.GONE
            holder.defaultAddressView.text = AppUtils.translate(GeneralStrings.instance.default_address_heading, mContext.resources.getString(R.string.default_address))
            holder.defaultAddressView.visibility = View.VISIBLE
            holder.defaultIcon.visibility = View.VISIBLE
        } else {
            holder.defaultAddressView.visibility = View.GONE
            holder.addressContainer.visibility = View.VISIBLE
            holder.deleteButton.visibility = View.VISIBLE
            holder.defaultIcon.visibility = View.GONE
        }
        // With selectedPosition = 1, row 1 gets the green check and rows 0, 2 and 3 get the black
        // one.
        selectedPosition?.let {
            if (it != position)
                holder.checkImage.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_check_circle_black))
            else
                holder.checkImage.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_check_circle_green))
        }

        // When selection is disabled the check icon is hidden and no click listener is set on the
        // row layout, so tapping a row does nothing.
        if(selectionEnabled)
            holder.addressLayout.setOnClickListener { onSelectClicked(holder,position) }
        else{
            holder.checkImage.visibility = View.GONE
        }
    }

}
