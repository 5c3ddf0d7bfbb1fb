/*
 * Robolectric tests for the identity document type screen and the theme recolouring of Lottie
 * animations. Each test starts the app through DocsRig and stops it afterwards. The first test
 * walks from routing to the chosen type and the screen started next. The second restarts the app
 * with altered served settings to see which types are offered. The third calls the adapter's
 * private recolouring method by reflection on a built animation colour.
 */
package com.velvefen.passbase_sdk.ui.identity_document_check

import android.graphics.Color
import android.widget.LinearLayout
import app.config.store.ThemedLottieAdapter
import app.sdk.SdkGlobals
import com.velvefen.passbase_sdk.R
import com.velvefen.passbase_sdk.ui.DocsRig
import com.velvefen.passbase_sdk.ui.microblink.Microbl
import com.velvefen.passbase_sdk.ui.microblink_manual.MicroblinkManualActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DocumentTypeTest {

    @Before
    fun setUp() = DocsRig.startApp()

    @After
    fun tearDown() = DocsRig.stop()

    @Test
    fun theChosenTypeGoesToManualCaptureBecauseTheScannerLicenceIsRefused() {
        DocsRig.routeTo("IdentityDocumentScreen")
        val screen = DocsRig.opened(IdentityDocumentScreen::class.java).get()

        // the server offers passport, driver's license and ID card: one row each
        val list = screen.findViewById<LinearLayout>(R.id.documentList)
        // With the served settings one row is built per offered type, three in all.
        assertEquals(3, list.childCount)
        val license = screen.getString(R.string.drivers_license)
        // withText finds the label, and its grandparent is the clickable row for the driver's
        // license.
        DocsRig.click(DocsRig.withText(list, license)!!.parent.parent as android.view.View)
        assertEquals("DRIVERS_LICENSE", SdkGlobals.sessionConfig.selectedDocument?.id)

        DocsRig.click(screen.findViewById(R.id.passbase_select_document_action))
        // The scanner reports itself unsupported on this screen, so the select action starts
        // manual capture instead.
        assertFalse(Microbl.isSupported(screen))
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MicroblinkManualActivity::class.java.name, started.component?.className)
        // The manual capture intent carries the chosen document id and a flag saying the user
        // chose the document.
        assertEquals("DRIVERS_LICENSE", started.getStringExtra("KEY_DOC_ID"))
        assertEquals(true, started.getBooleanExtra("INTENT_KEY_USER_CHOOSE_DOCUMENT", false))
    }

    @Test
    fun offeredIdsThatNameNoKnownTypeOfferEveryType() {
        // Restarts the app so that the modified settings are served from the start. The
        // identity_document_check step's resource_types is replaced by a single id matching no
        // known type.
        DocsRig.stop()
        DocsRig.startApp { server ->
            val steps = server.config.settings.getJSONArray("verification_steps")
            (0 until steps.length()).map { steps.getJSONObject(it) }.first { it.getString("step") == "identity_document_check" }
                .put("resource_types", JSONArray().put("LIBRARY_CARD"))
        }
        DocsRig.routeTo("IdentityDocumentScreen")
        val screen = DocsRig.opened(IdentityDocumentScreen::class.java).get()
        // When no offered id matches, the screen lists every entry of SdkGlobals.documentTypes.
        assertEquals(SdkGlobals.documentTypes.size, screen.findViewById<LinearLayout>(R.id.documentList).childCount)
    }

    @Test
    fun anAnimatedColourOfFourKeyframesIsRecolouredAsKeyframes() {
        // An RGBA colour, mostly blue: red 0.1, green 0.2, blue 0.9, alpha 1.0.
        val blue = listOf(0.1, 0.2, 0.9, 1.0)
        // An animated colour ("a" = 1) whose "k" holds four keyframes at t = 0, 10, 20 and 30,
        // each with the blue value as "s".
        val colour = JSONObject().put("a", 1).put("k", JSONArray((0..3).map { JSONObject().put("t", it * 10).put("s", JSONArray(blue)) }))
        val adapter = SdkGlobals.graph.lottieThemeBinder
        adapter.setColorVariant(Color.RED)
        try {
            // recolorColorEntry is private, so it is made accessible and invoked on the global
            // adapter, changing colour in place.
            ThemedLottieAdapter::class.java.getDeclaredMethod("recolorColorEntry", JSONObject::class.java)
                .apply { isAccessible = true }.invoke(adapter, colour)
        } finally {
            // The adapter belongs to the shared graph, so its red variant is cleared in finally
            // for other tests.
            adapter.setColorVariant(null)
        }
        val first = colour.getJSONArray("k").getJSONObject(0).getJSONArray("s")
        // After recolouring with the red variant, the first keyframe's red part exceeds its blue
        // part, so keyframes are recoloured one by one.
        assertTrue(first.toString(), first.getDouble(0) > first.getDouble(2))
    }
}
