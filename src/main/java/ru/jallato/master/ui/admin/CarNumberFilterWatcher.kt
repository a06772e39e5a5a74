package ru.jallato.master.ui.admin

import android.text.Editable
import android.text.TextWatcher

/**
 * Маска для номера машины: конвертирует кириллицу в латиницу,
 * убирает все символы кроме латиницы и цифр, приводит к верхнему регистру.
 */
internal class CarNumberFilterWatcher(
    private val activity: CreateOrderActivity,
    private val cyrToLat: Map<Char, Char>
) : TextWatcher {

    /**
     * Guards re-entry, because s.replace below triggers afterTextChanged again.
     */
    private var isFiltering = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (isFiltering || s == null) return
        isFiltering = true

        // Mapping runs before filtering, so mapped Cyrillic survives as Latin, while unmapped
        // non-ASCII letters are dropped.
        val filtered = s.toString()
            .map { cyrToLat[it] ?: it }                           // кириллица → латинский
            .filter { it.isLetterOrDigit() && it.code < 128 }     // убираем всё кроме a-Z 0-9
            .joinToString("")
            .uppercase()                                           // приводим к верхнему регистру

        // Replacing only on change ends the edit loop once text is stable.
        if (filtered != s.toString()) {
            s.replace(0, s.length, filtered)
            // Caret always goes to the end, even after a mid-text edit.
            activity.etCarNumber.setSelection(activity.etCarNumber.text?.length ?: 0)
        }

        isFiltering = false
    }
}
