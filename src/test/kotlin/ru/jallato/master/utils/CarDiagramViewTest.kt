/*
 * Checks CarDiagramView under Robolectric with native graphics. A tap, sent as a down and up pair
 * at one point, reports the zone under it through the toggle callback, and a tap beside the car
 * reports nothing. Zones passed back through setSelectedZones are drawn as marked, which the test
 * reads by drawing the view into a 400×400 bitmap and testing single pixels.
 */
package ru.jallato.master.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import ru.jallato.master.ui.order.CarDiagramView

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CarDiagramViewTest {

    @Test
    fun aTapTogglesTheZoneUnderItAndSelectedZonesAreMarked() {
        val view = CarDiagramView(RuntimeEnvironment.getApplication())
        view.layout(0, 0, 400, 400)
        // wired as AcceptanceActivity wires it: a reported zone flips in the set, which goes back to the view
        val zones = mutableSetOf<Int>()
        val reported = mutableListOf<Int>()
        view.setOnZoneToggled { zone ->
            reported += zone
            // remove returns false when the zone is absent, so this one line toggles: the first
            // tap on zone 16 adds it and the second tap removes it.
            if (!zones.remove(zone)) zones += zone
            view.setSelectedZones(zones.toSet())
        }
        fun tap(x: Float, y: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            val t = SystemClock.uptimeMillis()
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, it, x, y, 0))
        }
        // A pixel counts as marked when it is not transparent and its red channel exceeds its blue
        // channel.
        fun markedAt(x: Int, y: Int) = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
            .also { view.draw(Canvas(it)) }.getPixel(x, y).let { Color.alpha(it) > 0 && Color.red(it) > Color.blue(it) }

        tap(200f, 200f)                   // roof
        tap(160f, 60f)                    // bonnet
        tap(20f, 200f)                    // beside the car: no zone
        // Only two zones are reported, because the tap at (20, 200) hits no zone.
        assertEquals(listOf(16, 9), reported)
        assertEquals(true, markedAt(150, 150))
        // A second tap on the roof drops zone 16, leaving {9}. The pixel at (150, 150) is then
        // unmarked, while the bonnet's pixel at (150, 70) stays marked.
        tap(200f, 200f)
        assertEquals(setOf(9), zones)
        assertEquals(false, markedAt(150, 150))
        assertEquals(true, markedAt(150, 70))
    }
}
