/*
 * Performs blocking HTTP GET, POST and PUT calls that add a fixed set of app identification
 * headers plus an Authorization header, and parse a 200 or 201 body as JSON. Each call returns an
 * empty JSONObject on any exception or other status. On success the result gains a response-time
 * entry in milliseconds, and a body whose "status" is "failure" is reported to analytics. Only GET
 * adds an optional Cache-Control header and follows 301, 302 and 304 responses, and only to
 * targets accepted by isSameOrigin. Android throws on network calls from the main thread, so
 * callers must use a worker thread.
 */
package app.network;

import android.net.Uri;

import app.customer.RetrofitProvider;

import com.qualaro.model.AppConstants;
import com.qualaro.model.AppConfig;
import com.qualaro.robin.kotlin.MyApplicationKt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import app.constants.RequestMetric;

import analytics.Analytics2;
import analytics.RequestType;

import app.support.AppInfoProvider;

import okhttp3.CacheControl;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ActivityUtils;

/**
 * ApiHttpClient - Blocking HTTP requests (GET, POST, PUT) that add the app's
 * standard headers and return the response body as JSON.
 */
public class ApiHttpClient {

    /**
     * Apply cache control headers to HTTP connection
     *
     * @param conn HTTP connection
     * @param url  API endpoint URL
     */
    public static void applyCacheControl(HttpURLConnection conn, String url) {
        // Caching applies only when the client-caching config is enabled for Android and
        // RetrofitProvider deems the URL cacheable. For example, cacheInSeconds 60 yields
        // "Cache-Control: max-age=60". Any exception, such as absent config, is swallowed and the
        // request goes ahead without the header.
        try {
            if (AppConfig.newAddonObject.getClientCaching().getAndroid().getEnabled() && RetrofitProvider.INSTANCE.isCacheableUrl(Uri.parse(url))) {
                CacheControl control = new CacheControl.Builder()
                        .maxAge(AppConfig.newAddonObject.getClientCaching().getAndroid().getCacheInSeconds(), TimeUnit.SECONDS)
                        .build();
                conn.setUseCaches(true);
                conn.addRequestProperty("Cache-Control", control.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's headers object is modified in place. The same object is passed on when
     * following a redirect, where Authorization is recomputed for the new URL.
     */
    public static JSONObject sendGet(String api_url, JSONObject headers) {
        JSONObject res = new JSONObject();
        try {
            URL url = new URL(api_url);
            long start = System.currentTimeMillis();
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Connect timeout is 30,000 ms. The read timeout is 200 * 10000 = 2,000,000 ms,
            // roughly 33 minutes.
            conn.setConnectTimeout(30 * 1000);
            // Automatic redirects are off so that the branch below can check the target's origin
            // before following it.
            conn.setInstanceFollowRedirects(false);
            conn.setReadTimeout(200 * 10000);
            applyCacheControl(conn, api_url);
            // A null map becomes a new object. Each put below overwrites any caller value under
            // the same name.
            headers = headers == null ? new JSONObject() : headers;
            headers.put("Authorization", ActivityUtils.getAuthHeader(api_url, "GET"));
            headers.put("X-OS-PLATFORM", "ANDROID");
            headers.put("X-APP-VERSION", AppInfoProvider.getInstance().getAppVersion());
            headers.put("X-BUILD-VERSION", AppInfoProvider.getInstance().getBuildVersion());
            headers.put("X-OS-VERSION", AppInfoProvider.getInstance().getOsVersion());
            headers.put("X-DEVICE-HASH", AppInfoProvider.getInstance().getDeviceHash());
            headers.put("X-PREVIEW-APP", AppInfoProvider.getInstance().getPreviewApp());
            headers.put("X-SHOPIFY-CUSTOMER-ID", AppInfoProvider.getInstance().getShopifyCustomerId());
            headers.put("X-APP-SESSION-ID", AppInfoProvider.getInstance().getSessionId());
            headers.put("X-APP-ID", AppInfoProvider.getInstance().getAppId());
            try {
                // Each value is copied as a string. An exception here stops copying the remaining
                // headers, but the request is still sent.
                for (int i = 0; i < headers.names().length(); i++) {
                    String key = headers.names().get(i).toString();
                    conn.setRequestProperty(key, headers.getString(key));
                }
            } catch (Exception e) {
                MyApplicationKt.logException(e, true);
                e.printStackTrace();
            }
            conn.connect();
            // Read the body on OK/Created, follow 301/302/304 redirects
            if (conn.getResponseCode() == 200 || conn.getResponseCode() == 201) {
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer buffer = new StringBuffer();
                // The time is taken once the status line is received and before the body is read,
                // so it excludes body download time.
                long responseTime = System.currentTimeMillis() - start;
                String line;
                // readLine strips line breaks, so the body is joined into one string; the JSON
                // structure is unaffected.
                while ((line = rd.readLine()) != null) {
                    buffer.append(line);
                }
                rd.close();
                try {
                    // If parsing fails, res keeps the empty object created at the top.
                    res = new JSONObject(buffer.toString());
                    res.put(RequestMetric.RESPONSE_TIME.getKey(), responseTime);

                    // optString returns "" when "status" is absent, so only an explicit "failure"
                    // is logged. GET reports the URL with an empty payload.
                    if (res.optString("status").equals("failure")) {
                        Analytics2.Companion.logRequest(RequestType.API_REQUEST, new kotlin.Pair<>(api_url, AppConstants.EMPTY_STRING), res.toString());
                    }

                } catch (JSONException e) {
                    MyApplicationKt.logException(e, true);
                }
            } else if (conn.getResponseCode() == 302 || conn.getResponseCode() == 304 || conn.getResponseCode() == 301) {
                // Only the first Location value is used. If the header is absent, get returns null
                // and the resulting exception is caught by the generic catch, which leaves res
                // empty.
                List<String> locations = conn.getHeaderFields().get("Location");
                String newUrl = locations.get(0);
                URL target = new URL(url, newUrl);
                // A rejected target leaves res empty. An accepted one recurses with the same
                // headers, and each hop repeats this check.
                if (isSameOrigin(url, target)) {
                    res = sendGet(target.toString(), headers);
                }
            }

        } catch (MalformedURLException e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
        } catch (ProtocolException e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
        } catch (IOException e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
        } catch (Exception e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
        }
        return res;
    }

    /**
     * The connection is cast to HttpsURLConnection, so an http URL fails the cast and returns an
     * empty result. A malformed URL leaves url null; the exception from openConnection is caught
     * by the generic catch, which also returns an empty result.
     */
    public static JSONObject sendPost(String api_url, JSONObject headers, JSONObject params) {
        JSONObject res = new JSONObject();
        try {
            URL url = null;
            long start = 0;
            try {
                url = new URL(api_url);
                start = System.currentTimeMillis();
            } catch (MalformedURLException e) {
                MyApplicationKt.logException(e, true);

                e.printStackTrace();
            }
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            // An empty Accept-Encoding value is set before the caller's headers are copied, so a
            // caller entry with that name replaces it.
            conn.setRequestProperty("Accept-Encoding", "");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(200 * 10000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Same header set as GET, with the POST method used to compute Authorization.
            headers = headers == null ? new JSONObject() : headers;
            headers.put("Authorization", ActivityUtils.getAuthHeader(api_url, "POST"));
            headers.put("X-OS-PLATFORM", "ANDROID");
            headers.put("X-APP-VERSION", AppInfoProvider.getInstance().getAppVersion());
            headers.put("X-BUILD-VERSION", AppInfoProvider.getInstance().getBuildVersion());
            headers.put("X-OS-VERSION", AppInfoProvider.getInstance().getOsVersion());
            headers.put("X-DEVICE-HASH", AppInfoProvider.getInstance().getDeviceHash());
            headers.put("X-PREVIEW-APP", AppInfoProvider.getInstance().getPreviewApp());
            headers.put("X-SHOPIFY-CUSTOMER-ID", AppInfoProvider.getInstance().getShopifyCustomerId());
            headers.put("X-APP-SESSION-ID", AppInfoProvider.getInstance().getSessionId());
            headers.put("X-APP-ID", AppInfoProvider.getInstance().getAppId());
            try {
                for (int i = 0; i < headers.names().length(); i++) {
                    String key = headers.names().get(i).toString();
                    conn.setRequestProperty(key, headers.getString(key));
                }
            } catch (Exception e) {
                MyApplicationKt.logException(e, true);

                e.printStackTrace();
            }
            // The params JSON is sent as UTF-8. getOutputStream connects implicitly, so the later
            // connect() has no further effect. Null params cause an exception, which yields an
            // empty result.
            OutputStream os = conn.getOutputStream();
            os.write(params.toString().getBytes("UTF-8"));
            os.close();
            conn.connect();

            // Unlike GET, any status other than 200 or 201, redirects included, returns the empty
            // object.
            if (conn.getResponseCode() == 200 || conn.getResponseCode() == 201) {
                long responseTime = System.currentTimeMillis() - start;
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = rd.readLine()) != null) {
                    buffer.append(line);
                }
                rd.close();
                try {
                    res = new JSONObject(buffer.toString());
                    res.put(RequestMetric.RESPONSE_TIME.getKey(), responseTime);

                    if (res.optString("status").equals("failure")) {
                        // POST reports both the URL and the request body to analytics.
                        Analytics2.Companion.logRequest(RequestType.API_REQUEST, new kotlin.Pair<>(api_url, params.toString()), res.toString());
                    }
                } catch (JSONException e) {
                    MyApplicationKt.logException(e, true);
                }
            }
        } catch (ProtocolException e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
        } catch (IOException e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
        } catch (Exception e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Unlike POST, a null headers object is not replaced. In that case neither Authorization nor
     * the app headers are sent, only Content-Type and Accept-Encoding.
     */
    public static JSONObject sendPut(String api_url, JSONObject headers, JSONObject params) {
        JSONObject res = new JSONObject();
        try {
            URL url = null;
            long start = 0;
            try {
                url = new URL(api_url);
                start = System.currentTimeMillis();
            } catch (MalformedURLException e) {
                MyApplicationKt.logException(e, true);
                e.printStackTrace();

            }
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestProperty("Accept-Encoding", "");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestMethod("PUT");
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(200 * 10000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Adding and copying share one try, so a failure in any put also skips copying the
            // headers to the connection.
            if (headers != null) {
                try {
                    headers.put("Authorization", ActivityUtils.getAuthHeader(api_url, "PUT"));
                    headers.put("X-OS-PLATFORM", "ANDROID");
                    headers.put("X-APP-VERSION", AppInfoProvider.getInstance().getAppVersion());
                    headers.put("X-BUILD-VERSION", AppInfoProvider.getInstance().getBuildVersion());
                    headers.put("X-OS-VERSION", AppInfoProvider.getInstance().getOsVersion());
                    headers.put("X-DEVICE-HASH", AppInfoProvider.getInstance().getDeviceHash());
                    headers.put("X-PREVIEW-APP", AppInfoProvider.getInstance().getPreviewApp());
                    headers.put("X-SHOPIFY-CUSTOMER-ID", AppInfoProvider.getInstance().getShopifyCustomerId());
                    headers.put("X-APP-SESSION-ID", AppInfoProvider.getInstance().getSessionId());
                    headers.put("X-APP-ID", AppInfoProvider.getInstance().getAppId());

                    for (int i = 0; i < headers.names().length(); i++) {
                        String key = headers.names().get(i).toString();
                        conn.setRequestProperty(key, headers.getString(key));
                    }
                } catch (Exception e) {
                    MyApplicationKt.logException(e, true);

                    e.printStackTrace();
                }
            }
            OutputStream os = conn.getOutputStream();
            os.write(params.toString().getBytes("UTF-8"));
            os.close();
            conn.connect();

            if (conn.getResponseCode() == 200 || conn.getResponseCode() == 201) {
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                long responseTime = System.currentTimeMillis() - start;
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = rd.readLine()) != null) {

                    buffer.append(line);
                }
                rd.close();
                try {
                    res = new JSONObject(buffer.toString());
                    res.put(RequestMetric.RESPONSE_TIME.getKey(), responseTime);

                    if (res.optString("status").equals("failure")) {
                        // As with GET, the request body is not included in the analytics report.
                        Analytics2.Companion.logRequest(RequestType.API_REQUEST, new kotlin.Pair<>(api_url, AppConstants.EMPTY_STRING), res.toString());
                    }
                } catch (JSONException e) {
                    MyApplicationKt.logException(e, true);
                }
            }
        } catch (ProtocolException e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();

        } catch (IOException e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();

        } catch (Exception e) {
            MyApplicationKt.logException(e, true);
            e.printStackTrace();

        }
        return res;
    }

    private static boolean isSameOrigin(URL origin, URL target) {
        if (target.getHost() == null || !target.getHost().equalsIgnoreCase(origin.getHost())) {
            return false;
        }
        if (target.getProtocol().equalsIgnoreCase(origin.getProtocol())) {
            int originPort = origin.getPort() == -1 ? origin.getDefaultPort() : origin.getPort();
            int targetPort = target.getPort() == -1 ? target.getDefaultPort() : target.getPort();
            return originPort == targetPort;
        }
        return "https".equalsIgnoreCase(target.getProtocol());
    }

    public static JSONObject getJson(String api_url) {
        // The URL is rewritten by prepareUrl first, so the Authorization computed in sendGet
        // covers the prepared URL.
        api_url = ActivityUtils.prepareUrl(api_url);
        return sendGet(api_url, null);
    }

    public static JSONObject postJson(String api_url, JSONObject params) {
        api_url = ActivityUtils.prepareUrl(api_url);
        // Null headers are replaced inside sendPost, so the standard headers are still sent.
        return sendPost(api_url, null, params);
    }
}
