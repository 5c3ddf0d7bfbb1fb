/*
 * Outcome screens the manual liveness presenter reports, extending QueueGate.
 */
package liveness

import app.queue.QueueGate

interface LivenessManualUICommander: QueueGate {
    fun showUnauthorizedError()
    fun showInvalidInput()
    fun showGenericError()
    fun showErrorCode(code: Int?)
    fun showSuccess(serverResponseBody: String?)
}
