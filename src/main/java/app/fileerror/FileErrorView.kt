package app.fileerror

import screen.BaseView

/**
 * A view interface that defines the operations that the Presenter object for file error
 * or the Application Components can invoke on the File Error view.
 */
interface FileErrorView : BaseView
