/*
 * Shows the error screen for a selected file by pulling a shared view, presenter and navigator
 * from SdkGlobals.graph and pointing the navigator back at this activity. BaseActivity's hooks
 * supply the layout id and hand the inflated view to the view object. The presenter starts only on
 * a fresh launch, and a caller opens the screen through start so that it gets a result back under
 * its request code.
 */
package com.velvefen.passbase_sdk.ui.error.file_error

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import base.BaseActivity
import app.config.Animations
import app.config.Layouts
import app.fileerror.FileErrorNavigator
import app.fileerror.FileErrorPresenter
import app.fileerror.FileErrorView
import app.sdk.SdkGlobals

internal class FileErrorActivity : BaseActivity() {

    private lateinit var fileErrorView: FileErrorView
    private lateinit var fileErrorPresenter: FileErrorPresenter
    private lateinit var fileErrorNavigator: FileErrorNavigator

    override fun initDependencies() {
        fileErrorView = SdkGlobals.graph.fileErrorView
        fileErrorPresenter = SdkGlobals.graph.fileErrorPresenter
        fileErrorNavigator = SdkGlobals.graph.fileErrorNavigator
        // The navigator comes from the shared graph, so it has to be aimed at this instance for
        // any navigation it performs to act on this screen.
        fileErrorNavigator.activity = this
    }

    override fun onBackPressed() {
        logger.logMessage("FileErrorActivity onBackPressed called")
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(Animations.openEnter, Animations.openExit)
    }

    override fun onStart() {
        super.onStart()
        trackScreenView()
    }

    private fun trackScreenView() {
        logger.logStartScreen("error_selected_file")
    }

    override fun onInitState(savedInstanceState: Bundle?) {
        // A null bundle means a fresh launch; after recreation from saved state the presenter is
        // not started a second time.
        if (savedInstanceState == null) {
            fileErrorPresenter.start()
        }
    }

    override fun getLayoutId(): Int = Layouts.fileErrorLayout

    override fun initView(view: View) = fileErrorView.onViewCreated(view)

    companion object {
        fun start(context: Activity, requestCode: Int) {
            val starter = Intent(context, FileErrorActivity::class.java)
            // The screen is started for a result, so the calling activity receives requestCode in
            // its onActivityResult when this screen ends.
            context.startActivityForResult(starter, requestCode)
        }
    }
}
