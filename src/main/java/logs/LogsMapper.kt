package logs

import app.model.DocumentData
import mapper.VerificationMapper

/**
 * Log parameters of an `/identities` request: the same fields as its form, with each image's file
 * name in place of its content.
 */
class LogsMapper private constructor() {

    companion object {
        fun create(): LogsMapper = LogsMapper()
    }

    fun toLogMap(countryCode: String?, documentType: String?, imageData: List<DocumentData>): Map<String, String> {
        val params = LinkedHashMap<String, String>()
        countryCode?.let { params["country"] = it }
        documentType?.let { params["document_type"] = it }
        imageData.forEachIndexed { index, document ->
            params["documents[$index][resource_type]"] = document.id
            if (document.ocrData.isNotBlank()) params["documents[$index][ocr_data]"] = document.ocrData
            for (image in document.imageData) {
                val field = VerificationMapper.imageField(index, image.back)
                params[field] = params[field]?.let { "$it, ${image.name}" } ?: image.name
            }
        }
        return params
    }
}
