/*
 * Drives LoginActivity against the reseeded stub server and checks where each outcome leads. A
 * wrong password shows the server's message and saves nothing. Each role lands on its own main
 * screen with its role stored, and a saved session skips the form. An empty password is marked on
 * its field and no request is sent.
 */
package ru.jallato.master.login

import android.os.Looper
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import ru.jallato.master.ui.login.LoginActivity
import ru.jallato.master.ui.main.AdminMainActivity
import ru.jallato.master.ui.main.MasterMainActivity
import ru.jallato.master.utils.PrefsManager
import ru.jallato.master.waitUntil

@RunWith(RobolectricTestRunner::class)
class LoginJobTest {

    /**
     * Creates a new PrefsManager on each read; all instances use the same preferences file.
     */
    private val prefs get() = PrefsManager(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        TestServer.start()
    }

    /**
     * Only taps the button. Callers wait for whatever reply they expect.
     */
    private fun signIn(username: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<TextInputEditText>(R.id.etUsername).setText(username)
        activity.findViewById<TextInputEditText>(R.id.etPassword).setText(password)
        activity.findViewById<View>(R.id.btnLogin).performClick()
        return activity
    }

    @Test
    fun wrongPasswordIsRefusedWithServerMessage() {
        val activity = signIn("admin", "wrong")
        // Waits for any toast and then checks its text, so a wrong message fails at once rather
        // than by timeout.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Неверный логин или пароль", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertNull(prefs.getToken())
    }

    @Test
    fun eachRoleSignsInAndLandsOnItsScreen() {
        // username, password, role -> screen
        listOf(
            listOf("admin", "admin123", "admin") to AdminMainActivity::class.java,
            listOf("operator", "operator123", "operator") to AdminMainActivity::class.java,
            listOf("master1", "master123", "master") to MasterMainActivity::class.java,
        ).forEach { (user, screen) ->
            prefs.clearSession()
            // The session was cleared just before, so the login screen shows its form instead of
            // forwarding to the previous role's screen.
            val activity = signIn(user[0], user[1])
            waitUntil { activity.isFinishing }
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component?.className)
            assertEquals(user[2], prefs.getUserRole())
        }
        // A saved session goes straight on to its screen.
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The loop ends with the master's session saved, so a new login screen goes straight to
        // MasterMainActivity.
        assertEquals(MasterMainActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
    }

    @Test
    fun emptyFieldIsMarkedAndNothingIsSent() {
        val activity = signIn("admin", "")
        // Nothing should happen, so there is no condition to wait for. A short sleep and an idle
        // looper give any stray request time to show.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Введите пароль", activity.findViewById<TextInputLayout>(R.id.tilPassword).error)
        // The username was filled, so only the password field is marked.
        assertNull(activity.findViewById<TextInputLayout>(R.id.tilUsername).error)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressBar).visibility)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertNull(prefs.getToken())
    }
}
