package autofocus

import android.os.Handler
import android.os.Message
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.p_2
import app.util.log

/**
 * Handles waiting for the stable autofocus on Android devices
 */
class AutofocusHandler(private val lifecycleOwner: LifecycleOwner) {
  /**
   * Two seconds after start() with no onAutofocusStarted call, handleTimeoutMessage sets true.
   */
  private val timeoutMs = 2000L
  private var stableAutofocusLiveData: p_2<Boolean> = p_2()
  private var handler: Handler? = null

  init {
    log("MicroblinkFocusHandler init")
  }

  /**
   * Will stop observing the autofocus liveData
   */
  fun reset() {
    stableAutofocusLiveData.o(lifecycleOwner)
    stableAutofocusLiveData = p_2()
    handler?.removeCallbacksAndMessages(null)
    handler = null
  }

  /**
   * Will run the action once the autofocus livedata indicates that the autofocus has successfully
   * stopped
   */
  fun awaitStableAutofocus(action: () -> Unit) {
    log("MicroblinkFocusHandler onStableAutofocusListener call")
    stableAutofocusLiveData.i(lifecycleOwner) { isStable -> notifyStableAutofocus(action, isStable) }
  }

  /**
   * Marks the autofocus as not stable and cancels the pending timeout
   */
  fun onAutofocusStarted() {
    log("MicroblinkFocusHandler onAutofocus Started/Field")
    stableAutofocusLiveData.m(false)
    // Cancels the pending timeout so stable is not reported during focusing; start() must be
    // called again.
    handler?.removeCallbacksAndMessages(null)
    handler = null
  }

  /**
   * Will start a scheduled action that will notify the livedata that the autofocus has stopped
   */
  fun start() {
    // Uses the calling thread's Looper, so start() must run on a thread that has one.
    handler?.removeCallbacksAndMessages(null)
    handler = Handler(Handler.Callback { message -> handleTimeoutMessage(message) })
    handler?.sendEmptyMessageDelayed(0, timeoutMs)
  }

  private fun notifyStableAutofocus(action: () -> Unit, isStable: Boolean) {
    // False values, such as the one from onAutofocusStarted, do nothing; only true runs the
    // action.
    if (isStable) {
      log("MicroblinkFocusHandler stableAutofocus action")
      stableAutofocusLiveData.o(lifecycleOwner)
      action()
    }
  }

  private fun handleTimeoutMessage(message: Message): Boolean {
    log("MicroblinkFocusHandler onAutofocus Stopped in Handler")
    stableAutofocusLiveData.m(true)
    // Cleared after firing, so another timeout needs another start().
    handler?.removeCallbacksAndMessages(null)
    handler = null
    return true
  }
}
