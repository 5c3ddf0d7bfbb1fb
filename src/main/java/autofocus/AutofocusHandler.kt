package autofocus

import android.os.Handler
import android.os.Message
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.util.log

/**
 * Handles waiting for the stable autofocus on Android devices
 */
class AutofocusHandler(private val lifecycleOwner: LifecycleOwner) {
  /**
   * Two seconds after start() with no onAutofocusStarted call, handleTimeoutMessage sets true.
   */
  private val timeoutMs = 2000L
  private var stableAutofocusLiveData: MutableLiveData<Boolean> = MutableLiveData()
  private var handler: Handler? = null

  init {
    log("MicroblinkFocusHandler init")
  }

  /**
   * Will stop observing the autofocus liveData
   */
  fun reset() {
    stableAutofocusLiveData.removeObservers(lifecycleOwner)
    stableAutofocusLiveData = MutableLiveData()
    handler?.removeCallbacksAndMessages(null)
    handler = null
  }

  /**
   * Will run the action once the autofocus livedata indicates that the autofocus has successfully
   * stopped
   */
  fun awaitStableAutofocus(action: () -> Unit) {
    log("MicroblinkFocusHandler onStableAutofocusListener call")
    stableAutofocusLiveData.observe(lifecycleOwner) { isStable -> notifyStableAutofocus(action, isStable) }
  }

  /**
   * Marks the autofocus as not stable and cancels the pending timeout
   */
  fun onAutofocusStarted() {
    log("MicroblinkFocusHandler onAutofocus Started/Field")
    stableAutofocusLiveData.postValue(false)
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
      stableAutofocusLiveData.removeObservers(lifecycleOwner)
      action()
    }
  }

  private fun handleTimeoutMessage(message: Message): Boolean {
    log("MicroblinkFocusHandler onAutofocus Stopped in Handler")
    stableAutofocusLiveData.postValue(true)
    // Cleared after firing, so another timeout needs another start().
    handler?.removeCallbacksAndMessages(null)
    handler = null
    return true
  }
}
