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

    /** Attaches a screen to the host customizer. */
    val customizer = ScreenCustomizer()

    /** Layout hook: the screen's layout. */
    open fun getLayoutId(): Int = 0

    /** Runs before the layout is set. */
    open fun initDependencies() {}

    /** Gets the root of the screen's layout. */
    open fun initView(view: View) {}

    /** Gets the saved state; it is null on a fresh start. */
    open fun onInitState(savedInstanceState: Bundle?) {}

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocalizedContext(newBase, SdkGlobals.graph.localizationManager))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SdkGlobals.router.addActivity(this)
        initDependencies()
        setContentView(getLayoutId())
        initView(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        onInitState(savedInstanceState)
    }

    override fun onDestroy() {
        SdkGlobals.router.removeActivity(this)
        super.onDestroy()
    }
}

/**
 * Hands a screen to the graph's host customizer (HostView.attachActivity).
 */
class ScreenCustomizer {
    fun applyTo(activity: AppCompatActivity) = SdkGlobals.graph.customizer.attachActivity(activity)
}
