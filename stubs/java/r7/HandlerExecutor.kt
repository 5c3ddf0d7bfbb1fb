// Stand-in for the executor that runs tasks on a Looper's thread (obfuscated name kept).
package r7

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

class a_2(looper: Looper) : Executor {
    private val handler = Handler(looper)

    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
