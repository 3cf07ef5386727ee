/*
 * Shows AlertDialogs whose buttons run the caller's lambdas; each dialog is built and shown in one
 * call and not returned, so the caller keeps no handle to dismiss it.
 */
package app.dialogs

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.theranchypeachnew.R

object DialogHelper {
    @JvmStatic
    fun showConfirmationDialog(
        activity: Activity,
        message: String,
        positiveText: String,
        negativeText: String,
        action: () -> Unit,
        cancelButtonAction: () -> Unit
    ) {
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(positiveText) { _, _ -> action() }
            .setNegativeButton(negativeText) { _, _ -> cancelButtonAction() }
            .show()
    }

    // Offline: tells the user and offers to retry the action.
    @JvmStatic
    fun showNoInternetDialog(activity: Activity, retryAction: () -> Unit) {
        // The cancel button has no listener, so it only closes the dialog.
        AlertDialog.Builder(activity)
            .setMessage(R.string.no_internet_message)
            .setPositiveButton(R.string.retry) { _, _ -> retryAction() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
