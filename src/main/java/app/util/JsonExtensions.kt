package app.util

import android.graphics.Color
import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.getStringOrNull(key: String): String? =
    if (has(key) && !isNull(key)) optString(key) else null

fun JSONObject.getStringOrDefault(key: String, default: String): String = getStringOrNull(key) ?: default

fun JSONObject.getBooleanOrDefault(key: String, default: Boolean): Boolean =
    if (has(key) && !isNull(key)) optBoolean(key, default) else default

fun JSONObject.getDoubleOrNull(key: String): Double? =
    if (has(key) && !isNull(key)) optDouble(key).takeUnless { it.isNaN() } else null

fun JSONObject.getLongOrNull(key: String): Long? =
    if (has(key) && !isNull(key)) getDoubleOrNull(key)?.toLong() else null

fun JSONObject.getJSONObjectOrNull(key: String): JSONObject? = optJSONObject(key)

fun JSONObject.getJSONArrayOrNull(key: String): JSONArray? = optJSONArray(key)

fun JSONArray.stringAtOrNull(index: Int): String? =
    if (index in 0 until length() && !isNull(index)) optString(index) else null

/** Colour of a settings value: `#rrggbb`, `#aarrggbb` or a colour name Android knows. */
fun parseColor(value: String): Int = Color.parseColor(value.trim())
