/*
 * Signs staff in with a login and password and sends them to the screen for their role. onCreate
 * first checks for a saved token and, if one exists, goes straight to openMain without inflating
 * the layout. Otherwise it wires the login and client buttons. login validates the fields, calls
 * the server, saves the session on success and hands off to openMain, which finishes this
 * activity.
 */
package ru.jallato.master.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

import ru.jallato.master.R
import ru.jallato.master.api.ApiClient
import ru.jallato.master.databinding.ActivityLoginBinding
import ru.jallato.master.ui.client.ClientAuthActivity
import ru.jallato.master.ui.main.AdminMainActivity
import ru.jallato.master.ui.main.MasterMainActivity
import ru.jallato.master.utils.PrefsManager

/**
 * LoginActivity — вход сотрудника по логину и паролю.
 * Если сессия уже сохранена — сразу открывает экран своей роли.
 */
class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    private lateinit var prefsManager: PrefsManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        prefsManager = PrefsManager(this)

        // Если сотрудник уже вошёл — сразу на свой экран
        if (!prefsManager.getToken().isNullOrEmpty()) {
            openMain(prefsManager.getUserRole())
            return
        }

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnLogin.setOnClickListener { login() }

        binding.btnClient.setOnClickListener {
            startActivity(Intent(this, ClientAuthActivity::class.java))
            finish()
        }
    }

    private fun login() {
        val username = binding.etUsername.text.toString().trim()
        val password = binding.etPassword.text.toString()
        // Both errors are set before returning, so an empty login and an empty password are
        // flagged together; the password is not trimmed.
        binding.tilUsername.error = if (username.isEmpty()) "Введите логин" else null
        binding.tilPassword.error = if (password.isEmpty()) "Введите пароль" else null
        if (username.isEmpty() || password.isEmpty()) return
        // Inputs and the button stay disabled until the request ends, which prevents a second
        // submit while one is running.
        setLoading(true)

        lifecycleScope.launch {
            try {
                val response = ApiClient.apiService.login(username, password)
                val body = response.body()
                if (response.isSuccessful && body?.success == true) {
                    // The session is saved before opening the main screen, because
                    // StaffMainActivity reads the token from PrefsManager when it loads orders.
                    prefsManager.saveSession(body.token, body.role, body.userId, body.username, body.fullName)
                    openMain(body.role)
                } else {
                    // A failed reply without a message shows the generic network error text, even
                    // for an HTTP error status.
                    Toast.makeText(
                        this@LoginActivity,
                        body?.message ?: getString(R.string.network_error),
                        Toast.LENGTH_LONG
                    ).show()
                }
            } catch (e: Exception) {
                Toast.makeText(
                    this@LoginActivity,
                    getString(R.string.network_error),
                    Toast.LENGTH_SHORT
                ).show()
            } finally {
                // Also runs after openMain has finished the activity; binding was set on this
                // path, so re-enabling the views does not fail.
                setLoading(false)
            }
        }
    }

    /** admin и operator — общий список заказов, master — свои заказы */
    private fun openMain(role: String?) {
        // Any role other than "master", including null or unknown values, opens the admin screen.
        val target = if (role == "master") MasterMainActivity::class.java else AdminMainActivity::class.java
        startActivity(Intent(this, target))
        finish()
    }

    private fun setLoading(loading: Boolean) {
        binding.progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        binding.btnLogin.isEnabled = !loading
        binding.etUsername.isEnabled = !loading
        binding.etPassword.isEnabled = !loading
    }
}
