package base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.localization3.LocalizedContext
import app.logging2.VerificationEventLogger
import app.sdk.SdkGlobals

/**
 * Base of every SDK screen. onCreate runs the dependency hook, sets the layout the screen names,
 * then the view hook and the state hook, so findViewById works right after super.onCreate. The
 * screen is registered with the Router while it lives, and its context goes through
 * LocalizedContext so remote translations reach what it inflates.
 */
abstract class BaseActivity : AppCompatActivity() {

    /** The graph's event logger. */
    val logger: VerificationEventLogger get() = SdkGlobals.graph.eventLogger

    fun logger(): VerificationEventLogger = logger

    fun eventLogger(): VerificationEventLogger = logger

    /** Attaches a screen to the host customizer; every name below is the same object. */
    val customizer = ScreenCustomizer()
    val themeController get() = customizer
    val themeApplier get() = customizer
    val themeHelper get() = customizer
    val screenListener get() = customizer
    val screenRegistry get() = customizer
    val injector get() = customizer

    fun customizer(): ScreenCustomizer = customizer

    fun screenCustomizer(): ScreenCustomizer = customizer

    fun screenDecorator(): ScreenCustomizer = customizer

    /** Layout hooks: a screen overrides one of these; layoutId() is the one that is read. */
    open fun getLayoutId(): Int = 0

    open fun getLayoutRes(): Int = getLayoutId()

    open fun getLayoutResId(): Int = getLayoutRes()

    open fun layoutId(): Int = getLayoutResId()

    /** Runs before the layout is set. */
    open fun injectDependencies() {}

    open fun initDependencies() {}

    /** Gets the root of the screen's layout. */
    open fun initView(view: View) {}

    /** Gets the saved state; it is null on a fresh start. */
    open fun initPresenterIfNew(savedInstanceState: Bundle?) {}

    open fun onInitState(savedInstanceState: Bundle?) {}

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocalizedContext(newBase, SdkGlobals.graph.localizationManager))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SdkGlobals.router.addActivity(this)
        injectDependencies()
        initDependencies()
        setContentView(layoutId())
        initView(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        initPresenterIfNew(savedInstanceState)
        onInitState(savedInstanceState)
    }

    override fun onDestroy() {
        SdkGlobals.router.removeActivity(this)
        super.onDestroy()
    }
}

/**
 * Hands a screen to the graph's host customizer (HostView.attachActivity). The screens call it
 * under several names, all the same call.
 */
class ScreenCustomizer {
    fun applyTo(activity: AppCompatActivity) = SdkGlobals.graph.customizer.attachActivity(activity)
    fun applyTheme(activity: AppCompatActivity) = applyTo(activity)
    fun attach(activity: AppCompatActivity) = applyTo(activity)
    fun register(activity: AppCompatActivity) = applyTo(activity)
    fun decorate(activity: AppCompatActivity) = applyTo(activity)
    fun inject(activity: AppCompatActivity) = applyTo(activity)
}
