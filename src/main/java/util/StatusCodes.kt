package util

/** HTTP status rule shared by the repositories: any 2xx code (204 included) is a success. */
object StatusCodes {
    fun isSuccessful(responseCode: Int?): Boolean = responseCode != null && responseCode in 200..299
}
