package app.model

import java.io.Serializable

/**
 * Capture requirement
 */
class CaptureRequirement(val id: String = "", val type: String = "",
                                  var required: Boolean = true) : Serializable
