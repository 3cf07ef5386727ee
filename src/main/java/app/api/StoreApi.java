/*
 * Each public call differs only in HTTP verb and answer type and goes through send, which runs it
 * on a new thread and posts the outcome with a main-looper Handler. buildProductsUrl only
 * assembles a query URL and sends nothing.
 */
package app.api;

import android.os.Handler;
import android.os.Looper;

import com.qualaro.model.AppConstants;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import app.network.ApiHttpClient;

/**
 * StoreApi - The store backend's calls: each runs ApiHttpClient off the main thread and hands the
 * answer to its callback on the main thread (onError for an empty or "failure" answer).
 */
public class StoreApi {

    public static void registerDevice(String url, JSONObject headers, JSONObject params, ApiCallback<JSONObject> callback) {
        send(() -> ApiHttpClient.sendPost(url, headers, params), callback);
    }

    public static void requestSessionToken(String url, JSONObject headers, JSONObject params, ApiCallback<JSONObject> callback) {
        send(() -> ApiHttpClient.sendPut(url, headers, params), callback);
    }

    /**
     * Takes params before headers, unlike the calls above; a successful answer is reduced to its
     * message field, an empty string when absent.
     */
    public static void postWithMessage(String url, JSONObject params, JSONObject headers, ApiCallback<String> callback) {
        send(() -> ApiHttpClient.sendPost(url, headers, params), new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                callback.onSuccess(response.optString("message"));
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    /**
     * Example: page 2, sortBy "price asc", empty collectionId and tag and null filters give the
     * products path with appid, page=2 and sort_by=price+asc. collectionId and tag must not be
     * null.
     */
    public static String buildProductsUrl(int page, String collectionId, String sortBy, String tag, JSONObject filters) {
        String url = AppConstants.BASE_API_URL + "/v4/products?appid=" + AppConstants.APP_ID + "&page=" + page
                + "&sort_by=" + encode(sortBy);
        if (!collectionId.isEmpty()) {
            url += "&collection_id=" + encode(collectionId);
        }
        if (!tag.isEmpty()) {
            url += "&tag=" + encode(tag);
        }
        if (filters != null) {
            url += "&filters=" + encode(filters.toString());
        }
        return url;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, AppConstants.UTF_8);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(Callable<JSONObject> request, ApiCallback<JSONObject> callback) {
        new Thread(() -> {
            JSONObject response;
            try {
                response = request.call();
            } catch (Exception e) {
                // Any exception from the request becomes an empty object, which the check below
                // reports as failure.
                response = new JSONObject();
            }
            // A separate local because the lambda can capture only an effectively final variable.
            JSONObject answer = response;
            new Handler(Looper.getMainLooper()).post(() -> {
                // Example: {"status":"failure","message":"Bad token"} gives onError("Bad token");
                // an empty object gives onError("request failed").
                if (answer.length() == 0 || "failure".equals(answer.optString("status"))) {
                    callback.onError(answer.optString("message", "request failed"));
                } else {
                    callback.onSuccess(answer);
                }
            });
        }).start();
    }
}
