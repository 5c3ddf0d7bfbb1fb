/*
 * Optional logger setup values, all defaulting to null; features holds a raw JSON object.
 */
package app.model

import org.json.JSONObject

data class LoggerInitInfo(val projectId: String? = null,
                                   val slug: String? = null,
                                   val environment: String? = null,
                                   val features: JSONObject? = null)
