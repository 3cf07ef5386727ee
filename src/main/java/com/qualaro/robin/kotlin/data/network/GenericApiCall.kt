/*
 * Retrofit service for GET and POST calls to caller-supplied URLs, returning the unparsed body
 * wrapped in a Response.
 */
package com.qualaro.robin.kotlin.data.network

import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface GenericApiCall {
    @GET
    suspend fun getApiCall(
        @Url url: String
    ): Response<ResponseBody?>

    /**
     * Sends the given JSON object as the request body to the given URL.
     */
    @POST
    suspend fun postApiCall(
        @Url url: String?,
        @Body checkoutRequest: JsonObject?
    ): Response<ResponseBody?>
}
