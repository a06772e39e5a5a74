/*
 * Drives the admin main screen end to end under Robolectric against the test server. It checks the
 * status tabs, opens an order, opens the create-order form, reloads after the form's result, and
 * logs out. setUp starts the server and stores an admin session before each test, so the activity
 * built afterwards already finds a token. The list helper reaches a tab's RecyclerView through the
 * fragment manager, which works only once that page exists. That is why every tab switch is
 * followed by waitUntil before rows are read.
 */
package ru.jallato.master.main

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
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
import ru.jallato.master.TestServer
import ru.jallato.master.api.ApiClient
import ru.jallato.master.ui.admin.CreateOrderActivity
import ru.jallato.master.ui.login.LoginActivity
import ru.jallato.master.ui.main.AdminMainActivity
import ru.jallato.master.ui.order.OrderDetailActivity
import ru.jallato.master.utils.PrefsManager
import ru.jallato.master.waitUntil

@RunWith(RobolectricTestRunner::class)
class AdminMainJobTest {

    /**
     * Declared as a getter, so every use constructs a new PrefsManager on the current Robolectric
     * application.
     */
    private val prefs get() = PrefsManager(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        TestServer.start()
        // The session must be saved before the activity is built; the same "admin-token" is later
        // sent as a Bearer header in the direct API call.
        prefs.saveSession("admin-token", "admin", 1, "admin", "Андрей Админов")
    }

    /** The list of the tab shown now (ViewPager2 tags its fragments "f" + position). */
    private fun AdminMainActivity.list(tab: Int): RecyclerView? =
        supportFragmentManager.findFragmentByTag("f$tab")?.view?.findViewById(R.id.recyclerView)

    @Test
    fun adminSeesOrdersByStatusOpensThemCreatesAndLogsOut() {
        val activity = Robolectric.buildActivity(AdminMainActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(
            listOf("Новая заявка", "Подтверждён", "В работе", "Завершён", "Отменён"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        )
        // The first tab has to show two orders here; after order 101 is confirmed below, the same
        // tab must drop to one, which is how the reload is detected.
        waitUntil { activity.list(0)?.adapter?.itemCount == 2 }

        // In-progress tab: the seed's four orders; a tap opens the first one's detail.
        tabs.getTabAt(2)!!.select()
        // Both conditions are needed: itemCount only says the adapter has data, while childCount
        // is nonzero only once rows are laid out, which getChildAt(0) relies on.
        waitUntil { (activity.list(2)?.adapter?.itemCount ?: 0) == 4 && activity.list(2)!!.childCount > 0 }
        val row = activity.list(2)!!.getChildAt(0)
        assertEquals("В работе", row.findViewById<TextView>(R.id.status).text)
        row.performClick()
        // nextStartedActivity removes the intent from the shadow's queue, so each later call sees
        // only activities started after it.
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, detail.component?.className)
        // The id passed to the detail must match the number on the tapped row, e.g. an extra of
        // 104 must go with the text "Заказ №104".
        assertEquals("Заказ №${detail.getIntExtra(OrderDetailActivity.EXTRA_ORDER_ID, 0)}",
            row.findViewById<TextView>(R.id.orderNumber).text)

        // New-order button opens the form in new-order mode; a saved change reloads the lists.
        activity.findViewById<View>(R.id.fabCreateOrder).performClick()
        val form = shadowOf(activity).nextStartedActivity
        assertEquals(CreateOrderActivity::class.java.name, form.component?.className)
        // Leaving out the order id extra is what puts the form in new-order mode rather than edit
        // mode.
        assertFalse(form.hasExtra(CreateOrderActivity.EXTRA_ORDER_ID))
        // Changes server state directly while the form is notionally open, so the RESULT_OK
        // delivered next must trigger a fresh load for the count to change.
        runBlocking { ApiClient.apiService.confirmOrder(orderId = 101, token = "Bearer admin-token") }
        shadowOf(activity).receiveResult(form, Activity.RESULT_OK, null)
        tabs.getTabAt(0)!!.select()
        waitUntil { activity.list(0)?.adapter?.itemCount == 1 }

        // Logout must do three things checked below: start the login screen, finish this activity
        // and clear the stored token.
        shadowOf(activity).clickMenuItem(R.id.action_logout)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
        assertNull(prefs.getToken())
    }
}
