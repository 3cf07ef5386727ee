// Stand-in for the Shopify Storefront SDK's GraphClient and GraphCall (not served): calls are answered by the
// in-memory CustomerStore on the main thread, and fail as a request would while the device has no network.
package com.shopify.buy3

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import java.io.IOException

class GraphClient(private val context: Context) {
    fun mutateGraph(query: Storefront.MutationQuery) = GraphCall(context) { CustomerStore.mutate(query) }

    fun queryGraph(query: Storefront.QueryRootQuery) = GraphCall(context) { CustomerStore.query(query) }
}

class GraphCall<T> internal constructor(private val context: Context, private val send: () -> GraphResponse<T>) {
    fun enqueue(callback: (GraphCallResult<T>) -> Unit) {
        Handler(Looper.getMainLooper()).post {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val online = cm.getNetworkCapabilities(cm.activeNetwork)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
            callback(if (online) GraphCallResult.Success(send()) else GraphCallResult.Failure(IOException("Unable to reach the store")))
        }
    }
}
