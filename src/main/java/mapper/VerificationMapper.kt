package mapper

import app.model.DocumentData
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * Builds the `/identities` form from the session's documents: the identity access key, country and
 * document type as text parts (each only when given), then per document `documents[i][resource_type]`,
 * `documents[i][ocr_data]` (when not blank) and one file part per image, named `documents[i][front]`
 * or `documents[i][back]`, carrying the image's file name and content type.
 */
class VerificationMapper private constructor() {

    companion object {
        fun create(): VerificationMapper = VerificationMapper()

        /** Form field of one image of the document at [index]. */
        fun imageField(index: Int, back: Boolean): String = "documents[$index][${if (back) "back" else "front"}]"
    }

    fun toMultipartBody(identityAccessKey: String?, countryCode: String?, documentType: String?, dataList: List<DocumentData>): RequestBody {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        identityAccessKey?.let { builder.addFormDataPart("identity_access_key", it) }
        countryCode?.let { builder.addFormDataPart("country", it) }
        documentType?.let { builder.addFormDataPart("document_type", it) }
        dataList.forEachIndexed { index, document ->
            builder.addFormDataPart("documents[$index][resource_type]", document.id)
            if (document.ocrData.isNotBlank()) builder.addFormDataPart("documents[$index][ocr_data]", document.ocrData)
            for (image in document.imageData) {
                val body = File(image.path).asRequestBody(image.contentType.toMediaTypeOrNull())
                builder.addFormDataPart(imageField(index, image.back), image.name, body)
            }
        }
        return builder.build()
    }
}
