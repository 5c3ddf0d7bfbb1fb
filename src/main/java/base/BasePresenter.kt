package base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

/**
 * init runs setup and then asks for the camera permission where a presenter needs it, start runs
 * onStart, reset runs onReset, destroy runs detach and cancels the work launched in scope. The
 * presenters live in the graph and serve every launch of their screen, so the scope itself stays
 * usable after destroy.
 */
abstract class BasePresenter : BaseView {

    protected val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun init() {
        setup()
        requestCameraPermission()
    }

    override fun start() {
        onStart()
    }

    open fun reset() {
        onReset()
    }

    override fun destroy() {
        detach()
        scope.coroutineContext.cancelChildren()
    }

    open fun setup() {}

    open fun requestCameraPermission() {}

    open fun onStart() {}

    open fun onReset() {}

    open fun detach() {}
}
