/*
 * Activity that runs one additional-document step for the document id passed in at start. Only the
 * first id in the extra array is used; it is looked up in SdkGlobals.documentTypes, and a missing
 * or unknown id ends the whole router flow. onCreate builds the presenter, whose ON_CREATE
 * observer calls back into initScreen and the toolbar setup. The main button goes through the
 * presenter either to the option sheet (gallery, camera, PDF) or to a scanner. Results come back
 * in onActivityResult keyed by request code, go to the presenter, and end in onDocumentCaptured
 * (router.nextStep) or showFileError.
 */
package com.velvefen.passbase_sdk.ui.additional_document_verification

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.FileProvider
import base.BaseActivity
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velvefen.passbase_sdk.ui.ActionButton
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView
import com.velvefen.passbase_sdk.ui.error.file_error.FileErrorActivity
import com.velvefen.passbase_sdk.ui.microblink.Microbl
import com.velvefen.passbase_sdk.ui.microblink_manual.MicroblinkManualActivity
import contract.AdditionalDocumentVerificationView
import utils.animateProgress
import app.model.DocumentType
import app.model.SelectableOption
import permission.PermissionManager
import permission.PermissionRequester
import com.velvefen.passbase_sdk.R
import app.sdk.SdkGlobals
import app.util.FileUtils

class AdditionalDocumentVerificationScreen : BaseActivity(),
    AdditionalDocumentVerificationView {
  companion object {

    /**
     * A null context makes this a no-op; initScreen, openMicroblinkScanner and trackScreenStart
     * read the ids back under the same extra key.
     */
    fun start(context: Context?, documentIds: Array<String>) {
      context ?: return
      val starter =
          Intent(context, AdditionalDocumentVerificationScreen::class.java)
      starter.putExtra("INTENT_KEY_ADDRESS_DOC", documentIds)
      context.startActivity(starter)
    }
  }

  private lateinit var presenter: AdditionalDocumentVerificationPresenter
  /**
   * Set in initScreen and read in onActivityResult, so a result that arrives before initScreen has
   * run would throw on access.
   */
  private lateinit var currentDocument: SelectableOption
  /**
   * These three codes route results in onActivityResult and must stay distinct.
   */
  private val REQUEST_PICK_IMAGE = 1010
  private val REQUEST_CAPTURE_IMAGE = 2020
  private val REQUEST_PICK_FILE = 3030
  private val lottieThemeBinder by lazy { SdkGlobals.graph.lottieThemeBinder }
  private val permissionHandler: PermissionRequester by lazy { SdkGlobals.graph.permissionManager }

  /**
   * Called from the presenter's ON_CREATE observer, not directly from onCreate.
   */
  override fun initScreen() {
    // Attach the permission handler so camera access can be requested later
    permissionHandler.attach(this)

    val docArray =
        intent.getStringArrayExtra("INTENT_KEY_ADDRESS_DOC")

    // A missing array, an empty array or an empty first id finishes this activity and also the
    // router flow.
    if (docArray.isNullOrEmpty() || docArray[0].isNullOrEmpty()) {
      logger.logMessage("AdditionalDocumentVerificationScreen initScreen docArray is Empy or Null - $docArray")
      finish()
      SdkGlobals.router.finish(true)
      return
    }

    val docTypeKey = docArray[0] ?: ""

    // An id that is absent from documentTypes ends the flow the same way.
    val document = SdkGlobals.documentTypes.firstOrNull { it.id == docTypeKey }

    if (document == null) {
      logger.logMessage("AdditionalDocumentVerificationScreen initScreen doc not found - null")
      finish()
      SdkGlobals.router.finish(true)
      return
    }

    currentDocument = document

    setupToolbar()

    lottieThemeBinder.setDropdownAnimation(
        document,
        findViewById<LottieAnimationView>(R.id.passbase_scan_front_document_animation)
    )
    findViewById<ActionButton>(R.id.passbase_scan_front_document_button).setOnClickAction {
      // The session records the id before the presenter routes the choice.
      presenter.selectDocumentId(docTypeKey)
      presenter.onDocumentSelected(
          document = document
      )
    }
    findViewById<TextView>(R.id.passbase_scan_front_document_title).text = SdkGlobals.graph.localizedStrings.getPrepareInstruction(
        docId = document.id,
        isFront = true
    )
    findViewById<TextView>(R.id.passbase_scan_front_document_description).text = SdkGlobals.graph.localizedStrings.getTurnInstruction(
        docId = document.id,
        isFront = true
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The presenter and its lifecycle must exist before bindLifecycle, because bindLifecycle
    // ignores a null lifecycle; the observer added here then receives ON_CREATE.
    presenter = AdditionalDocumentVerificationPresenter(this)
    presenter.lifecycle = lifecycle
    presenter.bindLifecycle()
    overridePendingTransition(R.anim.pb_next_screen_enter, R.anim.pb_next_screen_exit)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Releases the handler that was attached in initScreen.
    permissionHandler.release()
  }

  override fun onRequestPermissionsResult(
      requestCode: Int,
      permissions: Array<out String>,
      grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Forwarding the result lets the handler run the callbacks given to requestPermission.
    permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults)
  }

  override fun onBackPressed() {
    // When the router cannot step back, the back press is ignored; otherwise the router moves back
    // before the activity finishes.
    if (SdkGlobals.router.canGoBack()) {
      SdkGlobals.router.goBack()
      super.onBackPressed()
      overridePendingTransition(R.anim.pb_previous_screen_enter, R.anim.pb_previous_screen_exit)
    }
  }

  override fun getLayoutId() = R.layout.pb_activity_additional_document_verification

  override fun showDocumentOptions() {
    val sheetDialog = BottomSheetDialog(this)
    sheetDialog.setContentView(R.layout.pb_bottom_sheet_document_options)

    // Each option closes the sheet after starting its action.
    sheetDialog.findViewById<View>(R.id.passbase_option_cancel)?.setOnClickListener {
      sheetDialog.dismiss()
    }
    sheetDialog.findViewById<View>(R.id.passbase_option_gallery)?.setOnClickListener {
      launchImagePicker()
      sheetDialog.dismiss()
    }
    sheetDialog.findViewById<View>(R.id.passbase_option_camera)?.setOnClickListener {
      checkCameraPermissionAndCapture()
      sheetDialog.dismiss()
    }
    sheetDialog.findViewById<View>(R.id.passbase_option_pdf)?.setOnClickListener {
      openPdfPicker()
      sheetDialog.dismiss()
    }
    sheetDialog.show()
  }

  override fun openMicroblinkScanner() {
    val docArray =
        intent.getStringArrayExtra("INTENT_KEY_ADDRESS_DOC")
    // The key is null when the extra is missing, and it is passed on unchanged.
    val docTypeKey = docArray?.get(0)

    // Devices that fail the support check get the manual activity instead.
    if (Microbl.isSupported(this)) {
      Microbl.start(this, docTypeKey, false)
    } else {
      MicroblinkManualActivity.start(this, docTypeKey, false)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Cancelled or failed results are dropped without feedback.
    if (resultCode == Activity.RESULT_OK) {
      when (requestCode) {
        REQUEST_PICK_IMAGE -> {
          val uri = data?.data!!
          val file = FileUtils.getFileFromUri(this, uri)
          presenter.onFileSelected(
              file = file,
              doc = currentDocument,
              docType = DocumentType.IMAGE
          )
        }
        REQUEST_CAPTURE_IMAGE -> {
          // The camera result carries no data, because the image was already written to the
          // presenter's temp file.
          presenter.onCameraImageCaptured(
            doc = currentDocument
          )
        }
        REQUEST_PICK_FILE -> {
          val uri = data?.data!!
          val file = FileUtils.getFileFromUri(this, uri)
          presenter.onFileSelected(
              file = file,
              doc = currentDocument,
              docType = DocumentType.FILE
          )
        }
      }
    }
  }

  private fun checkCameraPermissionAndCapture() {
    // With permission already granted, capture starts at once; otherwise it starts only after a
    // grant, and a refusal does nothing.
    if (permissionHandler.hasPermission(Manifest.permission.CAMERA)) {
      launchCameraCapture()
    } else {
      permissionHandler.requestPermission(
          permission = Manifest.permission.CAMERA,
          permissionGranted = { launchCameraCapture() },
          permissionRestricted = {}
      )
    }
  }

  private fun launchCameraCapture() {
    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    // EXTRA_OUTPUT makes the camera write the full image to tempImageFile through a content URI;
    // getUriForFile throws if the authority or path is not configured for FileProvider.
    intent.putExtra(
        MediaStore.EXTRA_OUTPUT,
        FileProvider.getUriForFile(
            this,
            "com.velvefen.passbase_sdk.fileprovider",
            presenter.tempImageFile
        )
    )
    startActivityForResult(intent, REQUEST_CAPTURE_IMAGE)
  }

  private fun launchImagePicker() {
    val intent = Intent(Intent.ACTION_PICK)
    intent.type = "image/*"
    startActivityForResult(
        intent,
        REQUEST_PICK_IMAGE
    )
  }

  private fun openPdfPicker() {
    val intent = Intent(Intent.ACTION_GET_CONTENT)
    intent.type = "application/pdf"
    startActivityForResult(
        intent,
        REQUEST_PICK_FILE
    )
  }

  /**
   * Runs on every onStart, so returning from the camera or a picker logs the screen again.
   */
  override fun onStart() {
    super.onStart()
    // Track the screen start
    trackScreenStart()
  }

  /**
   * Track the screen start.
   */
  private fun trackScreenStart() {
    // Logged with a null resource when the extra is missing or empty.
    val docArray =
        intent.getStringArrayExtra("INTENT_KEY_ADDRESS_DOC")
    val docTypeKey = docArray?.firstOrNull()
    run {
      logger.logStartScreen(
          screenName = "address_verification",
          resource = docTypeKey
      )
    }
  }

  override fun onDocumentCaptured() {
    // Any accepted document moves the flow on; a rejected file goes to showFileError instead.
    SdkGlobals.router.nextStep()
  }

  override fun showFileError() {
    FileErrorActivity.start(this, 0)
  }

  override fun updateProgress(step: Int?, totalSteps: Int?) {
    // The router's values may be null, and they are passed through unchanged.
    findViewById<ProgressBar>(R.id.passbase_scan_front_document_progress).animateProgress(step, totalSteps)
  }

  override fun updateToolbar() {
    findViewById<PBToolbarView>(R.id.passbase_scan_front_document_toolbar).setupLogo(
        logoUrl = SdkGlobals.apiCustomization.logoUrl,
        imageLoader = SdkGlobals.graph.imageLoader,
        resourceManager = SdkGlobals.graph.resourceManager
    )
    // The title is hidden when white labeling is on.
    findViewById<PBToolbarView>(R.id.passbase_scan_front_document_toolbar).setTitleVisible(!SdkGlobals.apiCustomization.whiteLabeling)

    SdkGlobals.router.showAnimationAfterStartAnimation(this, R.id.passbase_scan_front_document_container)
  }

  private fun setupToolbar() {
    findViewById<PBToolbarView>(R.id.passbase_scan_front_document_toolbar).apply {
      // The back button is shown only after the first step; it uses onBackPressed, so the router
      // check applies there as well.
      setBackVisible(SdkGlobals.router.isPastFirstStep())
      setCloseButtonListener {
        presenter.onCloseClicked()
      }
      setBackButtonListener {
        onBackPressed()
      }
    }
  }
}
