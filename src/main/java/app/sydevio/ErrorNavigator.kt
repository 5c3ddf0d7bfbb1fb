/*
 * Contract for closing screens, ending the flow, or showing file errors.
 */
package app.sydevio

import androidx.appcompat.app.AppCompatActivity

interface ErrorNavigator {

    var activity: AppCompatActivity

    fun close()

    fun closeAndFinishFlow()

    fun showFileError(errorCode: Int)
}
