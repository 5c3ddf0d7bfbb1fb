/*
 * Contract for a host presenter: activity attachment, font download, settings application and
 * startup.
 */
package app.host

import androidx.appcompat.app.AppCompatActivity
import app.model.TextStyle

interface HostView {
	fun attachActivity(activity: AppCompatActivity)
	fun downloadFonts(fonts: List<TextStyle>, callback: () -> Unit)
	fun applySdkSettings()
	fun initialize()
}
