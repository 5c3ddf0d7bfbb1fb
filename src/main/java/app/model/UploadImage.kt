/*
 * Describes one image file to upload, marked as front or back side; the content type defaults to
 * PNG.
 */
package app.model

data class UploadImage(val path: String, val back: Boolean, val name: String,
                                val contentType: String = "image/png") {
    override fun toString(): String {
        return "path: $path, isBack: $back, name: $name, contentType: $contentType"
    }
}
