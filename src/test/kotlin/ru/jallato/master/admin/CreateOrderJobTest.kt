/*
 * Drives CreateOrderActivity under Robolectric against the shared stub server, with an admin
 * session saved before each test so requests carry "Bearer admin-token". The helpers act as a user
 * would. pick waits for a dropdown's list to load, then sets the text and calls the item click
 * listener; the calendar helpers step months forward and tap a day cell. Results are checked on
 * screen and also by reading the saved order back through ApiClient.
 */
package ru.jallato.master.admin

import android.app.Activity
import android.content.Intent
import android.text.SpannableStringBuilder
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import java.time.LocalDate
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
import org.robolectric.shadows.ShadowToast
import ru.jallato.master.R
import ru.jallato.master.TestServer
import ru.jallato.master.api.ApiClient
import ru.jallato.master.order.openOrder
import ru.jallato.master.ui.admin.CreateOrderActivity
import ru.jallato.master.ui.admin.PhoneMaskWatcher
import ru.jallato.master.ui.admin.applyOrderResponse
import ru.jallato.master.waitUntil
import ru.jallato.master.utils.PrefsManager

/**
 * setup() takes the activity through create, start and resume, so its views and listeners exist
 * when the helpers run. Pass an intent to open the form for an existing order.
 */
private fun openForm(intent: Intent? = null): CreateOrderActivity =
    Robolectric.buildActivity(CreateOrderActivity::class.java, intent).setup().get()

private fun CreateOrderActivity.field(id: Int) = findViewById<TextView>(id)
private fun CreateOrderActivity.dropdown(id: Int) = findViewById<AutoCompleteTextView>(id)
/**
 * setText runs the field's text watchers, so the phone mask and the plate filter rewrite the input
 * just as they do for typing.
 */
private fun CreateOrderActivity.type(id: Int, text: String) = findViewById<TextInputEditText>(id).setText(text)

/** Waits for [count] items in the dropdown and picks [text]: the text and the item click a tap on the list gives. */
private fun CreateOrderActivity.pick(id: Int, text: String, count: Int? = null) {
    val view = dropdown(id)
    // Lists come from the server asynchronously, and a dependent list can first show another set.
    // Waiting for the exact count, e.g. 2 models once Toyota is picked, avoids picking from a
    // stale list.
    waitUntil { view.adapter != null && view.adapter.count > 0 && (count == null || view.adapter.count == count) }
    // first throws if no item has this text, which fails the test at the pick.
    val position = (0 until view.adapter.count).first { view.adapter.getItem(it).toString() == text }
    // Passing false keeps the view from filtering and opening its popup.
    view.setText(text, false)
    // The parent and view are passed as null, so the listener may rely only on position and id.
    view.onItemClickListener.onItemClick(null, null, position, position.toLong())
}

/** Taps the calendar cell of [day] in the shown month. */
private fun CreateOrderActivity.clickDay(day: Int) {
    val grid = findViewById<RecyclerView>(R.id.rvCalendar)
    // Measuring and laying out in a tall frame makes the grid create its cells before they are
    // searched by text.
    grid.measure(0, 0); grid.layout(0, 0, 1000, 5000)
    (0 until grid.childCount).map { grid.getChildAt(it) as TextView }.first { it.text == day.toString() }.performClick()
}

/** Moves the calendar forward to the month of [date]. */
private fun CreateOrderActivity.showMonthOf(date: LocalDate) {
    val now = LocalDate.now()
    // Counts the months between now and date: from month 11 to month 2 of the next year gives 12 +
    // 2 - 11 = 3 taps. A past month gives a negative count and no taps.
    repeat((date.year - now.year) * 12 + date.monthValue - now.monthValue) { findViewById<android.view.View>(R.id.btnNextMonth).performClick() }
}

@RunWith(RobolectricTestRunner::class)
class CreateOrderJobTest {

    @Before
    fun setUp() {
        // Reseeds the server, so created orders get predictable ids.
        TestServer.start()
        PrefsManager(RuntimeEnvironment.getApplication()).saveSession("admin-token", "admin", 1, "admin", "Андрей Админов")
    }

    @Test
    fun adminCreatesOrderFromListsCalendarAndFreeTime() {
        val a = openForm()
        a.type(R.id.etClientName, "Пётр Новиков")
        a.type(R.id.etClientPhone, "89031112233")
        a.pick(R.id.spinnerCarBrand, "Toyota", 3)
        a.pick(R.id.spinnerCarModel, "Toyota Camry", 2)
        a.type(R.id.etCarNumber, "а777аа77")
        a.pick(R.id.spinnerService, "Керамическое покрытие", 2)
        // A post of the first centre is dropped when another centre is picked.
        a.pick(R.id.spinnerCenter, "Центр на Ленина", 2)
        a.pick(R.id.spinnerPost, "Пост 3", 3)
        a.pick(R.id.spinnerCenter, "Центр на Мира", 2)
        // Changing the centre clears the post chosen for the previous centre.
        assertEquals("", a.field(R.id.spinnerPost).text.toString())
        a.pick(R.id.spinnerPost, "Пост 2", 2)
        a.pick(R.id.spinnerMaster, "Михаил Мастеров", 2)

        // The calendar moves to the next month and shows its availability for the centre.
        val day = LocalDate.now().plusMonths(1).withDayOfMonth(15)
        val title = a.field(R.id.tvMonthTitle).text
        a.showMonthOf(day)
        // Comparing the title before and after proves the month actually changed.
        assertFalse(title == a.field(R.id.tvMonthTitle).text)
        a.clickDay(15)
        // The availability reply for the centre and day arrives asynchronously.
        waitUntil { a.field(R.id.tvAvailabilityInfo).text.toString() == "✓ Дата свободна" }
        a.pick(R.id.spinnerTime, "12:00")

        a.findViewById<android.view.View>(R.id.btnCreateOrder).performClick()
        waitUntil { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)

        // The new order is expected to get id 112 from the reseeded data.
        val order = runBlocking { ApiClient.apiService.getOrderById(112, "Bearer admin-token") }.body()!!.order!!
        assertEquals("Пётр Новиков", order.clientName)
        // The mask turned the leading 8 into +7 and added the separators.
        assertEquals("+7(903)111-22-33", order.clientPhone)
        // All six ids go in one list, so a failure shows every value at once.
        assertEquals(listOf(1, 1, 2, 2, 2, 3), listOf(order.carBrandId, order.carModelId, order.serviceId, order.centerId, order.postNumber, order.masterId))
        // The plate's Cyrillic letters become Latin capitals.
        assertEquals("A777AA77", order.carNumber)
        // The start is the picked day in LocalDate's yyyy-MM-dd form, followed by the picked time
        // with seconds.
        assertEquals("$day 12:00:00", order.startDate)
    }

    @Test
    fun missingNameCarOrDateIsRefusedWithItsMessage() {
        val a = openForm()
        val create = a.findViewById<android.view.View>(R.id.btnCreateOrder)
        create.performClick()
        assertEquals("Заполните имя и телефон клиента", ShadowToast.getTextOfLatestToast())
        a.type(R.id.etClientName, "Пётр Новиков")
        // Ten digits with no prefix pass the name and phone check.
        a.type(R.id.etClientPhone, "9031112233")
        create.performClick()
        assertEquals("Выберите марку и модель автомобиля", ShadowToast.getTextOfLatestToast())
        a.pick(R.id.spinnerCarBrand, "Kia", 3)
        a.pick(R.id.spinnerCarModel, "Kia Rio", 2)
        create.performClick()
        assertEquals("Выберите дату и время начала работ", ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        assertTrue(create.isEnabled)
    }

    @Test
    fun aTimeRequestLostToTheNetworkLeavesNoStartOfTheDayBefore() {
        val a = openForm()
        a.type(R.id.etClientName, "Пётр Новиков")
        a.type(R.id.etClientPhone, "9031112233")
        a.pick(R.id.spinnerCarBrand, "Kia", 3)
        a.pick(R.id.spinnerCarModel, "Kia Rio", 2)
        a.pick(R.id.spinnerService, "Керамическое покрытие", 2)
        a.pick(R.id.spinnerCenter, "Центр на Мира", 2)
        a.showMonthOf(LocalDate.now().plusMonths(1))
        a.clickDay(15)
        a.pick(R.id.spinnerTime, "12:00")
        TestServer.offline {
            a.clickDay(16)
            waitUntil { a.field(R.id.spinnerTime).text.isEmpty() }
        }
        a.findViewById<android.view.View>(R.id.btnCreateOrder).performClick()
        assertEquals("Выберите дату и время начала работ", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun calendarAsksForTheShownMonthAndMovesToTheNext() {
        // Order 101 holds post 1 of «Центр на Ленина» from D+2 10:00.
        val a = openForm()
        a.pick(R.id.spinnerCenter, "Центр на Ленина", 2)
        val day = LocalDate.now().plusDays(2)
        a.showMonthOf(day)
        a.clickDay(day.dayOfMonth)
        // The seed order occupies one post, so the day shows as partly busy and that order is
        // listed.
        waitUntil { a.field(R.id.tvAvailabilityInfo).text.startsWith("⚠ Частично занято") }
        assertTrue(a.field(R.id.tvAvailabilityInfo).text.contains("• Пост 1 — Toyota Camry A123BC777, Полировка кузова (Без мастера)"))

        // The next month shows none of this month's statuses or orders, only its own once they arrive.
        a.findViewById<android.view.View>(R.id.btnNextMonth).performClick()
        // coerceAtMost(28) keeps the day valid in any month, e.g. 31 becomes 28.
        a.clickDay(day.dayOfMonth.coerceAtMost(28))
        // Checked right after the tap, before any reply, so the previous month's orders must
        // already be gone.
        assertFalse(a.field(R.id.tvAvailabilityInfo).text.contains("A123BC777"))
        waitUntil { a.field(R.id.tvAvailabilityInfo).text.toString() == "✓ Дата свободна" }
    }

    @Test
    fun phoneMaskAndPlateFilterRewriteInput() {
        val a = openForm()
        a.type(R.id.etClientPhone, "89161234567")
        assertEquals("+7(916)123-45-67", a.field(R.id.etClientPhone).text.toString())
        a.type(R.id.etClientPhone, "+7")
        // A bare +7 with no digits after it is cleared to an empty field.
        assertEquals("", a.field(R.id.etClientPhone).text.toString())
        a.type(R.id.etCarNumber, "а123вс77")
        assertEquals("A123BC77", a.field(R.id.etCarNumber).text.toString())

        // PhoneMaskWatcher keeps a first digit other than 7 or 8, and adds no separator before a digit follows it.
        val text = SpannableStringBuilder("4951234567")
        // The watcher runs on a plain Editable with no view, the way the field would call it.
        PhoneMaskWatcher(a).afterTextChanged(text)
        assertEquals("+7(495)123-45-67", text.toString())
        text.replace(0, text.length, "+7(916")
        PhoneMaskWatcher(a).afterTextChanged(text)
        // With only the area code typed, no closing bracket is added yet.
        assertEquals("+7(916", text.toString())
    }
}

@RunWith(RobolectricTestRunner::class)
class EditOrderJobTest {

    @Before
    fun setUp() {
        TestServer.start()
        PrefsManager(RuntimeEnvironment.getApplication()).saveSession("admin-token", "admin", 1, "admin", "Андрей Админов")
    }

    @Test
    fun adminEditsOrderAndDetailReloads() {
        val detail = openOrder(101)
        // The edit button starts the form for a result. Its intent is taken and used to build the
        // form, as the system would.
        detail.findViewById<android.view.View>(R.id.btnEditOrder).performClick()
        val intent = shadowOf(detail).nextStartedActivityForResult.intent
        val a = openForm(intent)

        // The form is filled with the order's values once the order and the lists have loaded.
        waitUntil { a.field(R.id.spinnerCarModel).text.toString() == "Toyota Camry" }
        assertEquals("Иван Клиентов", a.field(R.id.etClientName).text.toString())
        assertEquals("+7(916)123-45-67", a.field(R.id.etClientPhone).text.toString())
        assertEquals("Toyota", a.field(R.id.spinnerCarBrand).text.toString())
        assertEquals("A123BC777", a.field(R.id.etCarNumber).text.toString())
        assertEquals("Полировка кузова", a.field(R.id.spinnerService).text.toString())
        assertEquals("Центр на Ленина", a.field(R.id.spinnerCenter).text.toString())
        assertEquals("Пост 1", a.field(R.id.spinnerPost).text.toString())
        assertEquals("10:00", a.field(R.id.spinnerTime).text.toString())

        a.type(R.id.etCarNumber, "в777ор77")
        a.type(R.id.etOrderDescription, "Скол на капоте")
        a.findViewById<android.view.View>(R.id.btnCreateOrder).performClick()
        waitUntil { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)

        // Hands the form's result back to the detail screen, which then reloads the order.
        shadowOf(detail).receiveResult(intent, shadowOf(a).resultCode, shadowOf(a).resultIntent)
        waitUntil { detail.findViewById<TextView>(R.id.carInfoText).text.contains("Гос. номер: B777OP77") }
        assertEquals("Скол на капоте", detail.findViewById<TextView>(R.id.orderDescriptionText).text.toString())
        val order = runBlocking { ApiClient.apiService.getOrderById(101, "Bearer admin-token") }.body()!!.order!!
        // The edit keeps the original start from the seed, D+2 at 10:00.
        assertEquals("${LocalDate.now().plusDays(2)} 10:00:00", order.startDate)
    }

    @Test
    fun aLoadedOrderReplyFillsTheForm() {
        val a = openForm(Intent().putExtra(CreateOrderActivity.EXTRA_ORDER_ID, 101))
        waitUntil { a.field(R.id.spinnerCarModel).text.toString() == "Toyota Camry" }
        // Clearing the name first proves that the later call writes the fields again.
        a.type(R.id.etClientName, "")
        // Applies a second reply to a form that already holds the order. The form must fill the
        // fields again and stay open.
        a.applyOrderResponse(runBlocking { ApiClient.apiService.getOrderById(101, "Bearer admin-token") })
        assertFalse(a.isFinishing)
        assertEquals("Иван Клиентов", a.field(R.id.etClientName).text.toString())
    }
}
