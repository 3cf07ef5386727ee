package app.api

import org.json.JSONObject

/** Reads the store data response. */
object UserSession {
    /** The page that pageHandle names in a store data response (its widgets and hasNextPage). */
    @JvmStatic
    fun parseHomePageInfo(pageHandle: String, response: JSONObject): JSONObject? =
        response.optJSONObject("pages")?.optJSONObject(pageHandle)
}
