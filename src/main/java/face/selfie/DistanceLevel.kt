/*
 * Enumerates the face distance targets a challenge may require.
 */
package face.selfie

internal enum class DistanceLevel {
    INITIAL,
    CLOSE,
    FAR,
}
