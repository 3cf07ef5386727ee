/*
 * Registers the device with the backend's price-testing endpoint and keeps the returned device id
 * and session token in the default SharedPreferences. sendPriceTesting posts screen size, an
 * optional customer id, the Android ID as a fingerprint, the language and the short time-zone
 * name, signed with an Authorization header, and its success callback stores device_id and
 * session_token. refreshSession builds its URL from the stored device id and sends the stored
 * token in a header, then saves any new token. Before anything has been saved, both getters return
 * empty strings, so refreshSession uses values that sendPriceTesting stores.
 */
package app.device;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.qualaro.model.AppConstants;
import com.qualaro.model.UserSession;
import com.qualaro.robin.kotlin.MyApplicationKt;

import java.security.NoSuchAlgorithmException;
import java.util.TimeZone;

import app.support.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiCallback;
import app.api.StoreApi;

import utils.ActivityUtils;
import utils.AppUtils;

public class DeviceRegistrar {

    /**
     * The "available" and "current" fields both get the same full display size. The context must
     * be an Activity because the screen helpers cast it. A JSON or signing exception is caught
     * below before the request is handed to StoreApi, so nothing is sent in that case.
     */
    public static void sendPriceTesting(final Context context) {
        String devicePropertyUrl = AppConstants.BASE_API_URL + "/v4/priceTesting?appId=" + AppConstants.APP_ID;
        JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put("available_height", DeviceRegistrar.getScreenHeight(context));
            jsonParams.put("available_width", DeviceRegistrar.getScreenWidth(context));
            jsonParams.put("current_height", DeviceRegistrar.getScreenHeight(context));
            jsonParams.put("current_width", DeviceRegistrar.getScreenWidth(context));
            // customer_id is added only when a user is logged in; otherwise the key is absent
            // rather than null.
            if(UserSession.getCurrentUser()!=null) {
                jsonParams.put("customer_id", UserSession.getCurrentUser().id);
            }
            jsonParams.put("fingerprint",DeviceRegistrar.getAndroidId(context));
            jsonParams.put("language", AppUtils.getLanguage());
            jsonParams.put("timezone", DeviceRegistrar.getTimeZone(context));

            JSONObject jsonHeaders = new JSONObject();
            jsonHeaders.put("Content-Type", "application/json");
            // The signature covers the full URL including the appId query. A
            // NoSuchAlgorithmException raised while signing lands in the second catch, and the
            // request is skipped.
            jsonHeaders.put("Authorization",ActivityUtils.buildAuthHeader(ActivityUtils.signUrl(devicePropertyUrl)));

            StoreApi.registerDevice(devicePropertyUrl, jsonHeaders, jsonParams, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null) {
                        try {
                            // Each key is checked on its own, so a response carrying only one of
                            // them updates only that stored value.
                            if (response.has("device_id")) {
                                DeviceRegistrar.saveDeviceId(context, response.getString("device_id"));
                            }
                            if (response.has("session_token")) {
                                DeviceRegistrar.saveSessionToken(context, response.getString("session_token"));
                            }
                        } catch (Exception e) {
                            MyApplicationKt.logException(e, false);
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    DebugLogger.Companion.log("ERROR", error);
                }
            });
        } catch (JSONException e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills a fresh DisplayMetrics from the Activity's default display. A Context that is not an
     * Activity throws ClassCastException here.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * The context is not used. With daylight set to false, the short name is always the zone's
     * standard-time abbreviation, even while daylight saving is in effect.
     */
    public static String getTimeZone(Context context) {
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * The device id is read from preferences. If none was saved, the path becomes
     * ".../v4/priceTesting/?appId=..." with an empty segment. Unlike sendPriceTesting, the URL
     * goes through prepareUrl and no Authorization header is built here.
     */
    public static void refreshSession(final Context context) {
        String devicePropertyUrl = AppConstants.BASE_API_URL + "/v4/priceTesting/" + getDeviceId(context) + "?appId=" + AppConstants.APP_ID;
        JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put("fingerprint",DeviceRegistrar.getAndroidId(context));
            JSONObject jsonHeaders = new JSONObject();
            jsonHeaders.put("x-leaflet-session-token",DeviceRegistrar.getSessionToken(context));

            StoreApi.requestSessionToken(ActivityUtils.prepareUrl(devicePropertyUrl), jsonHeaders, jsonParams, new ApiCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // Only the token is replaced; the stored device id stays as it was.
                        if (response != null && response.has("session_token")) {
                            saveSessionToken(context, response.getString("session_token"));
                        }
                    } catch (Exception e) {
                        MyApplicationKt.logException(e, false);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    DebugLogger.Companion.log("Error", error);
                }
            });
        } catch (JSONException e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceId(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Falls back to "" when sendPriceTesting has never stored an id.
        return pref.getString("device_id", "");
    }

    public static String getSessionToken(Context context) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        return pref.getString("session_token", "");
    }

    public static void saveDeviceId(Context context, String deviceId) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        // commit() writes synchronously, so a following getDeviceId or refreshSession call already
        // sees the new value.
        pref.edit().putString("device_id", deviceId).commit();
    }

    public static void saveSessionToken(Context context, String sessionToken) {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        pref.edit().putString("session_token", sessionToken).commit();
    }
}
