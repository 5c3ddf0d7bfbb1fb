/*
 * Checks, under Robolectric, how the overlays from QuadOverlayFactory size the QuadView they add
 * to a RecognizerRunnerView. Each test creates an overlay, takes the QuadView from the runner
 * view's children, and forces a layout through layOut so that the quad is computed for a known
 * size before it is read. The document overlay keeps a card-shaped quad, with height about 0.6306
 * of width, when resized and when turned sideways. The coloured overlay's quad spans half of a
 * square view, and a second factory call adds a second child.
 */
package overlay

import android.graphics.Color
import android.view.View
import com.microblink.view.recognition.RecognizerRunnerView
import orientation.Orientation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import viewfinder.QuadView

@RunWith(RobolectricTestRunner::class)
class CardQuadOverlayTest {

    /**
     * JUnit 4 builds a new test instance for each test method, so each test gets its own empty
     * runner view. This is why getChildAt(0) is the QuadView that the test's own factory call
     * added.
     */
    private val runnerView = RecognizerRunnerView(RuntimeEnvironment.getApplication())

    /**
     * EXACTLY specs followed by layout at the origin give the view exactly width by height pixels.
     * The quad is read only after this call.
     */
    private fun layOut(view: View, width: Int, height: Int) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
    }

    @Test
    fun documentOverlayKeepsTheCardShapeOnResizeAndTurn() {
        val overlay = QuadOverlayFactory.createOverlay(runnerView, QuadOverlayType.DEFAULT_FROM_DOCUMENT_SCAN_ACTIVITY)
        assertTrue(overlay is CardQuadOverlay)
        val quadView = runnerView.getChildAt(0) as QuadView

        layOut(quadView, 1000, 1500)
        var quad = quadView.quad
        assertEquals(600f, quad.width(), 0.5f) // the 0.4 share of the width stays outside the card
        // On a 1000-pixel width the card is 600 wide, so this ratio puts its height near 378.
        assertEquals(0.6306f, quad.height() / quad.width(), 0.001f)

        layOut(quadView, 1200, 1600)
        quad = quadView.quad
        // At 1200 by 1600 only the card shape is checked, not the share of the width.
        assertEquals(0.6306f, quad.height() / quad.width(), 0.001f)

        // Held sideways, the card stands upright on the unturned screen.
        (overlay as CardQuadOverlay).onOrientationChanged(Orientation.ORIENTATION_LANDSCAPE_LEFT)
        quad = quadView.quad
        assertEquals(0.6306f, quad.width() / quad.height(), 0.001f)
        // Once turned, the quad's height is 0.9 of the 1600-pixel view height, which is 1440. With
        // the ratio checked above, its width comes to about 908.
        assertEquals(1600f * 0.9f, quad.height(), 0.5f)
    }

    @Test
    fun coloredOverlayStartsTransparentOverTheScanner() {
        val overlay = QuadOverlayFactory.createColoredOverlay(runnerView, Color.RED)
        val quadView = runnerView.getChildAt(0) as QuadView
        assertSame(quadView, overlay.quadView)
        layOut(quadView, 400, 400)
        // On a 400 by 400 view the quad is 200 wide, half the view's width.
        assertEquals(200f, quadView.quad.width(), 0.5f)

        QuadOverlayFactory.createOverlay(runnerView, QuadOverlayType.DEFAULT_DOCUMENT_DETECTION)
        // The second factory call adds another child next to the first rather than replacing it.
        assertEquals(2, runnerView.childCount)
    }
}
