package com.qualaro.robin.kotlin

import analytics.AnalyticsSetup
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.support.AppInfoProvider

class MyApplicationKt : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        val info = AppInfoProvider.getInstance()
        AnalyticsSetup.initialize(appContext, info.appId, info.previewApp.toBoolean(), info.appVersion, info.buildVersion)
        AnalyticsSetup.isEnabled = true
    }

    companion object {
        private const val TAG = "MyApplication"

        lateinit var appContext: Context

        @JvmStatic
        fun logException(e: Throwable, fatal: Boolean) {
            Log.e(TAG, if (fatal) "fatal" else "non-fatal", e)
        }

        @JvmStatic
        fun isOnline(): Boolean {
            val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
            return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
    }
}
