/*
 * Names the face detection strings: hints for a missing face, a face off-centre in one of four
 * directions, too close or too far, plus the initialization, validation and success texts. The
 * state_ strings cover pending, validating, successful and timed out.
 */
package app.config

import com.velvefen.passbase_sdk.R

/** Resource ids by name: each member is R.string.<member in snake_case>. */
object StringIds {
    const val detect_initialization = R.string.detect_initialization
    const val detect_no_face = R.string.detect_no_face
    /**
     * One detect_off_ string per direction: down, left, right and up.
     */
    const val detect_off_down = R.string.detect_off_down
    const val detect_off_left = R.string.detect_off_left
    const val detect_off_right = R.string.detect_off_right
    const val detect_off_up = R.string.detect_off_up
    const val detect_success_first = R.string.detect_success_first
    const val detect_success_last = R.string.detect_success_last
    const val detect_too_close = R.string.detect_too_close
    const val detect_too_far = R.string.detect_too_far
    const val detect_validation = R.string.detect_validation
    /**
     * hello belongs to neither the detect_ nor the state_ group.
     */
    const val hello = R.string.hello
    const val state_detect_pending = R.string.state_detect_pending
    const val state_face_validating = R.string.state_face_validating
    const val state_successful = R.string.state_successful
    const val state_time_out = R.string.state_time_out
}
