package app.router

import app.model.CaptureRequirement

/**
 * The verification steps of a session in server order: each step name with its resource types,
 * and the reusable documents offered for the reusable resources step. stepMap, stepResources and
 * steps are one map; requirements and reusableDocuments are one list.
 */
class VerificationSteps {
    var stepMap: LinkedHashMap<String, MutableList<String>> = LinkedHashMap()

    val stepResources: LinkedHashMap<String, MutableList<String>> get() = stepMap

    /** Assigning copies the given steps, in their order, into stepMap. */
    var steps: Map<String, List<String>>
        get() = stepMap
        set(value) {
            stepMap = value.mapValuesTo(LinkedHashMap()) { it.value.toMutableList() }
        }

    val requirements: MutableList<CaptureRequirement> = mutableListOf()

    val reusableDocuments: List<CaptureRequirement> get() = requirements
}
