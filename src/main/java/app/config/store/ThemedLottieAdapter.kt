/*
 * Loads Lottie animations into views. It uses the raw resource directly, or, under the WHITE theme
 * with a nonzero color variant, a recolored JSON copy. That copy is built once per
 * DocumentAnimation constant: the raw JSON is read and walked recursively. Every bluish color
 * under "c" or "fc" keys takes the hue of colorVariant while keeping its saturation and
 * brightness, and the result is cached on the constant. setColorVariant should run before the
 * setters, because a cached copy keeps the variant that was active when it was built.
 */
package app.config.store

import android.content.Context
import android.graphics.Color
import android.util.Log
import app.sdk.SdkGlobals
import app.logging2.LogLevel
import app.logging2.VerificationEventLogger
import app.model.SelectableOption
import app.model.Theme
import app.util.ArrayFormatter
import app.util.MathUtils
import com.airbnb.lottie.LottieAnimationView
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.IOException

class ThemedLottieAdapter private constructor(
    private val context: Context
) : LottieThemeBinder {

    /**
     * Used only to report read errors in readAnimationJson. Being lateinit, it has to be assigned
     * after create and before any read fails.
     */
    lateinit var logManager: VerificationEventLogger

    /**
     * Packed color int whose hue replaces bluish hues. A value of 0 means no recoloring, and the
     * setters then load the unmodified resource.
     */
    private var colorVariant: Int = 0

    companion object {
        fun create(context: Context): ThemedLottieAdapter {
            return ThemedLottieAdapter(context)
        }
    }

    // Keeps saturation and value of the given color and takes the hue of colorVariant.
    private fun recolorToTheme(rgba: FloatArray): FloatArray {
        val out = FloatArray(rgba.size)
        // Alpha, when present, is copied unchanged, and a three-channel input gives a
        // three-channel result.
        if (rgba.size == 4) out[3] = rgba[3]

        // Convert to int 0–255
        val r = (255f * rgba[0] + 0.5f).toInt()
        val g = (255f * rgba[1] + 0.5f).toInt()
        val b = (255f * rgba[2] + 0.5f).toInt()
        val fromColor = Color.argb(255, r, g, b)

        // Convert to HSV
        val hsvOrig = FloatArray(3)
        Color.colorToHSV(fromColor, hsvOrig)

        val hsvNew = FloatArray(3)
        Color.RGBToHSV(Color.red(colorVariant), Color.green(colorVariant), Color.blue(colorVariant), hsvNew)
        // Worked example: pure blue [0,0,1,1] has hue 240. With a red variant (hue 0), only the
        // hue is swapped, giving HSV (0,1,1) and output [1,0,0,1].
        hsvOrig[0] = hsvNew[0]

        val newColor = Color.HSVToColor(hsvOrig)
        out[0] = Color.red(newColor) / 255f
        out[1] = Color.green(newColor) / 255f
        out[2] = Color.blue(newColor) / 255f
        return out
    }

    /**
     * A four-number "k" array is treated as a static RGBA value, and any other non-empty "k" array
     * as keyframes. Objects without an array "k" come back untouched. All changes happen in place.
     */
    private fun recolorColorEntry(json: JSONObject): JSONObject {
        if (json.has("k") && (json.get("k") is JSONArray)) {
            val arr = json.get("k") as JSONArray
            if (arr.length() == 4 && arr.opt(0) is Number) {
                recolorSolidColor(json)
            } else if (arr.length() > 0) {
                recolorKeyframes(json)
            }
        }
        return json
    }

    private fun recolorKeyframes(json: JSONObject) {
        val kArray = json.get("k") as JSONArray
        val len = kArray.length()
        if (len > 0) {
            for (i in 0 until len) {
                val entry = kArray.get(i)
                // Entries that aren't objects, or that lack an array "s", are skipped.
                if (entry is JSONObject && entry.has("s") && entry.get("s") is JSONArray) {
                    val color = entry.get("s") as JSONArray
                    val dynamicColor = FloatArray(color.length())
                    for (j in 0 until color.length()) {
                        dynamicColor[j] = color.getDouble(j).toFloat()
                    }
                    Log.d("LottieManager", "dynamicColor = $color isBlue = ${isBluish(dynamicColor)}")
                    if (isBluish(dynamicColor)) {
                        entry.remove("s")
                        entry.put("s", JSONArray(recolorToTheme(dynamicColor)))
                    }
                }
            }
        }
    }

    /**
     * Returns a new recolored array when the font color is bluish and otherwise the same input
     * array, so the caller can always put the result back.
     */
    private fun recolorFontColor(fcArray: JSONArray): JSONArray {
        val fc = FloatArray(fcArray.length())
        for (i in 0 until fcArray.length()) {
            fc[i] = fcArray.getDouble(i).toFloat()
        }
        Log.d("LottieManager", "fontColor = ${ArrayFormatter.format(fc)} isBlue = ${isBluish(fc)}")
        val recolored = if (isBluish(fc)) {
            val arr = JSONArray()
            recolorToTheme(fc).forEach { arr.put(it) }
            arr
        } else {
            null
        }
        return recolored ?: fcArray
    }

    private fun recolorSolidColor(json: JSONObject) {
        val color = json.get("k") as JSONArray
        val rgba = FloatArray(color.length())
        for (i in 0 until color.length()) {
            rgba[i] = color.getDouble(i).toFloat()
        }
        Log.d("LottieManager", "color = $json isBlue = ${isBluish(rgba)}")
        if (isBluish(rgba)) {
            json.remove("k")
            json.put("k", JSONArray(recolorToTheme(rgba)))
        }
    }

    /**
     * Builds and caches the recolored JSON for one constant. The timing only feeds a debug log.
     */
    private fun customizeAsset(item: DocumentAnimation) {
        val time = System.currentTimeMillis()
        val json = readAnimationJson(item.resId)
        parseColors(json)
        item.setCachedJson(json)
        Log.d("LottieManager", "customizeLottieAsset() for ${item.name} duration = ${(System.currentTimeMillis() - time)} ms")
    }

    /**
     * Reads the whole raw resource into memory and parses it as one JSON object. An IOException is
     * reported through logManager.
     */
    private fun readAnimationJson(animRawRes: Int): JSONObject {
        val rawResFile = context.resources.openRawResource(animRawRes)
        var out: ByteArrayOutputStream? = null
        try {
            val buff = ByteArray(rawResFile.available())
            rawResFile.read(buff)
            out = ByteArrayOutputStream()
            out.write(buff)
            out.close()
            rawResFile.close()
        } catch (e: IOException) {
            logManager.sendMessage("LottieManager :: getAnimationJson() error while reading Lottie json asset -> ${e.message}", LogLevel.ERROR)
        }
        return JSONObject(out.toString())
    }

    // True when blue is stronger than both red and green.
    private fun isBluish(rgba: FloatArray): Boolean {
        // Example: [0.2, 0.4, 0.8] scales to about 51, 102 and 204, so it counts as bluish. Gray
        // [0.5, 0.5, 0.5] does not, because equal channels fail the strict less-than.
        return MathUtils.round(rgba[0] * 255) < MathUtils.round(rgba[2] * 255)
                && MathUtils.round(rgba[1] * 255) < MathUtils.round(rgba[2] * 255)
    }

    /**
     * Walks any JSON value depth-first. A "c" object is recolored in place and not searched
     * further, and an "fc" array is replaced by its recolored version. Other nested objects and
     * arrays are recursed into, and primitives are ignored.
     */
    private fun parseColors(node: Any) {
        Log.v("LottieManager", "parseColors()")
        if (node is JSONArray) {
            if (node.length() > 0) {
                for (i in 0 until node.length()) {
                    parseColors(node.get(i))
                }
            }
        } else if (node is JSONObject) {
            val keys = node.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = node.get(key)
                if (key == "c" && value is JSONObject) {
                    recolorColorEntry(value)
                } else if (key == "fc" && value is JSONArray) {
                    node.put(key, recolorFontColor(value))
                } else if (value is JSONObject || value is JSONArray) {
                    parseColors(value)
                }
            }
        }
    }

    override fun setDropdownAnimation(option: SelectableOption?, view: LottieAnimationView) {
        // A null option, or an id not listed here, leaves the view unchanged. Options without a
        // dropdown animation of their own fall back to the document animation.
        val anim = when (option?.id ?: return) {
            "DRIVERS_LICENSE" -> DocumentAnimation.DROPDOWN_DRIVER_LICENSE
            "NATIONAL_ID_CARD" -> DocumentAnimation.DROPDOWN_NATIONAL_ID
            "PASSPORT" -> DocumentAnimation.DROPDOWN_PASSPORT
            "COVID_VACCINATION_CARD" -> DocumentAnimation.DOC_COVID_CARD
            "HEALTH_INSURANCE_CARD" -> DocumentAnimation.DOC_HEALTH_INSURANCE_FRONT
            "HEALTH_INSURANCE_CARD_US" -> DocumentAnimation.DOC_HEALTH_INSURANCE_FRONT
            "PROOF_OF_ADDRESS" -> DocumentAnimation.DOC_PROOF_OF_ADDRESS_FRONT
            else -> return
        }

        // Under a theme that is neither DARK nor WHITE, with a nonzero variant, neither branch
        // runs and the view keeps what it had.
        if ((SdkGlobals.theme == Theme.DARK) || (colorVariant == 0)) {
            view.setAnimation(anim.resId)
        } else {
            if (SdkGlobals.theme == Theme.WHITE) {
                // The copy is built on first use and then reused by every later call for this
                // constant.
                if (anim.getCachedJson() == null) customizeAsset(anim)
                // The recolored copy is passed to the view as a JSON string.
                view.setAnimationFromJson(anim.getCachedJson().toString(), null)
            }
        }
    }

    override fun setDocumentAnimation(option: SelectableOption?, view: LottieAnimationView) {
        // Same ids as the dropdown setter, but each one resolves to a document animation rather
        // than a dropdown one.
        val anim = when (option?.id ?: return) {
            "DRIVERS_LICENSE" -> DocumentAnimation.DOC_DRIVER_LICENSE_FRONT
            "NATIONAL_ID_CARD" -> DocumentAnimation.DOC_NATIONAL_ID_FRONT
            "PASSPORT" -> DocumentAnimation.DOC_PASSPORT_FRONT
            "COVID_VACCINATION_CARD" -> DocumentAnimation.DOC_COVID_CARD
            "HEALTH_INSURANCE_CARD" -> DocumentAnimation.DOC_HEALTH_INSURANCE_FRONT
            "HEALTH_INSURANCE_CARD_US" -> DocumentAnimation.DOC_HEALTH_INSURANCE_FRONT
            "PROOF_OF_ADDRESS" -> DocumentAnimation.DOC_PROOF_OF_ADDRESS_FRONT
            else -> return
        }
        if ((SdkGlobals.theme == Theme.DARK) || (colorVariant == 0)) {
            view.setAnimation(anim.resId)
        } else {
            if (SdkGlobals.theme == Theme.WHITE) {
                if (anim.getCachedJson() == null) customizeAsset(anim)
                view.setAnimationFromJson(anim.getCachedJson().toString(), null)
            }
        }
    }

    /**
     * Same theme rule as the option-based setters, for callers that already hold the constant.
     */
    override fun setAnimationForItem(item: DocumentAnimation, view: LottieAnimationView) {
        if ((SdkGlobals.theme == Theme.DARK) || (colorVariant == 0)) {
            view.setAnimation(item.resId)
        } else {
            if (SdkGlobals.theme == Theme.WHITE) {
                if (item.getCachedJson() == null) customizeAsset(item)
                view.setAnimationFromJson(item.getCachedJson().toString(), null)
            }
        }
    }

    override fun setColorVariant(colorId: Int?) {
        // A null id resets the variant to 0, which switches the setters back to the original
        // resources.
        this.colorVariant = colorId ?: 0
    }
}
