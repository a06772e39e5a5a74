/*
 * Handles a client's sign-in by phone number and routes them to their orders screen. On start, a
 * saved phone skips this screen entirely; otherwise the layout is shown with a masked phone field.
 * Pressing the check button strips the field to digits, prefixes +7 and asks the server for that
 * number's orders. Only a successful reply with at least one order saves the phone, starts
 * background push-token registration and opens the orders screen. While the request runs,
 * setLoading locks the input and button, and the finally block always unlocks them.
 */
package ru.jallato.master.ui.client

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

import ru.jallato.master.R
import ru.jallato.master.api.ApiClient
import ru.jallato.master.ui.login.LoginActivity
import ru.jallato.master.utils.PrefsManager

/**
 * ClientAuthActivity — вход клиента по номеру телефона.
 * Если номер уже сохранён — автоматически идёт к заказу.
 * Маска ввода: (XXX)XXX-XX-XX
 */
class ClientAuthActivity : AppCompatActivity() {

    private lateinit var tilPhone: TextInputLayout
    private lateinit var etPhone: TextInputEditText
    private lateinit var btnCheck: MaterialButton
    private lateinit var btnEmployee: MaterialButton
    private lateinit var progressBar: ProgressBar

    private lateinit var prefsManager: PrefsManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        prefsManager = PrefsManager(this)

        // Если клиент уже вошёл — сразу к заказу
        val savedPhone = prefsManager.getClientPhone()
        // The check runs before setContentView, so the views are never inflated on this path.
        if (!savedPhone.isNullOrEmpty()) {
            startActivity(
                Intent(this, ClientOrderActivity::class.java)
                    .putExtra("extra_phone", savedPhone)
            )
            finish()
            // Returning here is required: the code below would inflate the layout and wire
            // listeners for an activity that is already finishing.
            return
        }

        setContentView(R.layout.activity_client_auth)

        tilPhone = findViewById(R.id.tilPhone)
        etPhone = findViewById(R.id.etPhone)
        btnCheck = findViewById(R.id.btnCheckStatus)
        btnEmployee = findViewById(R.id.btnEmployee)
        progressBar = findViewById(R.id.progressBar)

        setupPhoneMask()

        btnCheck.setOnClickListener { checkOrders() }

        btnEmployee.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }

    /**
     * Маска ввода телефона: (XXX)XXX-XX-XX
     * Автоматически вставляет скобки и дефисы.
     */
    private fun setupPhoneMask() {
        etPhone.addTextChangedListener(object : TextWatcher {
            // Replacing the text inside afterTextChanged fires this watcher again; the flag makes
            // that nested call return at once instead of recursing.
            private var isFormatting = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (isFormatting || s == null) return
                isFormatting = true

                // Example: the field holds "91612345678". Non-digits are removed and the text is
                // cut to 10 digits, "9161234567". Separators are inserted before the digits at
                // indexes 0, 3, 6 and 8, giving "(916)123-45-67".
                val digits = s.toString().replace(Regex("[^\\d]"), "").take(10)
                val formatted = buildString {
                    digits.forEachIndexed { i, c ->
                        when (i) {
                            0 -> append('(')
                            3 -> append(')')
                            6 -> append('-')
                            8 -> append('-')
                        }
                        append(c)
                    }
                }
                s.replace(0, s.length, formatted)
                // The whole text was replaced, so the cursor is moved to the end to let typing
                // continue after the last digit.
                etPhone.setSelection(etPhone.text?.length ?: 0)

                isFormatting = false
            }
        })
    }

    /** Получает только цифры из поля ввода (10 цифр без +7) */
    private fun getRawPhone(): String =
        etPhone.text.toString().replace(Regex("[^\\d]"), "")

    private fun checkOrders() {
        // This does not trim to 10 digits itself. It relies on the mask having already capped the
        // field.
        val digits = getRawPhone()
        // Any count other than exactly 10 is rejected before a network call is made, and the error
        // stays under the field.
        if (digits.length != 10) {
            tilPhone.error = "Введите 10 цифр номера"
            return
        }
        tilPhone.error = null
        setLoading(true)

        lifecycleScope.launch {
            // This exact string is both sent to the server and saved. The next launch reads it
            // back in onCreate to skip this screen.
            val fullPhone = "+7$digits"
            try {
                val response = ApiClient.apiService.getClientOrders(fullPhone)
                if (response.isSuccessful) {
                    val body = response.body()
                    // A successful HTTP reply still fails here when the success flag is not true
                    // or the order list is null or empty. In that case the phone is not saved.
                    if (body?.success == true && !body.orders.isNullOrEmpty()) {
                        // Сохраняем номер клиента
                        prefsManager.saveClientPhone(fullPhone)

                        // Регистрируем FCM-токен
                        registerClientFcmToken(fullPhone)

                        startActivity(
                            Intent(this@ClientAuthActivity, ClientOrderActivity::class.java)
                                .putExtra("extra_phone", fullPhone)
                        )
                        finish()
                    } else {
                        Toast.makeText(
                            this@ClientAuthActivity,
                            "Заказов по этому номеру не найдено",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        this@ClientAuthActivity,
                        "Ошибка сервера: ${response.code()}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                Toast.makeText(
                    this@ClientAuthActivity,
                    getString(R.string.network_error),
                    Toast.LENGTH_SHORT
                ).show()
            } finally {
                // This runs on success, server error and exception alike, so the button and field
                // are re-enabled on every path.
                setLoading(false)
            }
        }
    }

    /** Регистрирует FCM-токен устройства клиента (fire-and-forget) */
    private fun registerClientFcmToken(phone: String) {
        // Not in lifecycleScope: finish() follows at once and would cancel the pending token request.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The await suspends until the token task completes. The token is stored locally
                // before it is sent to the server. Any failure in either step is swallowed and not
                // retried.
                val token = com.google.firebase.messaging.FirebaseMessaging.getInstance()
                    .token.await()
                prefsManager.saveFcmToken(token)
                ApiClient.apiService.registerClientFcmToken(phone, token)
            } catch (e: Exception) {
                // Тихо игнорируем
            }
        }
    }

    /**
     * The progress bar, button and phone field are toggled together, so the user cannot edit or
     * resubmit the number while a request is pending.
     */
    private fun setLoading(loading: Boolean) {
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        btnCheck.isEnabled = !loading
        etPhone.isEnabled = !loading
    }
}
