/*
 * Names two video quality levels, 480p and 720p, for recording.
 */
package camera

enum class VideoQuality {
    QUALITY_480P,
    CAMCODER_720P
}
