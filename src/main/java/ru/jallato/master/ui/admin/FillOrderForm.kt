/*
 * Restores a loaded order into the form and the activity's selection state. Dropdown adapters come
 * from the activity's brand, service, center and master lists, which must be loaded beforehand,
 * since each order id is looked up in them. A matched id writes its selected* field, and the
 * availability check runs last, after all of them.
 */
package ru.jallato.master.ui.admin

import android.widget.ArrayAdapter
import ru.jallato.master.models.Order

internal fun CreateOrderActivity.fillOrderForm(order: Order) {
    // An adapter is set only for a non-empty list; with an empty list the dropdown keeps whatever
    // adapter it already had.
    if (carBrands.isNotEmpty()) {
        val brandAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_dropdown_item_1line,
            carBrands.map { it.name }
        )
        spinnerCarBrand.setAdapter(brandAdapter)
        // A threshold of 1 shows suggestions after a single typed character.
        spinnerCarBrand.threshold = 1
    }
    if (services.isNotEmpty()) {
        val serviceAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_dropdown_item_1line,
            services.map { it.name }
        )
        spinnerService.setAdapter(serviceAdapter)
        spinnerService.threshold = 1
    }
    if (centers.isNotEmpty()) {
        val serviceCenterAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_dropdown_item_1line,
            centers.map { it.name }
        )
        spinnerCenter.setAdapter(serviceCenterAdapter)
        spinnerCenter.threshold = 1
    }
    if (masters.isNotEmpty()) {
        val masterAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_dropdown_item_1line,
            masters.map { it.name ?: it.username }
        )
        spinnerMaster.setAdapter(masterAdapter)
        spinnerMaster.threshold = 1
    }
    etClientName.setText(order.clientName)
    etClientPhone.setText(order.clientPhone.trim())
    etCarNumber.setText(order.carNumber?.trim() ?: "")
    etOrderDescription.setText(order.description)

    // The catalog path needs both ids positive, yet only the brand is restored, so the model field
    // and selectedCarModelId stay untouched; a brand id absent from carBrands also leaves
    // selectedCarBrandId unchanged.
    if (order.carBrandId > 0 && order.carModelId > 0) {
        val brand = carBrands.firstOrNull { it.id == order.carBrandId }
        if (brand != null) {
            spinnerCarBrand.setText(brand.name, false)
            selectedCarBrandId = brand.id
        }
    } else {
        // No catalog ids: show the free-text brand and model as entered
        val brandText = order.carBrand.trim()
        val modelText = order.carModel.trim()
        if (brandText.isNotEmpty()) {
            spinnerCarBrand.setText(brandText, false)
        }
        if (modelText.isNotEmpty()) {
            spinnerCarModel.setText(modelText, false)
            spinnerCarModel.isEnabled = true
        }
        selectedCarBrandId = null
        selectedCarModelId = null
    }

    // A null id, an id of zero or below, or an id missing from the loaded list is skipped, and the
    // previous selection stays.
    order.serviceId?.takeIf { it > 0 }?.let { serviceId ->
        val service = services.firstOrNull { it.id == serviceId }
        if (service != null) {
            spinnerService.setText(service.name, false)
            selectedServiceId = serviceId
        }
    }

    order.centerId?.takeIf { it > 0 }?.let { centerId ->
        val center = centers.firstOrNull { it.id == centerId }
        if (center != null) {
            spinnerCenter.setText(center.name, false)
            selectedCenterId = center.id
            selectedCenter = center
            loadPostsForCenter(center.postsCount)
            // A missing post number defaults to 1; with postsCount 3, a post of 4 falls outside
            // 1..3 and leaves the post field unselected.
            val postNumber = order.postNumber ?: 1
            if (postNumber in 1..center.postsCount) {
                spinnerPost.setText("Пост $postNumber", false)
                spinnerPost.isEnabled = true
                selectedPostNumber = postNumber
            }
        }
    }

    order.masterId?.takeIf { it > 0 }?.let { masterId ->
        val master = masters.firstOrNull { it.id == masterId }
        if (master != null) {
            spinnerMaster.setText(master.name ?: master.username, false)
            selectedMasterId = masterId
        }
    }

    // Called last, once every selected id above has been set.
    applyStartDateFromOrder(order.startDate)

    checkAndLoadAvailability()
}
