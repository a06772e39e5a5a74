/*
 * Tests phone sign-in on ClientAuthActivity against the reseeded stub server. A phone with orders
 * opens ClientOrderActivity and is saved. A phone without orders gets a toast, and nothing is
 * started or stored.
 */
package ru.jallato.master.client

import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.jallato.master.R
import ru.jallato.master.TestServer
import ru.jallato.master.ui.client.ClientAuthActivity
import ru.jallato.master.ui.client.ClientOrderActivity
import ru.jallato.master.utils.PrefsManager
import ru.jallato.master.waitUntil

@RunWith(RobolectricTestRunner::class)
class ClientAuthTest {

    @Before
    fun setUp() {
        TestServer.start()
    }

    @Test
    fun clientSignsInByPhoneAndOpensOrders() {
        val activity = Robolectric.buildActivity(ClientAuthActivity::class.java).setup().get()
        val phone = activity.findViewById<EditText>(R.id.etPhone)
        phone.setText("9035550001")
        // The field shows the ten digits in a mask without the country code. The extra and the
        // saved phone carry +7 followed by the bare digits.
        assertEquals("(903)555-00-01", phone.text.toString())
        activity.findViewById<android.view.View>(R.id.btnCheckStatus).performClick()

        // The lambda returns non-null only once an activity has been started. The asserts inside
        // fail at once if it is the wrong one.
        waitUntil { shadowOf(activity).nextStartedActivity?.also {
            assertEquals(ClientOrderActivity::class.java.name, it.component?.className)
            assertEquals("+79035550001", it.getStringExtra("extra_phone"))
        } != null }
        assertEquals("+79035550001", PrefsManager(activity).getClientPhone())
    }

    @Test
    fun unknownPhoneIsRefusedAndNothingIsSaved() {
        val activity = Robolectric.buildActivity(ClientAuthActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etPhone).setText("9990001122")
        activity.findViewById<android.view.View>(R.id.btnCheckStatus).performClick()

        waitUntil { ShadowToast.getTextOfLatestToast() == "Заказов по этому номеру не найдено" }
        assertNull(shadowOf(activity).nextStartedActivity)
        // A refused phone leaves no client phone stored.
        assertNull(PrefsManager(activity).getClientPhone())
    }
}
