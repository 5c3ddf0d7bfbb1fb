package base

/**
 * Presenter side of a screen: the activity calls init on a fresh start, start when it shows and
 * destroy when it goes away.
 */
interface BaseView {
    fun init()
    fun start()
    fun destroy()
}
