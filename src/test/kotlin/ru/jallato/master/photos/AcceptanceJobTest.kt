/*
 * Runs the vehicle acceptance flow for order 104. Its acceptance stage is started through the API
 * so the detail screen offers the acceptance button, and the intent that button launches for a
 * result builds the three-step AcceptanceActivity. Step one marks zones through diagram taps and
 * chips, step two extends the damage list, and step three ticks completeness and saves. The saved
 * acceptance is read back through the API. The result is then handed to the detail, which must
 * hide the button after reloading.
 */
package ru.jallato.master.photos

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.jallato.master.R
import ru.jallato.master.TestServer
import ru.jallato.master.api.ApiClient
import ru.jallato.master.ui.order.AcceptanceActivity
import ru.jallato.master.ui.order.CarDiagramView
import ru.jallato.master.ui.order.OrderDetailActivity
import ru.jallato.master.utils.PrefsManager
import ru.jallato.master.waitUntil

/** Job 3 of issue 7: vehicle acceptance from the order detail, saved on the server, detail reloaded. */
@RunWith(RobolectricTestRunner::class)
class AcceptanceJobTest {

    @Before
    fun setUp() {
        TestServer.start()
        PrefsManager(RuntimeEnvironment.getApplication()).saveSession("master1-token", "master", 3, "master1", "Михаил Мастеров")
    }

    @Test
    fun acceptanceIsFilledSavedAndDetailReloads() {
        // order 104: its acceptance stage 1041 is started here, so the detail offers the acceptance
        runBlocking { ApiClient.apiService.startStage(stageId = 1041, token = "Bearer master1-token") }
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java,
            android.content.Intent().putExtra(OrderDetailActivity.EXTRA_ORDER_ID, 104)).setup().get()
        val acceptanceBtn = detail.findViewById<View>(R.id.currentStageAcceptanceBtn)
        waitUntil { acceptanceBtn.visibility == View.VISIBLE }
        acceptanceBtn.performClick()
        // The same intent is kept and passed back to the detail with receiveResult at the end.
        val started = shadowOf(detail).nextStartedActivityForResult.intent
        val screen = Robolectric.buildActivity(AcceptanceActivity::class.java, started).setup().get()

        // step 1: a tap on the schema and the chips change the same zones
        val diagram = screen.findViewById<CarDiagramView>(R.id.carDiagramView)
        val chips = screen.findViewById<ChipGroup>(R.id.zonesChipGroup)
        // Chips are taken by position zone − 1, so the test expects one chip per zone in zone
        // order starting from zone 1.
        fun chip(zone: Int) = chips.getChildAt(zone - 1) as Chip
        // Each tap is a down then an up event at a fraction of the view size, e.g. (0.5, 0.18) on
        // a 1000×500 view lands at x = 500, y = 90.
        fun tap(fx: Float, fy: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            val t = SystemClock.uptimeMillis()
            diagram.dispatchTouchEvent(MotionEvent.obtain(t, t, it, diagram.width * fx, diagram.height * fy, 0))
        }
        // A positive width is checked first; with a zero size every tap would land at 0, 0.
        assertTrue(diagram.width > 0)
        tap(0.5f, 0.18f)                       // zone 9, Капот
        assertTrue(chip(9).isChecked)
        chip(27).isChecked = true              // Багажник picked as a chip ...
        // Tapping a zone already checked through its chip unchecks it, which shows the diagram and
        // the chips share one selection.
        tap(0.5f, 0.80f)                       // ... and taken back on the schema
        assertFalse(chip(27).isChecked)
        chip(3).isChecked = true               // Правое зеркало
        screen.findViewById<View>(R.id.btnNext).performClick()

        // step 2: the list is built from the zones in the order picked, and a line is added
        val damage = screen.findViewById<RecyclerView>(R.id.damageListRecycler)
        screen.findViewById<TextInputEditText>(R.id.damageAddEdit).setText("Скол на двери")
        screen.findViewById<View>(R.id.btnAddDamage).performClick()
        // Two zones remain selected, plus one typed line, which gives three entries.
        assertEquals(3, damage.adapter!!.itemCount)
        screen.findViewById<View>(R.id.btnNext).performClick()

        // step 3: completeness ticked and noted, then saved
        val completeness = screen.findViewById<RecyclerView>(R.id.completenessRecycler)
        // Forces a layout so the first completeness row exists as a child before it is read.
        completeness.measure(0, 0); completeness.layout(0, 0, 1000, 5000)
        val firstRow = completeness.getChildAt(0).findViewById<CheckedTextView>(android.R.id.text1)
        assertEquals("Рычаги стеклоочистителя", firstRow.text.toString())
        firstRow.performClick()
        assertTrue(firstRow.isChecked)
        screen.findViewById<TextInputEditText>(R.id.compValuables).setText("Видеорегистратор")
        assertEquals("Шаг 3 из 3", screen.findViewById<TextView>(R.id.stepLabel).text.toString())
        screen.findViewById<View>(R.id.btnSave).performClick()
        waitUntil { screen.isFinishing }
        assertEquals(AcceptanceActivity.RESULT_ACCEPTANCE_SAVED, shadowOf(screen).resultCode)

        val saved = runBlocking { ApiClient.apiService.getClientOrders("+79161234567") }
            .body()!!.orders!!.first { it.id == 104 }.acceptance!!
        // The zones are stored in ascending order (3, 9), while the damage list below keeps pick
        // order, with the hood, zone 9, first.
        assertEquals(listOf(3, 9), saved.damageZones)
        assertEquals(listOf("Капот", "Правое зеркало", "Скол на двери"), saved.damageList)
        // Completeness rows are keyed by index, ticked ones true and unticked false, and the
        // valuables text sits under its own key.
        assertEquals(true, saved.completeness!!["item_0"])
        assertEquals(false, saved.completeness!!["item_1"])
        assertEquals("Видеорегистратор", saved.completeness!!["valuables"])

        // the detail reloads on result 100 and no longer offers the acceptance
        shadowOf(detail).receiveResult(started, AcceptanceActivity.RESULT_ACCEPTANCE_SAVED, null)
        // Waits on the same button reference taken before the click, so it must be hidden in place
        // rather than replaced.
        waitUntil { acceptanceBtn.visibility == View.GONE }
    }
}
