/*
 * Eight constants, and reordering them changes their ordinal() values, with FAIL at 0.
 */
package scan.result;

public enum DetectionStatus {

    FAIL, SUCCESS, CAMERA_TOO_HIGH, FALLBACK_SUCCESS, PARTIAL_OBJECT, CAMERA_AT_ANGLE, CAMERA_TOO_NEAR,
    DOCUMENT_TOO_CLOSE_TO_EDGE
}
