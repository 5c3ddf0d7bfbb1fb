/*
 * Extends BaseView with two user actions, retry and goBack.
 */
package app.fileerror

import base.BaseView

interface FileErrorPresenter : BaseView {
    fun retry()
    fun goBack()
}
