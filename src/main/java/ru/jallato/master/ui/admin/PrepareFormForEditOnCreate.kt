package ru.jallato.master.ui.admin

/**
 * Подготовка формы к редактированию при создании экрана.
 */
internal suspend fun CreateOrderActivity.prepareFormForEditOnCreate() {
    // Only delegates to prepareFormForEdit; no extra setup happens here.
    prepareFormForEdit()
}
