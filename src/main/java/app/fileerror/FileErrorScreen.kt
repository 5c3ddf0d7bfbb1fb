/*
 * Sets up the file error screen once its layout exists. onViewCreated binds the toolbar, the
 * description and two buttons, then sets the toolbar logo and title from
 * SdkGlobals.apiCustomization, fills in the description text and wires the buttons to the
 * presenter. The injected text controller, image loader, resource manager and presenter are
 * lateinit, so they must be assigned before onViewCreated runs. The back button maps to goBack and
 * the retry button maps to retry on the presenter.
 */
package app.fileerror

import android.view.View
import android.widget.TextView
import app.toolbar.ToolbarView
import app.image.ImageLoader
import app.resources.ResourceManager
import text.TextController
import com.velvefen.passbase_sdk.ui.ActionButton
import com.velvefen.passbase_sdk.ui.custom_view.navigation.CustomizableButton
import com.velvefen.passbase_sdk.ui.custom_view.navigation.SubtitleTextView
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView
import com.velvefen.passbase_sdk.R
import app.sdk.SdkGlobals

/**
 * Screen that describes a file error and lets the user go back or retry.
 */
internal class FileErrorScreen private constructor() : FileErrorView {

    lateinit var textController: TextController
    lateinit var imageLoader: ImageLoader
    lateinit var resourceManager: ResourceManager

    lateinit var fileErrorPresenter: FileErrorPresenter

    private lateinit var toolbarView: ToolbarView

    private lateinit var tvDescription: TextView

    private lateinit var btnBack: CustomizableButton
    private lateinit var btnRetry: ActionButton

    private fun bindViews(view: View) {
        // Each lookup casts to the requested widget type, so these layout ids must hold views of
        // matching types.
        toolbarView = view.findViewById<PBToolbarView>(R.id.file_error_toolbar)

        tvDescription = view.findViewById<SubtitleTextView>(R.id.file_error_description)

        btnBack = view.findViewById(R.id.file_error_back_button)
        btnRetry = view.findViewById(R.id.file_error_retry_button)
    }

    private fun showDescription() {

        val context = tvDescription.context

        // Uses the TextView's context and passes fixed values for the {allowedSize} and
        // {allowedTypes} keys, 10 and PNG, JPG, PDF, along with the string resource.
        val text = textController.getString(
            context,
            R.string.string_PBFileErrorScreenV1,
            mapOf(
                "{allowedSize}" to "10",
                "{allowedTypes}" to "PNG, JPG, PDF"
            )
        )
        tvDescription.text = text

    }

    private fun setListeners() {
        btnBack.setOnClickListener { fileErrorPresenter.goBack() }
        btnRetry.setOnClickListener { fileErrorPresenter.retry() }
    }

    private fun setupToolbar() {
        toolbarView.setupLogo(
            SdkGlobals.apiCustomization.logoUrl,
            imageLoader,
            resourceManager
        )
        // configures title visibility based on customisation parameters
        toolbarView.setTitleVisible(!SdkGlobals.apiCustomization.whiteLabeling)
    }

    override fun onViewCreated(view: View) {
        // Binding must come first, because each later step reads the lateinit view fields that it
        // fills.
        bindViews(view)
        setupToolbar()
        showDescription()
        setListeners()
    }

    companion object Factory {
        fun create(): FileErrorScreen {
            return FileErrorScreen()
        }
    }

}
