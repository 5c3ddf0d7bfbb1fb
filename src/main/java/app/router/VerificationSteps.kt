package app.router

import app.model.CaptureRequirement

/**
 * The verification steps of a session in server order: each step name with its resource types,
 * and the reusable documents offered for the reusable resources step.
 */
class VerificationSteps {
    var stepMap: LinkedHashMap<String, MutableList<String>> = LinkedHashMap()

    val reusableDocuments: MutableList<CaptureRequirement> = mutableListOf()
}
