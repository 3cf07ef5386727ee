package app.api;

import org.json.JSONObject;

public class StoreApi {

    public static void registerDevice(String url, JSONObject headers, JSONObject params, ApiCallback<JSONObject> callback) {
        throw new UnsupportedOperationException();
    }

    public static void requestSessionToken(String url, JSONObject headers, JSONObject params, ApiCallback<JSONObject> callback) {
        throw new UnsupportedOperationException();
    }

    public static void postWithMessage(String url, JSONObject params, JSONObject headers, ApiCallback<String> callback) {
        throw new UnsupportedOperationException();
    }

    public static String buildProductsUrl(int page, String collectionId, String sortBy, String tag, JSONObject filters) {
        throw new UnsupportedOperationException();
    }
}
