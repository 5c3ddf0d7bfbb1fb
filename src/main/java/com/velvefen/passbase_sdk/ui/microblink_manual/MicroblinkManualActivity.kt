/*
 * Hosts the document capture screen. Its view, presenter, error navigator, camera service,
 * permission requester and image picker come from SdkGlobals.graph and are attached to this
 * activity. The launching intent carries a document id and a manual-choice flag. The id goes to
 * selectDocument and the screen-start log, and the flag goes to setManualMode. Activity results go
 * to the presenter and permission results to the requester, and onDestroy releases the requester,
 * presenter, camera service and image picker.
 */
package com.velvefen.passbase_sdk.ui.microblink_manual

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import base.BaseActivity
import camera.CameraService
import app.sydevio.SydeVioView
import app.sydevio.DocumentConfirmView
import app.sydevio.ErrorNavigator
import app.imagepicker.ImagePicker
import permission.PermissionRequester
import app.config.Animations
import app.config.Layouts
import app.sdk.SdkGlobals

class MicroblinkManualActivity : BaseActivity() {
    private lateinit var microblinkManualView: DocumentConfirmView
    private lateinit var microblinkManualPresenter: SydeVioView
    private lateinit var microblinkManualNavigator: ErrorNavigator
    private lateinit var cameraService: CameraService
    private lateinit var permissionManager: PermissionRequester
    private lateinit var imagePicker: ImagePicker

    companion object {
        /**
         * Uses a plain startActivity, so no result comes back to the caller. A null docId is
         * stored under KEY_DOC_ID as it is.
         */
        fun start(context: Activity, docId: String?, userChooseDocument: Boolean) {
            val intent = Intent(context, MicroblinkManualActivity::class.java)
            intent.putExtra("KEY_DOC_ID", docId)
            intent.putExtra("INTENT_KEY_USER_CHOOSE_DOCUMENT", userChooseDocument)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return Layouts.activityMicroblinkManual
    }

    /**
     * Called from onStart, so a start entry is logged each time the screen becomes visible again,
     * not only on creation. The id may be null.
     */
    private fun logScreenStart() {
        val docId = intent.getStringExtra("KEY_DOC_ID")
        logger.logStartScreen("Microbl", docId)
    }

    override fun initView(view: View) {
        microblinkManualView.onViewCreated(view)
    }

    override fun onInitState(savedInstanceState: Bundle?) {
        // Only init is limited to a fresh start. The manual mode setting and the picker attach
        // run again after recreation.
        if (savedInstanceState == null) {
            microblinkManualPresenter.init()
        }
        val userChooseDocument =
            intent.getBooleanExtra("INTENT_KEY_USER_CHOOSE_DOCUMENT", false)
        // If the flag is missing, it defaults to false, which is passed to setManualMode.
        microblinkManualPresenter.setManualMode(userChooseDocument)
        imagePicker.attach(this)
    }

    override fun initDependencies() {
        microblinkManualView = SdkGlobals.graph.microblinkManualView
        microblinkManualPresenter = SdkGlobals.graph.microblinkManualPresenter
        microblinkManualNavigator = SdkGlobals.graph.microblinkManualNavigator
        cameraService = SdkGlobals.graph.cameraService
        permissionManager = SdkGlobals.graph.permissionManager
        imagePicker = SdkGlobals.graph.imagePicker
        // The navigator keeps this activity for its own navigation. The permission requester is
        // attached here so that permission results forwarded later have an activity.
        microblinkManualNavigator.activity = this
        // Because this runs in initDependencies, it repeats on every creation, including
        // recreation, with the intent's id, which may be null.
        microblinkManualPresenter.selectDocument(intent.getStringExtra("KEY_DOC_ID"))
        permissionManager.attach(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded whatever its request code, and the presenter decides which
        // ones to handle.
        microblinkManualPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        logger.logMessage("Microblink onBackPressed called")
        // Back only logs, closes the screen and plays the close animation; no result is set, which
        // fits the plain startActivity launch.
        super.onBackPressed()
        overridePendingTransition(Animations.closeEnter, Animations.closeExit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(Animations.openEnter, Animations.openExit)
    }

    override fun onDestroy() {
        super.onDestroy()
        // These run after super.onDestroy with no isInitialized check. If initDependencies had not
        // assigned them, reading these lateinit fields would throw.
        permissionManager.release()
        microblinkManualPresenter.destroy()
        cameraService.release()
        imagePicker.reset()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This goes to the requester that was attached in initDependencies.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStart() {
        super.onStart()
        logScreenStart()
    }

}
