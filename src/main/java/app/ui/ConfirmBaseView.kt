package app.ui

/** The document confirm view's name for the view-side BaseView. */
typealias ConfirmBaseView = screen.BaseView
