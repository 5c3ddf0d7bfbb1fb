/*
 * Checks the config parser's rules on small JSON inputs, using the parser from the graph that
 * AppStart.providers builds. It covers verification steps and reusable documents, the identity
 * access key, customization colours, fonts and translations, and challenge parameters.
 */
package app.config.parse

import android.graphics.Color
import app.sdk.SdkGlobals
import com.solvidor.otostop.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigParserRulesTest {

    private lateinit var parser: ConfigParser

    @Before
    fun setUp() {
        AppStart.providers()
        parser = SdkGlobals.graph.configParser
    }

    @Test
    fun stepsKeepServerOrderDropEmptyEntriesAndNeedTheList() {
        val steps = parser.parseVerificationSteps("""{"verification_steps":[
            {"step":"start"},
            {"resource_types":[]},
            {"step":"identity_document_check","resource_types":["PASSPORT","",null]},
            {"step":"reusable_resources","available_resources":{"docs":[{"id":"d1","type":"PASSPORT"},{"id":" ","type":"X"}],"other":"x"}},
            {"step":"start","resource_types":["A"]}]}""")!!
        // Keys keep server order, and the repeated start keeps its first position. The entry with
        // no step name is dropped.
        assertEquals(listOf("start", "identity_document_check", "reusable_resources"), steps.stepMap.keys.toList())
        // The later start entry's list, A, replaces the earlier empty one.
        assertEquals(listOf("A"), steps.stepMap["start"])
        // Blank and null resource types are dropped, leaving only PASSPORT.
        assertEquals(listOf("PASSPORT"), steps.stepMap["identity_document_check"])
        // The document with a blank id is dropped, and the non-list other entry adds nothing.
        assertEquals(listOf("d1"), steps.reusableDocuments.map { it.id })
        // Without a verification_steps list, or with text that is not JSON, the result is null.
        assertNull(parser.parseVerificationSteps("""{"customizations":{}}"""))
        assertNull(parser.parseVerificationSteps("not json"))
    }

    @Test
    fun identityKeyComesFromTheRootThenFromIdentityAccess() {
        // A non-empty root key wins over the nested one.
        assertEquals("k1", parser.parseIdentityAccessKey("""{"identity_access_key":"k1","identity_access":{"key":"k2"}}"""))
        // An empty root key falls back to identity_access.key.
        assertEquals("k2", parser.parseIdentityAccessKey("""{"identity_access_key":"","identity_access":{"key":"k2"}}"""))
        // The text null counts as no key.
        assertNull(parser.parseIdentityAccessKey("""{"identity_access":{"key":"null"}}"""))
        // identity_access counts only when it has a status entry, even a null one; a key alone is
        // not enough.
        assertTrue(parser.hasIdentityAccess("""{"identity_access":{"status":null}}"""))
        assertFalse(parser.hasIdentityAccess("""{"identity_access":{"key":"k"}}"""))
    }

    @Test
    fun customizationNamesButtonColoursAndFallsBackOnABadColour() {
        // The named colour mint resolves to rgb(33, 196, 190). One font entry gives one asset,
        // even though one of its scopes is unknown.
        val mint = parser.parseCustomization("""{"customizations":{"button_color":"mint","white_label":true,"assets":{"fonts":[{"file_url":"u","font_family":"F","scopes":["Title","nope"]}]}}}""")
        assertEquals(Color.rgb(33, 196, 190), mint.buttonColor)
        assertTrue(mint.whiteLabeling)
        assertEquals(1, mint.fontAssets.size)
        // One bad colour makes the parse fall back: mainColor is null, and white_label true is not
        // kept either.
        val bad = parser.parseCustomization("""{"customizations":{"accent_color":"not-a-colour","white_label":true}}""")
        assertNull(bad.mainColor)
        assertFalse(bad.whiteLabeling)
        // Translations map each language to its file. The later de entry wins, and the entry
        // without a file_url is dropped.
        assertEquals(mapOf("de" to "u2"), parser.parseTranslations("""{"customizations":{"assets":{"translations":[{"language":"de","file_url":"u1"},{"language":"de","file_url":"u2"},{"language":"fr"}]}}}"""))
    }

    @Test
    fun aChallengeNeedsItsParameters() {
        // A challenge with distance, timeout and validation duration counts as complete.
        val challenge = parser.parseChallenge("""{"id":"c1","type":"distance","parameters":{"distance":"far","timeout":5,"validation_duration":1.5}}""")!!
        assertEquals("c1", challenge.challengeId)
        assertEquals(5, challenge.parameters!!.timeout)
        assertTrue(challenge.parameters!!.isComplete())
        // An entry holding only an id yields a null challengeId.
        assertNull(parser.parseChallenge("""{"id":"c2"}""")!!.challengeId)
        // A timeout alone does not make the parameters complete.
        assertFalse(parser.parseChallenge("""{"id":"c3","parameters":{"timeout":5}}""")!!.parameters!!.isComplete())
        // Without a timeout entry, the timeout stays null.
        assertNull(parser.parseChallenge("""{"id":"c4","parameters":{"distance":"far"}}""")!!.parameters!!.timeout)
    }
}
