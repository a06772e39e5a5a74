/*
 * Returns requireToken's result, which may be null, passing the order-loading context phrase.
 */
package ru.jallato.master.ui.admin

internal fun CreateOrderActivity.loadToken(): String? =
    requireToken("загрузке заказа")
