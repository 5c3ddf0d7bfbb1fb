package app.toolbar

import app.image.ImageLoader
import app.resources.ResourceManager

/** The SDK toolbar (PBToolbarView) as the screens drive it. */
interface ToolbarView {
    fun setBackVisible(value: Boolean)
    fun setTitleVisible(value: Boolean)
    fun setCloseVisible(value: Boolean)
    fun setBackButtonListener(listener: () -> Unit)
    fun setCloseButtonListener(listener: () -> Unit)
    fun setupLogo(logoUrl: String?, imageLoader: ImageLoader, resourceManager: ResourceManager)
}
