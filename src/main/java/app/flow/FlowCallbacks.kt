package app.flow

import app.screen.BaseScreenListener

/**
 * Reports how a flow ends: completed, failed or cancelled.
 */
interface FlowCallbacks: BaseScreenListener {

    /**
     * Notifies when the flow is completed.
     */
    fun onComplete()

    /**
     * Notifies about an error in the flow.
     */
    fun onError()

    /**
     * Notifies when the flow is cancelled.
     */
    fun onCancel()

}
