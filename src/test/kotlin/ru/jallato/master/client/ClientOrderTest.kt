/*
 * Opens ClientOrderActivity with a phone in "extra_phone" against the reseeded stub server and
 * reads the screen through small view helpers. A phone with one order goes straight to its
 * details. A phone with several shows a list: a tap opens one order, and back returns to the list
 * before closing. The tests cover the stage track, the photo overlay, confirming acceptance, rows
 * and cards that hide when empty, refresh, and logout.
 */
package ru.jallato.master.client

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.jallato.master.R
import ru.jallato.master.api.ApiClient
import ru.jallato.master.databinding.ItemClientInfoRowBinding
import ru.jallato.master.TestServer
import ru.jallato.master.ui.client.ClientAuthActivity
import ru.jallato.master.ui.client.ClientOrderActivity
import ru.jallato.master.utils.PrefsManager
import ru.jallato.master.waitUntil

@RunWith(RobolectricTestRunner::class)
class ClientOrderJobTest {

    @Before
    fun setUp() {
        // Reseeding matters here: two tests confirm acceptance of order 109, and the first expects
        // it unconfirmed.
        TestServer.start()
    }

    @Test
    fun clientsSeeTheirOrdersStagePhotosAndConfirmAcceptance() {
        // One order: it opens at once.
        val a = openClient("+79035550001")
        assertEquals("Заказ №109", a.title.toString())
        assertEquals("В работе", a.text(R.id.tvStatus))
        assertEquals("Toyota Camry", a.text(R.id.tvCarInfo))
        assertEquals("B777BB77", a.text(R.id.tvCarNumber))
        assertEquals("Этапы работ: 2 из 6", a.text(R.id.tvStagesCounterHeader))
        assertEquals("Подготовка кузова", a.text(R.id.tvCurrentStageName))
        assertEquals("Отстаём от графика", a.text(R.id.tvScheduleTitle))
        assertEquals("на 1 дн. 2 ч.", a.text(R.id.tvScheduleDetail))
        assertEquals("Сергей Кузнецов", a.row(R.id.rowMaster).tvValue.text.toString())
        // Binds the first row of the container to read its label.
        assertEquals("+ Антидождь", ItemClientInfoRowBinding.bind(a.group(R.id.additionalWorksContainer).getChildAt(0)).tvLabel.text.toString())
        // Only the leading digits are checked, so the grouping and currency sign of the total are
        // left open.
        assertTrue(a.visible(R.id.rowGrandTotal) && a.text(R.id.tvGrandTotal).startsWith("37"))
        assertEquals("Фото (3)", a.text(R.id.tvPhotosTitle))

        // Stage track: tap "Мойка" (done, 2 photos), then a photo opens large and a tap closes it.
        val track = a.group(R.id.stagesTrack)
        // Six chips match "2 из 6" in the header. Index 1 is the second stage and index 5 is the
        // extra one.
        assertEquals(6, track.childCount)
        assertEquals("✓ Мойка", (track.getChildAt(1) as TextView).text.toString())
        assertEquals("○ Нанесение антидождя (доп.)", (track.getChildAt(5) as TextView).text.toString())
        track.getChildAt(1).performClick()
        assertTrue(a.visible(R.id.cardStageDetail))
        assertEquals("Мойка", a.text(R.id.tvStageName))
        val stagePhotos = a.findViewById<RecyclerView>(R.id.rvStagePhotos)
        // Stage photos are bound asynchronously, and this stage is expected to have two.
        waitUntil { stagePhotos.childCount == 2 }
        stagePhotos.getChildAt(0).performClick()
        assertTrue(a.visible(R.id.photoOverlay))
        a.findViewById<View>(R.id.photoOverlay).performClick()
        assertFalse(a.visible(R.id.photoOverlay))

        // Acceptance not yet confirmed: confirming reloads and the button is gone.
        val acceptance = a.group(R.id.acceptanceContainer)
        // containsAll is used, so other texts in the acceptance block don't affect the check.
        assertTrue(acceptance.texts().containsAll(listOf("1, 14", "Лобовое стекло\nПередняя левая дверь",
            "Рычаги стеклоочистителя\nСпойлер", "Видеорегистратор")))
        acceptance.confirmButton()!!.performClick()
        // Confirming triggers a reload. The button disappears and the status text appears only
        // after the reload arrives.
        waitUntil { acceptance.confirmButton() == null && acceptance.texts().contains("Подтверждена вами") }
        assertEquals("Заказ №109", a.title.toString())

        // Two orders: a list; a tap opens one, back returns to the list.
        val b = openClient("+79035550002")
        val list = b.group(R.id.ordersListContainer)
        assertTrue(b.visible(R.id.scrollOrdersList) && !b.visible(R.id.scrollContent))
        // The values are sorted, so the order of the list rows doesn't matter.
        assertEquals(listOf("Завершён", "Подтверждён"), (0 until list.childCount).map {
            ItemClientInfoRowBinding.bind(list.getChildAt(it)).tvValue.text.toString() }.sorted())
        list.orderRow(111).performClick()
        assertEquals("Заказ №111", b.title.toString())
        assertEquals("Kia Sportage", b.text(R.id.tvCarInfo))
        // The first back returns to the list without finishing; only the second closes the screen.
        b.onBackPressedDispatcher.onBackPressed()
        assertTrue(b.visible(R.id.scrollOrdersList) && !b.isFinishing)
        b.onBackPressedDispatcher.onBackPressed()
        assertTrue(b.isFinishing)
    }
}

@RunWith(RobolectricTestRunner::class)
class ClientOrderRulesTest {

    @Before
    fun setUp() {
        TestServer.start()
    }

    @Test
    fun emptyRowsAndCardsHide() {
        // Order 101 is new: no master, no schedule, no current stage, no additional works, no acceptance.
        val a = openClient("+79161234567")
        val list = a.group(R.id.ordersListContainer)
        // This phone has eight orders in the seed.
        assertEquals(8, list.childCount)
        list.orderRow(101).performClick()
        assertEquals("Полировка кузова", a.row(R.id.rowService).tvValue.text.toString())
        assertTrue(a.visible(R.id.rowService) && a.visible(R.id.rowPrice))
        assertFalse(a.visible(R.id.rowMaster))
        assertFalse(a.visible(R.id.cardScheduleAhead))
        assertFalse(a.visible(R.id.cardCurrentStage))
        // The divider hides together with the grand total row.
        assertFalse(a.visible(R.id.rowGrandTotal) || a.visible(R.id.grandTotalDivider))
        assertFalse(a.visible(R.id.tvPhotosTitle))
        assertEquals(0, a.group(R.id.acceptanceContainer).childCount)
    }

    @Test
    fun refreshReloadsTheOrder() {
        val a = openClient("+79035550001")
        val acceptance = a.group(R.id.acceptanceContainer)
        // Confirmed straight through the API, outside the screen, so only the refresh can make the
        // button go.
        runBlocking { ApiClient.apiService.confirmAcceptance(phone = "+79035550001", orderId = 109) }
        shadowOf(a).clickMenuItem(R.id.action_refresh)
        waitUntil { acceptance.confirmButton() == null }
    }

    @Test
    fun logoutForgetsPhoneAndReturnsToSignIn() {
        val prefs = PrefsManager(RuntimeEnvironment.getApplication())
        // Saved first, so the logout has a stored phone to remove.
        prefs.saveClientPhone("+79035550001")
        val a = openClient("+79035550001")
        shadowOf(a).clickMenuItem(R.id.action_logout)
        assertNull(prefs.getClientPhone())
        assertEquals(ClientAuthActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)
        assertTrue(a.isFinishing)
    }
}

private fun openClient(phone: String): ClientOrderActivity {
    val intent = Intent(RuntimeEnvironment.getApplication(), ClientOrderActivity::class.java).putExtra("extra_phone", phone)
    val a = Robolectric.buildActivity(ClientOrderActivity::class.java, intent).setup().get()
    // The progress bar hides once the first load finishes, so callers can read the screen at once.
    waitUntil { !a.visible(R.id.progressBarOrder) }
    return a
}

private fun ClientOrderActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
private fun ClientOrderActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
private fun ClientOrderActivity.group(id: Int) = findViewById<ViewGroup>(id)
private fun ClientOrderActivity.row(id: Int) = ItemClientInfoRowBinding.bind(findViewById(id))

/** Texts of visible TextViews under this group, depth first (an info row gives label, value). */
private fun View.texts(): List<String> = when {
    // A hidden view hides its whole subtree. Button is a TextView, so it is tested first, and
    // button captions never count as texts.
    visibility != View.VISIBLE -> emptyList()
    this is Button -> emptyList()
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    this is TextView -> listOf(text.toString())
    else -> emptyList()
}

/**
 * Binds each child as an info row. first throws if no row starts with this order number.
 */
private fun ViewGroup.orderRow(id: Int): View =
    (0 until childCount).map { getChildAt(it) }.first { ItemClientInfoRowBinding.bind(it).tvLabel.text.startsWith("Заказ №$id") }

/**
 * Only direct children are searched and visibility isn't checked, so null means the button was
 * removed or retitled.
 */
private fun ViewGroup.confirmButton(): Button? =
    (0 until childCount).map { getChildAt(it) }.filterIsInstance<Button>().firstOrNull { it.text == "Подтвердить приёмку" }
