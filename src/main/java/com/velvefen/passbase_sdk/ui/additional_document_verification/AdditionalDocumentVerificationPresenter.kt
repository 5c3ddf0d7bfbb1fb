/*
 * Turns the user's chosen document and the file they pick or capture into an upload entry in the
 * session, then tells the view where to go next. The screen sets lifecycle and calls
 * bindLifecycle; on ON_CREATE the observer pushes progress and asks the view to build itself.
 * Choosing proof of address leads to the option sheet, and any other choice leads to the scanner.
 * Picked files must pass a size check, while camera captures are queued from tempImageFile without
 * one; each accepted file becomes one DocumentData added to sessionConfig.docData, followed by
 * view.onDocumentCaptured.
 */
package com.velvefen.passbase_sdk.ui.additional_document_verification

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import contract.AdditionalDocumentVerificationView
import app.model.DocumentData
import app.model.DocumentType
import app.model.SelectableOption
import app.model.UploadImage
import app.sdk.SdkGlobals
import java.io.File

class AdditionalDocumentVerificationPresenter(private val screenView: AdditionalDocumentVerificationView) {

  private val fileValidator by lazy { SdkGlobals.graph.documentValidator }
  private val fileDataSource by lazy { SdkGlobals.graph.localDb }
  /**
   * Created on first access and then reused, so every camera capture by this presenter writes to
   * the same file that onCameraImageCaptured later queues.
   */
  val tempImageFile: File by lazy {
    fileDataSource.createImageFile()
  }

  var lifecycle: Lifecycle? = null

  fun onDocumentSelected(document: SelectableOption) {
    // Only an exact id match opens the gallery/camera/PDF sheet.
    if (document.id == "PROOF_OF_ADDRESS") {
      screenView.showDocumentOptions()
    } else {
      screenView.openMicroblinkScanner()
    }
  }

  /**
   * Unlike onFileSelected, no size check runs here.
   */
  fun onCameraImageCaptured(doc: SelectableOption) {
    // The camera writes its image straight into the temp file, so it is queued from there
    val filePath = tempImageFile.absolutePath
    val fileName = tempImageFile.name
    addToUploadQueue(
        filePath = filePath,
        fileName = fileName,
        doc = doc,
        docType = DocumentType.IMAGE
    )
    screenView.onDocumentCaptured()
  }

  /**
   * Handles images and PDFs picked in "onActivityResult".
   * Validates the file and queues it for upload, or shows the file error.
   */
  fun onFileSelected(
      file: File?,
      doc: SelectableOption,
      docType: DocumentType
  ) {
    if (file == null) {
      return
    }

    // The upload name comes from the current time, not from the picked file, so a pick at time
    // 1234 ms becomes image_1234.png or pdf_1234.pdf.
    val fileName = when (docType) {
      DocumentType.IMAGE -> {
        "image_${System.currentTimeMillis()}.png"
      }
      DocumentType.FILE -> {
        "pdf_${System.currentTimeMillis()}.pdf"
      }
    }
    val filePath = file.absolutePath

    // On failure, validateFile has already deleted the file from disk.
    if (validateFile(filePath)) {
      addToUploadQueue(
          filePath = filePath,
          fileName = fileName,
          doc = doc,
          docType = docType
      )
      screenView.onDocumentCaptured()
    } else {
      screenView.showFileError()
    }
  }

  fun onCloseClicked() {
    SdkGlobals.router.startCloseConfirmation()
  }

  /**
   * Does nothing unless lifecycle was assigned first.
   */
  fun bindLifecycle() {
    lifecycle?.addObserver(object : LifecycleObserver {

      @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
      fun start() {
        screenView.updateProgress(
            SdkGlobals.router.getPreviousProgress(),
            SdkGlobals.router.getCurrentProgress()
        )
        screenView.initScreen()
        screenView.updateToolbar()
      }

      @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
      fun destroy() {
      }
    })
  }

  private fun addToUploadQueue(
      filePath: String,
      fileName: String,
      doc: SelectableOption,
      docType: DocumentType
  ) {

    // Both branches build one front image (back = false); only the PDF entry sets a content type.
    val documentImages = when (docType) {
      DocumentType.IMAGE -> {
        mutableListOf(
            UploadImage(
                path = filePath,
                back = false,
                name = fileName
            )
        )
      }
      DocumentType.FILE -> {
        mutableListOf(
            UploadImage(
                path = filePath,
                back = false,
                name = fileName,
                contentType = "application/pdf"
            )
        )
      }
    }

    // OCR data is left empty, and submitted mirrors the option's visible flag.
    val document = DocumentData(
        id = doc.id,
        imageData = documentImages.map { it.copy() }.toMutableList(),
        ocrData = "",
        submitted = doc.visible,
        documentType = docType
    )

    // Appended without a duplicate check, so each accepted capture adds another entry.
    SdkGlobals.sessionConfig.docData.add(document)
  }

  private fun validateFile(filePath: String): Boolean {
    val file = File(filePath)
    // A file the validator rejects by size is removed before returning false.
    if (!fileValidator.validateFileSize(file)) {
      file.delete()
      return false
    }
    return true
  }

  /**
   * Stores the id of the selected document in the session.
   */
  fun selectDocumentId(docId: String) {
    SdkGlobals.sessionConfig.setDocumentId(docId)
  }
}
