/*
 * A toolbar view that inflates its own layout and controls back, close, logo, title and subtitle
 * child views through their visibility and click listeners. The first four start from XML
 * attributes that each default to shown, and the subtitle is shown only when branding is hidden.
 * Host screens wire the back and close actions and call setupLogo. setupLogo loads the logo
 * asynchronously, switches the title text and applies the load result on the main thread through a
 * coroutine scope that is cancelled on detach. An optional empty-logo listener fires when no logo
 * is available, but only while white labeling is on.
 */
package com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.branding.BrandingConfig
import app.config.Layouts
import app.config.ResourceIdsGroupA
import app.config.ResourceIdsGroupB
import app.config.Styleables
import app.image.ImageLoader
import app.logging2.VerificationEventLogger
import app.resources.ResourceManager
import app.sdk.SdkGlobals
import app.toolbar.ToolbarView
import com.velvefen.passbase_sdk.utils.gif.GifImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class PBToolbarView(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs), ToolbarView {
    val containerView: View
    /**
     * Runs logo load callbacks on the main thread. It is cancelled when the view detaches and is
     * never recreated, so a callback that arrives later, even after a reattach, does not run.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Stays null until setOnEmptyLogoListener is called; while null, a missing logo notifies no
     * one.
     */
    private var emptyLogoListener: (() -> Unit)? = null

    /**
     * The event logger is taken from the global graph on the first title click, not when the view
     * is built.
     */
    private val logManagerLazy = lazy {
        SdkGlobals.graph.eventLogger
    }
    private val logManager: VerificationEventLogger
        get() = logManagerLazy.value

    init {
        val inflater = LayoutInflater.from(context)
        // With attachToRoot true, the inflated children are added to this view, and the returned
        // view is this layout itself.
        containerView = inflater.inflate(Layouts.toolbarView, this, true)
        // If the theme is null, no attributes are read, and back, close, logo and title keep the
        // visibility set in the layout file.
        val typedArray = context.theme?.obtainStyledAttributes(
            attrs,
            Styleables.pbToolbarView,
            0, 0
        )
        typedArray?.let {
            setBackVisible(it.getBoolean(Styleables.pbToolbarViewShowBack, true))
            setCloseVisible(it.getBoolean(Styleables.pbToolbarViewShowClose, true))
            setLogoVisible(it.getBoolean(Styleables.pbToolbarViewShowLogo, true))
            setTitleVisible(it.getBoolean(Styleables.pbToolbarViewShowTitle, true))
            // The array is recycled only after all four flags are read, since a TypedArray must
            // not be used after recycle.
            it.recycle()
        }
        // The title opens the vendor's site unless branding is hidden
        findViewById<TextView>(ResourceIdsGroupA.toolbarTitle).setOnClickListener {
            if (!BrandingConfig.isBrandingHidden()) {
                logManager.logMessage("openVendorLink")
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://www.sdk-vendor.example")
                    )
                )
            }
        }
        // The subtitle shows exactly when branding is hidden, which is also exactly when tapping
        // the title does nothing.
        setSubtitleVisible(BrandingConfig.isBrandingHidden())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scope.coroutineContext.cancel()
    }

    /**
     * This and the other visibility setters hide views with GONE rather than INVISIBLE, so hidden
     * children take no space in the constraint layout.
     */
    override fun setBackVisible(value: Boolean) {
        findViewById<ImageView>(ResourceIdsGroupA.toolbarBack).visibility =
            if (value) View.VISIBLE else View.GONE
    }

    fun setLogoVisible(value: Boolean) {
        findViewById<GifImageView>(ResourceIdsGroupA.toolbarLogo).visibility =
            if (value) View.VISIBLE else View.GONE
    }

    override fun setTitleVisible(value: Boolean) {
        findViewById<TextView>(ResourceIdsGroupA.toolbarTitle).visibility =
            if (value) View.VISIBLE else View.GONE
    }

    override fun setCloseVisible(value: Boolean) {
        findViewById<ImageView>(ResourceIdsGroupA.toolbarClose).visibility =
            if (value) View.VISIBLE else View.GONE
    }

    fun setSubtitleVisible(value: Boolean) {
        findViewById<TextView>(ResourceIdsGroupA.toolbarSubtitle).visibility =
            if (value) View.VISIBLE else View.GONE
    }

    /**
     * Each call replaces the previous click listener on the view, and the given lambda receives no
     * view argument.
     */
    override fun setBackButtonListener(listener: () -> Unit) {
        findViewById<ImageView>(ResourceIdsGroupA.toolbarBack).setOnClickListener {
            listener.invoke()
        }
    }

    override fun setCloseButtonListener(listener: () -> Unit) {
        findViewById<ImageView>(ResourceIdsGroupA.toolbarClose).setOnClickListener {
            listener.invoke()
        }
    }

    /**
     * Only the latest listener is kept, and it fires through invokeEmptyLogoListener, so white
     * labeling must be on for it to run.
     */
    fun setOnEmptyLogoListener(listener: () -> Unit) {
        emptyLogoListener = listener
    }

    /**
     * Visibility is first set from whether the image is already loaded, then set again from the
     * async result. When the image is missing, the empty-logo listener runs once, here, or in the
     * callback when the image was loaded before.
     */
    override fun setupLogo(logoUrl: String?, imageLoader: ImageLoader, resourceManager: ResourceManager) {
        // This is checked before loading starts, so it reflects only an image the loader already
        // holds. It decides the first visibility and whether the callback may notify again.
        val isLogoLoaded = imageLoader.isLoaded(logoUrl)
        setLogoVisible(isLogoLoaded)
        if (!isLogoLoaded) {
            invokeEmptyLogoListener()
        }
        // isLoaded is queried again instead of reusing isLogoLoaded. With a logo, the title comes
        // from a string resource; without one, it is the literal "by".
        val title = if (imageLoader.isLoaded(logoUrl)) {
            resourceManager.getString(context, ResourceIdsGroupB.toolbarTitleWithLogo)
        } else {
            "by"
        }
        findViewById<TextView>(ResourceIdsGroupA.toolbarTitle).text = title
        // Whatever thread the loader calls back on, the view changes run on Main through scope.
        imageLoader.load(logoUrl) { image ->
            scope.launch {
                // Example: the logo is already held at setup, so isLogoLoaded is true and no
                // notice was given above; if the load then yields null, the listener is called
                // here. If it was not held, the listener already ran above and is skipped here.
                if (image == null && isLogoLoaded){
                    invokeEmptyLogoListener()
                }
                // The async result overrides the first visibility, so a null image hides the logo.
                // The image, null or not, is then handed to the logo view.
                setLogoVisible(image != null)
                findViewById<GifImageView>(ResourceIdsGroupA.toolbarLogo).setImageElement(image)
            }
        }
    }

    /**
     * Gives the title text and each non-null compound drawable (start, top, end and bottom) the
     * same color, so the icons match the text.
     */
    fun setTitleColor(color: Int) {
        findViewById<TextView>(ResourceIdsGroupA.toolbarTitle).run {
            setTextColor(color)
            compoundDrawablesRelative.forEach { drawable ->
                if (drawable != null) {
                    drawable.setTint(color)
                }
            }
        }

    }

    private fun invokeEmptyLogoListener() {
        // With white labeling off, a missing logo never reaches the host's listener.
        if (SdkGlobals.apiCustomization.whiteLabeling) {
            emptyLogoListener?.invoke()
        }
    }
}
