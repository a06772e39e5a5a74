/*
 * Exercises the order detail screen for the admin, operator and master roles against the test
 * server. It also defines internal helpers that StagesJobTest in the same package reuses.
 * openOrder builds the activity for an id and waits until it is loaded. dialogAfter, positive and
 * pickItem drive AlertDialogs, and stageRows forces a layout so stage rows exist as children. The
 * admin test changes server state in sequence: it declines 102, confirms and starts 101, then adds
 * and removes stages, so each step depends on the ones before it.
 */
package ru.jallato.master.order

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.jallato.master.R
import ru.jallato.master.TestServer
import ru.jallato.master.api.ApiClient
import ru.jallato.master.ui.admin.CreateOrderActivity
import ru.jallato.master.ui.order.OrderDetailActivity
import ru.jallato.master.utils.PrefsManager
import ru.jallato.master.waitUntil

/**
 * The name is stored both as login and as display name; role and id are what the detail screen
 * uses to choose which actions to show.
 */
internal fun login(token: String, role: String, id: Int, name: String) =
    PrefsManager(RuntimeEnvironment.getApplication()).saveSession(token, role, id, name, name)

/** Opens the detail of [orderId] and waits until the order is shown. */
internal fun openOrder(orderId: Int): OrderDetailActivity {
    val intent = android.content.Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity::class.java)
        .putExtra(OrderDetailActivity.EXTRA_ORDER_ID, orderId)
    val activity = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
    // Waits for both the requested number and a hidden progress bar, so the visibility checks that
    // follow see the loaded state.
    waitUntil { activity.text(R.id.orderNumberText) == "Заказ №$orderId" && !activity.visible(R.id.progressBar) }
    return activity
}

internal fun OrderDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
/**
 * Only View.VISIBLE counts; INVISIBLE and GONE both give false, and ancestors are not considered,
 * unlike isShown.
 */
internal fun OrderDetailActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
internal fun OrderDetailActivity.click(id: Int) = findViewById<View>(id).performClick()

/** Rows of the stage list by stage name, laid out as shown. */
internal fun OrderDetailActivity.stageRows(): Map<String, View> {
    val list = findViewById<RecyclerView>(R.id.stagesRecyclerView)
    // A fixed 1000×5000 layout makes the RecyclerView bind children for every row that fits in
    // that height. associateBy keeps only the last row when two stages share a name.
    list.measure(0, 0); list.layout(0, 0, 1000, 5000)
    return (0 until list.childCount).map { list.getChildAt(it) }
        .associateBy { it.findViewById<TextView>(R.id.stageName).text.toString() }
}

internal fun View.status() = findViewById<TextView>(R.id.stageStatus).text.toString()

/** Runs [action] and waits for the dialog it opens (now or after a reply). */
internal fun dialogAfter(action: () -> Unit): AlertDialog {
    // The dialog open before the action is remembered so the wait can tell a new one apart by
    // identity. This covers a dialog shown at once and one that reappears only after a server
    // reply, as in the refused post case.
    val previous = ShadowDialog.getLatestDialog()
    action()
    waitUntil { ShadowDialog.getLatestDialog().let { it != null && it !== previous && it.isShowing } }
    return ShadowDialog.getLatestDialog() as AlertDialog
}

internal fun AlertDialog.positive() = getButton(DialogInterface.BUTTON_POSITIVE).performClick()

internal fun AlertDialog.pickItem(text: String) {
    val list = listView
    // first throws if no item text starts with the given prefix; matching by prefix lets items
    // carry extra text after the name.
    val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString().startsWith(text) }
    // performItemClick needs a row view, so one is made from the adapter for that position; the
    // listener receives the position and the adapter's id.
    list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
}

/**
 * Collects spinners depth-first in child order, so list indices follow layout order; the test
 * takes index 0 as masters and index 1 as posts.
 */
private fun spinners(view: View): List<Spinner> = when (view) {
    is Spinner -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { spinners(view.getChildAt(it)) }
    else -> emptyList()
}

@RunWith(RobolectricTestRunner::class)
class OrderDetailJobTest {

    @Before
    fun setUp() {
        TestServer.start()
        login("admin-token", "admin", 1, "admin")
    }

    @Test
    fun staffConfirmsDeclinesTakesIntoWorkAndEditsStages() {
        // Decline a new order: it is cancelled and the admin actions go away.
        val declined = openOrder(102)
        dialogAfter { declined.click(R.id.btnDeclineOrder) }.positive()
        waitUntil { declined.text(R.id.statusText) == "Отменён" }
        assertTrue(!declined.visible(R.id.adminActionsLayout))

        // Confirm a new one, then take it into work: post 1 is held by order 104, so it is refused
        // and the dialog comes back; the free post 2 with master1 goes through.
        val a = openOrder(101)
        assertTrue(a.visible(R.id.newOrderActions))
        dialogAfter { a.click(R.id.btnConfirmOrder) }.positive()
        waitUntil { a.text(R.id.statusText) == "Подтверждён" }
        assertTrue(a.visible(R.id.btnStartWork) && !a.visible(R.id.newOrderActions))

        val busy = dialogAfter { a.click(R.id.btnStartWork) }
        // The first post entry is chosen and then refused by the server, so the wait below is for
        // the dialog to reappear rather than for a status change.
        spinners(busy.window!!.decorView)[1].setSelection(0)
        val again = dialogAfter { busy.positive() }
        assertEquals("Пост занят. Выберите другой пост.", ShadowToast.getTextOfLatestToast())
        assertEquals("Подтверждён", a.text(R.id.statusText))
        // Destructuring needs at least two spinners in the reopened dialog; the assertion that
        // follows checks that the free post is preselected.
        val (masters, posts) = spinners(again.window!!.decorView)
        assertEquals("Пост 2 (свободен)", posts.selectedItem)
        // The master at spinner position 1 is the one the API check below expects as id 3.
        masters.setSelection(1)
        assertEquals("Михаил Мастеров", masters.selectedItem)
        again.positive()
        waitUntil { a.text(R.id.statusText) == "В работе" }
        // Reads the order back through the API so the stored master id and post are checked, not
        // only what the screen shows.
        val taken = runBlocking { ApiClient.apiService.getOrderById(101, "Bearer admin-token") }.body()!!.order!!
        assertEquals(3 to 2, taken.masterId to taken.postNumber)
        assertTrue(a.visible(R.id.stagesContainer) && a.visible(R.id.addStageButtonsInWork))
        assertTrue(!a.visible(R.id.adminActionsLayout))
        assertEquals(listOf("Приёмка автомобиля", "Мойка", "Полировка кузова", "Выдача автомобиля"), a.stageRows().keys.toList())

        // Add a main stage and an additional work; both are appended to the list.
        dialogAfter { a.click(R.id.btnAddStageInWork) }.pickItem("Бронирование плёнкой")
        waitUntil { "Бронирование плёнкой" in a.stageRows() }
        val works = dialogAfter { a.click(R.id.btnAddAdditionalInWork) }
        // Unlike the main-stage list, the additional-works pick opens a second dialog that has to
        // be confirmed.
        dialogAfter { works.pickItem("Химчистка салона") }.positive()
        waitUntil { "Химчистка салона" in a.stageRows() }
        assertTrue(a.stageRows().getValue("Химчистка салона").findViewById<View>(R.id.additionalBadge).isShown)

        // Remove the added stage, which has not started.
        val remove = a.stageRows().getValue("Бронирование плёнкой").findViewById<View>(R.id.removeStageButton)
        assertTrue(remove.isShown)
        dialogAfter { remove.performClick() }.positive()
        waitUntil { "Бронирование плёнкой" !in a.stageRows() }
        // Four initial stages, plus one main stage and one additional work added, minus the
        // removed main stage, leaves five rows.
        assertEquals(5, a.stageRows().size)

        // The edit form opens for this order.
        a.click(R.id.btnEditOrder)
        val edit = shadowOf(a).nextStartedActivity
        assertEquals(CreateOrderActivity::class.java.name, edit.component?.className)
        // The edit form is matched by a literal extra key here, not by
        // CreateOrderActivity.EXTRA_ORDER_ID.
        assertEquals(101, edit.getIntExtra("extra_edit_order_id", 0))
    }

    @Test
    fun operatorGetsTheStaffActions() {
        // Replaces the admin session from setUp before the activity is built, since the role is
        // read when the screen loads.
        login("operator-token", "operator", 2, "operator")
        val a = openOrder(101)
        assertTrue(a.visible(R.id.newOrderActions) && a.visible(R.id.btnEditOrder) && a.visible(R.id.addStageButtonsNotInWork))
    }

    @Test
    fun masterSeesDetailWithoutAdminActions() {
        login("master1-token", "master", 3, "master1")
        val confirmed = openOrder(103)
        assertEquals("Подтверждён", confirmed.text(R.id.statusText))
        assertTrue(!confirmed.visible(R.id.adminActionsLayout) && !confirmed.visible(R.id.btnEditOrder))

        val inWork = openOrder(104)
        assertTrue(inWork.visible(R.id.stagesContainer))
        assertTrue(!inWork.visible(R.id.addStageButtonsInWork) && !inWork.visible(R.id.btnEditOrder))
        // Stages that have not started cannot be removed by a master.
        assertTrue(inWork.stageRows().values.none { it.findViewById<View>(R.id.removeStageButton).isShown })
        assertEquals(4, inWork.stageRows().size)
    }
}
