package app.utils

import app.util.getDoubleOrNull
import app.util.getJSONObjectOrNull
import app.util.getLongOrNull
import app.util.getStringOrNull
import org.json.JSONObject

fun JSONObject.jsonObjectOrNull(key: String): JSONObject? = getJSONObjectOrNull(key)

fun JSONObject.longOrNull(key: String): Long? = getLongOrNull(key)

fun JSONObject.doubleOrNull(key: String): Double? = getDoubleOrNull(key)

fun JSONObject.stringOrNull(key: String): String? = getStringOrNull(key)
