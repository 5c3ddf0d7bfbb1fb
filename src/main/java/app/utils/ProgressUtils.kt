package app.utils

import android.widget.ProgressBar
import utils.animateProgress

/** The progress helper of utils/ViewExtensions.kt in object form. */
object ProgressUtils {

    fun animateProgress(progressBar: ProgressBar, value1: Int?, value2: Int?, shouldAnimate: Boolean = true) =
        progressBar.animateProgress(value1, value2, shouldAnimate)

    fun setProgress(progressBar: ProgressBar, from: Int?, to: Int?, animate: Boolean = true) =
        progressBar.animateProgress(from, to, animate)

    fun updateProgress(progressBar: ProgressBar, from: Int?, to: Int?) =
        progressBar.animateProgress(from, to)
}
