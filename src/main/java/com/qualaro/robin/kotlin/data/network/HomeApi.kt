/*
 * Retrofit service for the store data endpoint in its v2 and v3 forms; each method returns a
 * Deferred raw response body that callers await. The v3 methods add a page number for paged
 * loading. The dev variants send a dev flag and no app version, while the splash and V2 variants
 * add a launch type, and some also add a campaign id.
 */
package com.qualaro.robin.kotlin.data.network

import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query

interface HomeApi {
    /**
     * The leading slash resolves this path against the root of the base URL's host, so any path in
     * the base URL is dropped.
     */
    @GET("/api/v2/storedata?")
    fun getStoreDetailsAsync(
        @Query("appid") appId: String,
        @Query("version") appVersion: String,
        @Query("language_code") languageCode: String
    ): Deferred<ResponseBody>

    @GET("/api/v2/storedata?")
    fun getDevStoreDetailsAsync(
        @Query("appid") appId: String,
        @Query("language_code") languageCode: String,
        @Query("dev") dev: Boolean
    ): Deferred<ResponseBody>

    /**
     * Same endpoint as the dev paged call, but sends the app version instead of the dev flag.
     */
    @GET("/api/v3/storedata?")
    fun getStoreDetailsPagination(
        @Query("appid") appId: String,
        @Query("version") appVersion: String,
        @Query("language_code") languageCode: String,
        @Query("page") page: Int
    ): Deferred<ResponseBody>

    @GET("/api/v3/storedata?")
    fun getDevStoreDetailsPagination(
        @Query("appid") appId: String,
        @Query("language_code") languageCode: String,
        @Query("page") page: Int,
        @Query("dev") dev: Boolean
    ): Deferred<ResponseBody>

    /**
     * Both splash methods send launchType on every page; this one also sends campaignId.
     */
    @GET("/api/v3/storedata?")
    fun getSplashStoreDetailsPageWithCampaignId(
        @Query("appid") appId: String,
        @Query("version") appVersion: String,
        @Query("language_code") languageCode: String,
        @Query("launchType") launchType: String,
        @Query("campaignId") campaignId: String,
        @Query("page") page: Int
    ): Deferred<ResponseBody>

    @GET("/api/v3/storedata?")
    fun getSplashStoreDetailsPagination(
        @Query("appid") appId: String,
        @Query("version") appVersion: String,
        @Query("language_code") languageCode: String,
        @Query("launchType") launchType: String,
        @Query("page") page: Int
    ): Deferred<ResponseBody>

    /**
     * Query parameters follow the declaration order, so here language_code comes last rather than
     * third.
     */
    @GET("/api/v2/storedata?")
    fun getV2StoreDetailsWithCampaignId(
        @Query("appid") appId: String,
        @Query("version") appVersion: String,
        @Query("launchType") launchType: String,
        @Query("campaignId") campaignId: String,
        @Query("language_code") languageCode: String,
    ): Deferred<ResponseBody>

    @GET("/api/v2/storedata?")
    fun getV2StoreDetailsAsync(
        @Query("appid") appId: String,
        @Query("version") appVersion: String,
        @Query("launchType") launchType: String,
        @Query("language_code") languageCode: String
    ): Deferred<ResponseBody>

    /**
     * Unpaged v2 dev request with a launch type-free query: only appid, language_code and dev.
     */
    @GET("/api/v2/storedata?")
    fun getV2DevStoreDetailsAsync(
        @Query("appid") appId: String,
        @Query("language_code") languageCode: String,
        @Query("dev") dev: Boolean,
    ): Deferred<ResponseBody>


}
