/*
 * Turns backend JSON strings into SDK model objects: API customization (colors, logo, fonts,
 * accepted countries), translation URLs, authentication and subscription flags, identity-access
 * details, logger environment, verification steps and challenges. Each public method builds its
 * own org.json JSONObject from the raw string and reads fields through null-returning helper
 * extensions, so absent fields become null, false or empty collections. Instances come only from
 * Factory.create(), and logManager must be assigned before parseCustomization or
 * parseVerificationSteps run, because both log through it. parseCustomization also writes the
 * organization into SdkGlobals.sessionConfig as a side effect.
 */
package app.config.parse

import android.graphics.Color
import app.logging2.LogLevel
import app.logging2.VerificationEventLogger
import app.model.CaptureRequirement
import app.model.ChallengeResponse
import app.model.LoggerInitInfo
import app.model.TextStyle
import app.model.ValidationParams
import app.router.VerificationSteps
import app.sdk.ApiCustomization
import app.sdk.SdkGlobals
import app.util.getBooleanOrDefault
import app.util.getDoubleOrNull
import app.util.getJSONArrayOrNull
import app.util.getJSONObjectOrNull
import app.util.getLongOrNull
import app.util.getStringOrDefault
import app.util.getStringOrNull
import app.util.parseColor
import app.util.stringAtOrNull
import org.json.JSONArray
import org.json.JSONObject

class ConfigParserImpl private constructor() : ConfigParser {
    companion object Factory {
        /**
         * Each call returns a new parser; nothing is shared between instances, so each one needs
         * its own logManager.
         */
        fun create(): ConfigParserImpl = ConfigParserImpl()
    }

    /**
     * Set by the caller after create(); reading it earlier throws
     * UninitializedPropertyAccessException, which in parseCustomization escapes because the catch
     * block logs through it too.
     */
    lateinit var logManager: VerificationEventLogger

    /**
     * Without a "customizations" key the result keeps every ApiCustomization default;
     * getJSONObject throws if the key holds a non-object, and parseCustomization catches that and
     * discards everything.
     */
    private fun parseCustomizationJson(json: JSONObject): ApiCustomization {
        val apiCustomization = ApiCustomization()

        if (json.has("customizations")) {
            val customizations = json.getJSONObject("customizations")

            apiCustomization.mainColor = customizations.getStringOrNull("accent_color")?.let { parseColor(it) }

            // Accept "white", "mint", "dark-blue" named values, otherwise parse the color string
            apiCustomization.buttonColor = customizations.getStringOrNull("button_color")?.let {
                when (it) {
                    "white" -> Color.WHITE
                    "mint" -> Color.rgb(33, 196, 190)
                    "dark-blue" -> Color.rgb(28, 83, 127)
                    else -> parseColor(it)
                }
            }

            // Missing "assets" or "logo" leaves logoUrl null.
            apiCustomization.logoUrl = customizations.getJSONObjectOrNull("assets")?.let {
                it.getStringOrNull("logo")
            }

            apiCustomization.whiteLabeling = customizations.getBooleanOrDefault("white_label", false)

            apiCustomization.animationColor =
                customizations.getStringOrNull("animation_color")?.let { parseColor(it) }

            // "assets" is looked up a second time here, so fonts and logo come from the same
            // object but are read independently.
            customizations.getJSONObjectOrNull("assets")?.let {
                it.getJSONArrayOrNull("fonts")?.let {
                    apiCustomization.fontAssets = parseFonts(it)
                }
            }

            // Missing array gives an empty list, never null; each element is read with getString,
            // so any non-string element is coerced or makes the whole customization parse fail.
            apiCustomization.acceptedCountries =
                customizations.getJSONArrayOrNull("accepted_countries")?.let { countriesArray ->
                    val countries: MutableList<String> = ArrayList()
                    for (i in 0 until countriesArray.length()) {
                        countries.add(countriesArray.getString(i))
                    }
                    countries
                } ?: ArrayList()
        }
        return apiCustomization
    }

    /**
     * Emits one TextStyle per recognized scope of each font, so a font listing two scopes that
     * TextStyle.parseScope accepts yields two entries sharing the same file_url and family. Fonts
     * without file_url add nothing; a null font_family is kept.
     */
    private fun parseFonts(fonts: JSONArray): List<TextStyle> {
        val styles: MutableList<TextStyle> = ArrayList()
        val size = fonts.length()
        if (size > 0) {
            for (i in 0 until size) {
                // A non-object element throws here, which ends parseCustomization in its catch
                // block and loses all customization, not just the fonts.
                val fontObj = fonts.getJSONObject(i)
                val fontUrl = fontObj.getStringOrNull("file_url")
                val fontFamily = fontObj.getStringOrNull("font_family")

                fontObj.getJSONArrayOrNull("scopes")?.let { scopes ->
                    val scopesSize = scopes.length()
                    if (scopesSize > 0) {
                        for (j in 0 until scopesSize) {
                            // Non-string entries and scopes that parseScope maps to null are
                            // skipped one by one without affecting the other scopes.
                            scopes.stringAtOrNull(j)?.let { scopeStr ->
                                TextStyle.parseScope(scopeStr)?.let { scope ->
                                    if (fontUrl != null) {
                                        styles.add(
                                            TextStyle(
                                                fontUrl,
                                                fontFamily,
                                                scope
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return styles
        }
        return styles
    }

    /**
     * Empty, null or malformed input is logged as an error and yields a default ApiCustomization
     * instead of throwing.
     */
    override fun parseCustomization(json: String?): ApiCustomization {
        try {
            // A null json becomes "", which JSONObject rejects, routing null input into the catch
            // block below.
            JSONObject(json ?: "").apply {
                val features = getJSONObjectOrNull("features")
                // Written before parsing customizations, so the organization stays set even when
                // the later customization parse fails.
                SdkGlobals.sessionConfig.organization = getStringOrNull("organization")
                logManager.sendMessage(
                    "GET /settings features",
                    LogLevel.DEBUG,
                    features
                )
                // Returns out of parseCustomization from inside apply, skipping the fallback
                // below.
                return parseCustomizationJson(this)
            }
        } catch (e: Exception) {
            logManager.sendMessage("Parse getAPICustomization error ${e.message} $json", LogLevel.ERROR)
        }
        return ApiCustomization()
    }

    /**
     * False for null, empty or malformed input and when the flag is absent; true only for an
     * explicit true value.
     */
    override fun canBeAuthenticated(json: String?): Boolean {
        if (json.isNullOrEmpty()) {
            return false
        }

        return try {
            val result = JSONObject(json)
            result.getBooleanOrDefault("can_be_authenticated", false)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Empty input returns false, but a malformed string has no try block here, so the
     * JSONException reaches the caller.
     */
    override fun isSubscriptionExpired(json: String?): Boolean {
        if (json.isNullOrEmpty()) {
            return false
        }

        return JSONObject(json).let {
            it.getBooleanOrDefault("subscription_expired", false)
        }
    }

    /**
     * Maps each language to its translation file_url from customizations.assets.translations; any
     * missing level along that path yields an empty map.
     */
    override fun parseTranslations(json: String?): Map<String, String> {
        val translations: MutableMap<String, String> = mutableMapOf()

        if (json.isNullOrEmpty()) {
            return translations
        }

        // Not guarded, so malformed JSON throws to the caller instead of returning an empty map.
        val mainJson = JSONObject(json)

        json.let { _ ->
            mainJson.getJSONObjectOrNull("customizations")?.let {
                it.getJSONObjectOrNull("assets")?.let {
                    it.getJSONArrayOrNull("translations")?.let { translationsArray ->
                        val translationsCount = translationsArray.length()
                        if (translationsCount > 0) {
                            for (i: Int in 0 until translationsCount) {
                                val assetObj = translationsArray.getJSONObject(i)
                                val language = assetObj.getStringOrNull("language")
                                val source = assetObj.getStringOrNull("file_url")

                                if (language != null && source != null) {
                                    // A repeated language overwrites the earlier entry, so the
                                    // last occurrence wins; entries lacking either field are
                                    // dropped.
                                    translations[language] = source
                                }
                            }
                        }
                    }

                }
            }
        }

        return translations
    }

    /**
     * True only when "identity_access" is an object containing a "status" key, whatever that key's
     * value; any parse error gives false.
     */
    override fun hasIdentityAccess(payload: String?): Boolean {
        if (payload.isNullOrEmpty()) {
            return false
        }
        return try {
            val globalConfig = JSONObject(payload)
            val identityConfig = globalConfig.getJSONObjectOrNull("identity_access")
            identityConfig?.has("status") ?: false
        } catch (exc: Exception) {
            false
        }
    }

    /**
     * Never returns null, despite the nullable interface type: blank or malformed payloads produce
     * a LoggerInitInfo whose four fields are all null.
     */
    override fun parseEnvironment(payload: String?): LoggerInitInfo {
        val config = if (!payload.isNullOrBlank()) {
            try {
                JSONObject(payload)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }

        return LoggerInitInfo(
            config?.getStringOrNull("id"),
            config?.getStringOrNull("slug"),
            config?.getStringOrNull("environment"),
            config?.getJSONObjectOrNull("features")
        )
    }

    /**
     * Prefers a root "identity_access_key" and falls back to "identity_access.key" when the root
     * value is missing or empty; for example
     * {"identity_access_key":"","identity_access":{"key":"k1"}} returns "k1".
     */
    override fun parseIdentityAccessKey(payload: String?): String? {
        if (payload.isNullOrEmpty()) {
            return null
        }

        var accessKey: String? = null

        // #1 search in root
        try {
            val json = JSONObject(payload)
            // A parse failure here is swallowed and leaves accessKey null, so the fallback step
            // runs and fails the same way.
            accessKey = json.getStringOrNull("identity_access_key")
        } catch (exc: Exception) {
        }

        // #2 search in "identity_access"
        if (accessKey.isNullOrEmpty()) {
            try {
                val json = JSONObject(payload)
                val identityAccessConfig = json.getJSONObjectOrNull("identity_access")
                accessKey = identityAccessConfig?.getStringOrNull("key")
            } catch (exc: Exception) {
            }
        }

        // The literal text "null" is turned into a real null rather than being returned as a key.
        return if (accessKey != "null") accessKey else null
    }

    /**
     * Null input returns null without logging; any exception during parsing is logged and also
     * gives null, discarding steps already collected.
     */
    override fun parseVerificationSteps(json: String?): VerificationSteps? {
        if (json == null) {
            return null
        }
        try {
            val steps = VerificationSteps()
            val obj = JSONObject(json)
            // Required: a missing or non-array "verification_steps" throws, so the result is null
            // rather than empty. An empty array returns an empty VerificationSteps.
            val verificationsArray = obj.getJSONArray("verification_steps")
            val count = verificationsArray.length()
            if (count > 0) {
                for (i in 0 until count) {
                    val step = verificationsArray.getJSONObject(i)
                    // A step without a name is keyed by the empty string, so it is still stored
                    // when it has resource types.
                    val stepName: String = step.getStringOrNull("step") ?: ""
                    val resourceTypes: MutableList<String> = java.util.ArrayList()
                    // Checked because getJSONArray would throw on a JSON null and abort every
                    // step.
                    if (step.has("resource_types") && !step.isNull("resource_types")) {
                        val resourcesCount = step.getJSONArray("resource_types").length()
                        if (resourcesCount > 0) {
                            for (j in 0 until resourcesCount) {
                                step.getJSONArray("resource_types")
                                    .stringAtOrNull(j)
                                    ?.let {
                                        // Only zero-length strings are dropped here;
                                        // whitespace-only resource types are kept, unlike the
                                        // blank check on requirements below.
                                        if (it.length > 0) {
                                            resourceTypes.add(it)
                                        }
                                    }
                            }
                        }
                    }
                    // Requirements from every step and every key go into one shared
                    // steps.reusableDocuments list. Non-array values are skipped, and entries with
                    // a blank id or type are dropped.
                    val available = step.getJSONObjectOrNull("available_resources") ?: JSONObject()
                    val iterator: Iterator<String> = available.keys()
                    while (iterator.hasNext()) {
                        val key = iterator.next()
                        val value = available[key]
                        if (value is JSONArray) {
                            val requirementsCount = value.length()
                            if (requirementsCount > 0) {
                                for (j in 0 until requirementsCount) {
                                    // A non-object element in a requirements array throws and
                                    // makes the whole method return null.
                                    val req = value.getJSONObject(j)
                                    val id = req.getStringOrDefault("id", "")
                                    val type = req.getStringOrDefault("type", "")
                                    val requirement = CaptureRequirement(id, type)
                                    if (!id.isBlank()
                                        && !type.isBlank()
                                    ) {
                                        steps.reusableDocuments
                                            .add(requirement)
                                    }
                                }
                            }
                        }
                    }
                    // A step with neither a name nor resource types is skipped; a repeated step
                    // name replaces the earlier list.
                    if (stepName.isNotEmpty() || resourceTypes.isNotEmpty()) {
                        steps.stepMap[stepName] = resourceTypes
                    }
                }
            }
            return steps
        } catch (e: Exception) {
            logManager.sendMessage(
                "Parse getSteps error ${e.message} $json",
                LogLevel.ERROR
            )
        }

        return null
    }

    /**
     * Fields are filled only when json is non-empty and has a "parameters" object; otherwise all
     * three fields are null. Malformed JSON is not caught and throws from the condition.
     */
    override fun parseChallenge(json: String?): ChallengeResponse {
        if (!json.isNullOrEmpty() && JSONObject(json).getJSONObjectOrNull("parameters") != null) {

            val id = JSONObject(json).getStringOrNull("id")
            val type = JSONObject(json).getStringOrNull("type")
            // "duration" is read but not used
            JSONObject(json).getDoubleOrNull("duration")
            val parameters = JSONObject(json).getJSONObjectOrNull("parameters")

            // For {"id":"c1","type":"t","parameters":{"timeout":30}} this yields
            // ChallengeResponse("c1","t",ValidationParams(null,30,null)); timeout is read as a
            // Long and narrowed with toInt().
            return ChallengeResponse(
                id,
                type,
                ValidationParams(
                    parameters?.getStringOrNull("distance"),
                    parameters?.getLongOrNull("timeout")?.toInt(),
                    parameters?.getDoubleOrNull("validation_duration")
                )
            )
        }
        return ChallengeResponse(null, null, null)
    }
}
