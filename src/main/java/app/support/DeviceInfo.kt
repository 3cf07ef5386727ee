/*
 * Reports device and app details. OS version, SDK level, manufacturer and model come from Build,
 * while platform, OS name, network type and app version values are fixed.
 */
package app.support

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager

class DeviceInfo {

    val platform: String
        get() = "ANDROID"

    val osName: String
        get() = "ANDROID"

    val osVersion: String
        get() = Build.VERSION.RELEASE

    val networkType: String
        get() = "MOBILE"

    val appVersion: String
        get() = "2.1"

    val sdkVersion: Int
        get() = Build.VERSION.SDK_INT

    val versionCode: Int
        get() = 12

    val manufacturer: String
        get() = Build.MANUFACTURER

    val model: String
        get() = Build.MODEL

    fun getCarrierName(mContext: Context): String {
        val tm = mContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // Falls back to "unknown" when no telephony service is available.
        return tm?.networkOperatorName ?: "unknown"
    }
}
