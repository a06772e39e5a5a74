/*
 * Checks that a master's main screen lists that master's orders and opens one on tap. A session
 * for master id 3 is saved before the activity is created. The test then waits for three laid-out
 * rows, checks the empty view is gone and compares the shown order numbers.
 */
package ru.jallato.master.main

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.jallato.master.R
import ru.jallato.master.TestServer
import ru.jallato.master.ui.main.MasterMainActivity
import ru.jallato.master.ui.order.OrderDetailActivity
import ru.jallato.master.utils.PrefsManager
import ru.jallato.master.waitUntil

@RunWith(RobolectricTestRunner::class)
class MasterMainJobTest {

    @Before
    fun setUp() {
        TestServer.start()
        PrefsManager(RuntimeEnvironment.getApplication())
            .saveSession("master1-token", "master", 3, "master1", "Михаил Мастеров")
    }

    @Test
    fun masterSeesOwnOrdersAndOpensOne() {
        val activity = Robolectric.buildActivity(MasterMainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // childCount > 0 is also required because the rows are read right after, and the adapter
        // count alone does not mean they are laid out.
        waitUntil { list.adapter?.itemCount == 3 && list.childCount > 0 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.emptyView).visibility)
        val numbers = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.orderNumber).text }
        // Compared as sets, so row order is not asserted; all of 103, 104 and 105 must appear
        // exactly once among three rows.
        assertEquals(listOf(103, 104, 105).map { "Заказ №$it" }.toSet(), numbers.toSet())

        list.getChildAt(0).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, detail.component?.className)
        // numbers[0] belongs to the row just clicked, so the detail must be started with that
        // row's order id.
        assertEquals("Заказ №${detail.getIntExtra(OrderDetailActivity.EXTRA_ORDER_ID, 0)}", numbers[0])
    }
}
