package contract

/** Additional document step, as AdditionalDocumentVerificationPresenter drives it. */
interface AdditionalDocumentVerificationView {
    fun initScreen()
    fun updateProgress(step: Int?, totalSteps: Int?)
    fun updateToolbar()
    fun showDocumentOptions()
    fun openMicroblinkScanner()
    fun onDocumentCaptured()
    fun showFileError()
}
