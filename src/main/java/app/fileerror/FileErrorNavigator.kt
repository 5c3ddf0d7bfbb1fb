/*
 * Contract for finishing an assigned activity, either confirming or cancelling.
 */
package app.fileerror

import androidx.appcompat.app.AppCompatActivity

interface FileErrorNavigator {
    fun confirm()
    fun cancel()
    var activity: AppCompatActivity
}
