/*
 * Runs the settings flow against a local test server. initWithApiKey loads the settings, applies
 * their customization and English texts, and caches them, so a later start without the server
 * applies the cached copy. The tests also cover loading a picked language, a refused API key,
 * settings without verification steps, font downloads and inflater cloning. setUp resets
 * apiCustomization, because it is global state that earlier tests may have filled.
 */
package app.theme

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.config.SdkClient
import app.localization3.LocalizedContext
import app.model.TextScope
import app.model.TextStyle
import app.sdk.ApiCustomization
import app.sdk.SdkGlobals
import com.solvidor.otostop.AppStart
import com.velvefen.passbase_sdk.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import otostop.server.ServerConfig
import otostop.testing.TestServer
import otostop.testing.awaitMain
import otostop.testing.call
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class SettingsAndTranslationsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestServer.start()
        AppStart.providers()
        SdkGlobals.apiCustomization = ApiCustomization()
    }

    @After
    fun tearDown() = TestServer.stop()

    /**
     * Turns the callback of getCachedSettings into a returned value: the cached text comes back as
     * the body of the call answer.
     */
    private fun cached(): String? = call { cb -> SdkGlobals.graph.settingsRepository.getCachedSettings { cb.onResult(it, true, null) } }.body

    @Test
    fun settingsLoadAreCachedAndTheirCustomizationAndTranslationsApply() {
        val key = TestServer.apiKey
        SdkClient(app).initWithApiKey(key)

        val manager = SdkGlobals.graph.localizationManager
        // The text is read inside awaitMain because the settings load runs asynchronously after
        // initWithApiKey.
        val english = awaitMain { manager.getText("scan_passport", "en") }
        assertEquals("Scan the page of your passport that shows your photo", english)
        val customization = SdkGlobals.apiCustomization
        // These values come from the served customization: the main colour, the button colour
        // rgb(33, 196, 190), the accepted countries and a logo address under the server's base
        // URL.
        assertEquals(Color.parseColor("#0045FF"), customization.mainColor)
        assertEquals(Color.rgb(33, 196, 190), customization.buttonColor)
        assertEquals(listOf("DE", "FR", "GB", "US"), customization.acceptedCountries)
        assertEquals(TestServer.baseUrl + "/files/logo.png", customization.logoUrl)
        // the screens read their texts through the localized context
        assertEquals(english, LocalizedContext(app, manager).resources.getText(R.string.scan_passport).toString())

        // the served settings were cached, and a start without the server applies them from there
        assertEquals(TestServer.server.settings().toString(), JSONObject(cached()!!).toString())
        // With the server stopped and the customization reset, the second start can only take its
        // values from the cache.
        TestServer.stop()
        SdkGlobals.apiCustomization = ApiCustomization()
        SdkClient(app).initWithApiKey(key)
        // takeIf gives null while the countries list is still empty.
        awaitMain { SdkGlobals.apiCustomization.acceptedCountries.takeIf { it.isNotEmpty() } }
        assertEquals(Color.parseColor("#0045FF"), SdkGlobals.apiCustomization.mainColor)
    }

    @Test
    fun aPickedLanguageLoadsItsTranslations() {
        SdkClient(app).initWithApiKey(TestServer.apiKey)
        val manager = SdkGlobals.graph.localizationManager
        awaitMain { manager.getText("scan_passport", "en") }
        // German texts are absent until that language is downloaded.
        assertNull(manager.getText("scan_passport", "de"))
        var loaded = false
        manager.downloadLocalization("de") { loaded = true }
        // takeIf turns false into null, so only a true flag counts as a result.
        awaitMain { loaded.takeIf { it } }
        assertEquals("Scannen Sie die Fotoseite Ihres Reisepasses", manager.getText("scan_passport", "de"))
    }

    @Test
    fun aRefusedKeyIsReportedAndLeavesTheCacheAlone() {
        SdkGlobals.sessionConfig.apiKey = "wrong-key"
        // getFirstSettings with the wrong key gets a 401, which is reported as a failure on the
        // main thread.
        val answer = call { SdkGlobals.graph.settingsRepository.getFirstSettings(it) }
        assertEquals(401, answer.code)
        assertFalse(answer.success)
        assertTrue(answer.onMainThread)
        // A refused answer does not write to the cache, which stays empty.
        assertEquals("", cached())
    }

    @Test
    fun settingsWithoutVerificationStepsAreNotTaken() {
        val config = ServerConfig.fromResources()
        // The served settings are copied from the resource config with verification_steps removed,
        // and the server restarts with them.
        val settings = JSONObject(config.settings.toString()).apply { remove("verification_steps") }
        TestServer.start(ServerConfig(config.apiKey, settings, config.challenges, config.files))
        SdkGlobals.sessionConfig.apiKey = TestServer.apiKey
        val seen = AtomicReference<Triple<String?, Boolean, Boolean>>()
        SdkGlobals.graph.customizer.observeSettings { settings, hasCache, fresh -> seen.set(Triple(settings, hasCache, fresh)) }
        // the server answered 200, but settings without steps are passed on as none
        assertEquals(Triple(null, false, false), awaitMain { seen.get() })
    }

    @Test
    fun fontsAreReportedDoneOnlyWhenEveryDownloadIsDone() {
        // the last font has no address, the first one is still downloading
        val fonts = listOf(TextStyle(TestServer.baseUrl + "/files/title.ttf", "Title", TextScope.TITLE), TextStyle(null, "Button", TextScope.BUTTON))
        var done = false
        SdkGlobals.graph.customizer.downloadFonts(fonts) { done = true }
        // done is still false right after the call, so the callback waits for the title font's
        // download to finish.
        assertFalse(done)
        awaitMain { done.takeIf { it } }
    }

    @Test
    fun inflatersClonedFromTheLocalizedContextKeepItsFactory() {
        val context = LocalizedContext(app, SdkGlobals.graph.localizationManager)
        val inflater = LayoutInflater.from(context).cloneInContext(context)
        inflater.factory2 = object : LayoutInflater.Factory2 {
            override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? = null
            override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? = null
        }
        // assertSame requires the second clone to carry the very same Factory2 object, not a new
        // one.
        assertSame(inflater.factory2, inflater.cloneInContext(context).factory2)
    }
}
