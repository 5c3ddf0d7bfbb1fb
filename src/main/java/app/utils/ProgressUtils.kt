package app.utils

import android.widget.ProgressBar
import utils.animateProgress

/** The progress helper of utils/ViewExtensions.kt in object form. */
object ProgressUtils {

    fun animateProgress(progressBar: ProgressBar, from: Int?, to: Int?, animate: Boolean = true) =
        progressBar.animateProgress(from, to, animate)
}
