package app.model

import java.io.Serializable

/**
 * Capture requirement
 */
internal class CaptureRequirement(val id: String = "", val type: String = "",
                                  var required: Boolean = true) : Serializable
