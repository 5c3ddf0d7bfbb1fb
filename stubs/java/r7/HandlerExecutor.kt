// Stand-in for the library executor that runs tasks on a Looper's thread.
package r7

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

class HandlerExecutor(looper: Looper) : Executor {
    private val handler = Handler(looper)

    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
