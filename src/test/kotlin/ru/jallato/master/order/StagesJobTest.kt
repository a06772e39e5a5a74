/*
 * Walks a master through stage progress on the order detail screen, using helpers from
 * OrderDetailJobTest. One test completes order 106's current stage, starts the next one, and
 * checks that completing it without a result photo is blocked before any request. The other test
 * starts order 104's acceptance stage and expects the acceptance screen with order and stage ids.
 * Waits check both the stage cards and the stage rows, so assertions run only after the reply has
 * been applied to both.
 */
package ru.jallato.master.order

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.jallato.master.R
import ru.jallato.master.TestServer
import ru.jallato.master.ui.order.AcceptanceActivity
import ru.jallato.master.waitUntil

@RunWith(RobolectricTestRunner::class)
class StagesJobTest {

    @Before
    fun setUp() {
        TestServer.start()
        // The default session is master id 4; startingAcceptanceStageOpensAcceptance switches to
        // master1 before opening its order.
        login("master2-token", "master", 4, "master2")
    }

    @Test
    fun masterCompletesStageWithPhotoStartsNextAndCannotCompleteItWithout() {
        // Order 106: "Подготовка кузова" is in work with result photos.
        val a = openOrder(106)
        assertTrue(a.visible(R.id.currentStageCard) && !a.visible(R.id.nextStageCard))
        assertEquals("Подготовка кузова", a.text(R.id.currentStageName))
        assertEquals("✓ Фото добавлено", a.text(R.id.currentStagePhotoStatus))
        assertEquals("В работе", a.stageRows().getValue("Подготовка кузова").status())

        dialogAfter { a.click(R.id.currentStageCompleteBtn) }.positive()
        waitUntil { a.visible(R.id.nextStageCard) && a.stageRows()["Подготовка кузова"]?.status() == "Завершено" }
        assertFalse(a.visible(R.id.currentStageCard))
        assertEquals("Нанесение керамики", a.text(R.id.nextStageName))
        val rows = a.stageRows()
        assertEquals("Ожидает", rows.getValue("Нанесение керамики").status())
        // The stage after the next one carries a different waiting label than the next stage
        // itself.
        assertEquals("Ожидает очереди", rows.getValue("Выдача автомобиля").status())

        dialogAfter { a.click(R.id.nextStageStartBtn) }.positive()
        waitUntil { a.visible(R.id.currentStageCard) && a.stageRows()["Нанесение керамики"]?.status() == "В работе" }
        assertEquals("Нанесение керамики", a.text(R.id.currentStageName))
        assertEquals("⚠ Требуется фото", a.text(R.id.currentStagePhotoStatus))
        // Without a result photo, the card's complete button is disabled.
        assertFalse(a.findViewById<View>(R.id.currentStageCompleteBtn).isEnabled)

        // Completing without a result photo is refused before any request.
        val complete = a.stageRows().getValue("Нанесение керамики").findViewById<View>(R.id.completeButton)
        assertFalse(complete.isEnabled)
        // performClick runs the listener even on a disabled view, so this checks the handler's own
        // guard: a toast appears and the current stage stays the same.
        complete.performClick()
        assertEquals("Сначала необходимо сделать фото результата работы", ShadowToast.getTextOfLatestToast())
        assertEquals("Нанесение керамики", a.text(R.id.currentStageName))
    }

    @Test
    fun startingAcceptanceStageOpensAcceptance() {
        login("master1-token", "master", 3, "master1")
        val a = openOrder(104)
        assertEquals("Приёмка автомобиля", a.text(R.id.nextStageName))
        dialogAfter { a.click(R.id.nextStageStartBtn) }.positive()
        // The acceptance screen opens only after the start reply, so the test waits for a queued
        // intent; peek leaves it in place for nextStartedActivity.
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        val started = shadowOf(a).nextStartedActivity
        assertEquals(AcceptanceActivity::class.java.name, started.component?.className)
        assertEquals(104, started.getIntExtra(AcceptanceActivity.EXTRA_ORDER_ID, 0))
        assertEquals(1041, started.getIntExtra(AcceptanceActivity.EXTRA_ORDER_STAGE_ID, 0))
    }
}
