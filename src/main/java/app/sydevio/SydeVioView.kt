/*
 * Contract for a capture screen: activity results, document choice, flash, manual mode, photo,
 * file picking, back.
 */
package app.sydevio

import android.content.Intent
import base.BaseView

interface SydeVioView: BaseView {

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun selectDocument(documentId: String?)

    fun toggleFlash()

    fun setManualMode(manualMode: Boolean)

    fun takePhoto()

    fun pickFile()

    fun goBack()
}
