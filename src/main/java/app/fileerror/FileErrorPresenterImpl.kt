/*
 * Forwards user actions to the navigator: retry confirms, goBack cancels, and onStart does
 * nothing.
 */
package app.fileerror

import base.BasePresenter

internal class FileErrorPresenterImpl private constructor() : BasePresenter(), FileErrorPresenter {


    /**
     * Must be set after create() and before retry or goBack is called.
     */
    lateinit var fileErrorNavigator: FileErrorNavigator

    override fun onStart() {

    }

    override fun retry() {
        fileErrorNavigator.confirm()
    }

    override fun goBack() {
        fileErrorNavigator.cancel()
    }

    companion object Factory {
        fun create(): FileErrorPresenterImpl {
            return FileErrorPresenterImpl()
        }
    }
}
