package ru.jallato.master.ui.admin

import android.text.Editable
import android.text.TextWatcher

/**
 * Маска для номера телефона: +7(XXX)XXX-XX-XX
 * Форматирует ввод цифр по мере печати.
 *
 * Пример ввода: "9161234567" → "+7(916)123-45-67"
 */
internal class PhoneMaskWatcher(private val activity: CreateOrderActivity) : TextWatcher {

    /**
     * Set while s.replace runs, since replace calls this callback again.
     */
    private var isFormatting = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (isFormatting || s == null) return
        isFormatting = true

        // Извлекаем только цифры (убираем всё кроме 0-9)
        val digitsOnly = s.toString().replace("[^\\d]".toRegex(), "")
            // Ведущую 8 заменяем на 7
            .let {
                // Only the first digit decides: "8916" becomes "7916", "916" and "495" get the 7 in front.
                when {
                    it.startsWith("8") -> "7" + it.substring(1)
                    it.startsWith("7") -> it
                    else -> "7" + it   // начало ввода без кода страны
                }
            }

        // Ограничиваем 11 цифрами (7 + 10 цифр номера)
        val numDigits = digitsOnly.take(11)
        // The first digit is always dropped and shown as the fixed "+7".
        val rest = if (numDigits.length > 1) numDigits.substring(1) else ""

        val formatted = buildString {
            append("+7")
            if (rest.isNotEmpty()) append("(${rest.take(3)}")
            // A separator is added only once a digit follows it, e.g. rest "916" gives "+7(916", so
            // a backspace right after a separator erases it.
            if (rest.length > 3) append(")")
            if (rest.length > 3) append(rest.substring(3, minOf(6, rest.length)))
            if (rest.length > 6) append("-")
            if (rest.length > 6) append(rest.substring(6, minOf(8, rest.length)))
            if (rest.length > 8) append("-")
            if (rest.length > 8) append(rest.substring(8, minOf(10, rest.length)))
        }

        // Replacing only when the text differs stops the re-entry cycle.
        if (formatted != s.toString()) {
            s.replace(0, s.length, formatted)
            // Курсор в конец
            activity.etClientPhone.setSelection(activity.etClientPhone.text?.length ?: 0)
        }

        isFormatting = false
    }
}
