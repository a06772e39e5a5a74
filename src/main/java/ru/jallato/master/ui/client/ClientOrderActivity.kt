/*
 * Shows a client their repair orders, fetched by the phone number passed in the launching intent.
 * loadOrders fetches the list and then either draws the tappable list (showList) or one order's
 * full card (showOrder). The card is filled with status, schedule, info rows, extra works, the
 * stage track, photos and the acceptance block. openedOrderId and backToList record which screen
 * is showing: showOrder sets them and showList clears them. After a refresh, the same order is
 * reopened if it is still in the new list. Confirming acceptance posts to the server and, on
 * success, reloads everything, so the card is redrawn from the server's reply.
 */
package ru.jallato.master.ui.client

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton

import kotlinx.coroutines.launch

import ru.jallato.master.R
import ru.jallato.master.api.ApiClient
import ru.jallato.master.databinding.ActivityClientOrderBinding
import ru.jallato.master.databinding.ItemClientInfoRowBinding
import ru.jallato.master.models.ClientOrder
import ru.jallato.master.models.ClientPhoto
import ru.jallato.master.models.ClientStage
import ru.jallato.master.models.OrderAcceptance
import ru.jallato.master.models.Photo
import ru.jallato.master.ui.order.AcceptanceActivity
import ru.jallato.master.ui.order.OrderDetailActivity
import ru.jallato.master.ui.order.StagePhotosAdapter
import ru.jallato.master.utils.PrefsManager
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * ClientOrderActivity — заказы клиента по номеру телефона (extra "extra_phone").
 * Несколько заказов — сначала список, один — открывается сразу.
 */
class ClientOrderActivity : AppCompatActivity() {

    private lateinit var binding: ActivityClientOrderBinding
    private lateinit var prefsManager: PrefsManager
    /**
     * Becomes an empty string when the intent has no "extra_phone"; it is sent to the server
     * unchanged either way.
     */
    private lateinit var phone: String
    /**
     * Last list the server returned, kept so showList can redraw without a request and showOrder
     * can tell whether there is a list to go back to.
     */
    private var orders: List<ClientOrder> = emptyList()
    /**
     * Id of the order on screen, or null while the list is showing; loadOrders uses it to reopen
     * the same order after a refresh.
     */
    private var openedOrderId: Int? = null

    // Назад из открытого заказа — к списку (когда заказов несколько)
    private val backToList = object : OnBackPressedCallback(false) {
        // The callback starts disabled, so Back normally leaves the activity; showOrder enables it
        // only when more than one order exists.
        override fun handleOnBackPressed() = showList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityClientOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        prefsManager = PrefsManager(this)
        phone = intent.getStringExtra("extra_phone").orEmpty()

        binding.rvStagePhotos.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvAllPhotos.layoutManager = GridLayoutManager(this, 3)
        binding.photoOverlay.setOnClickListener { binding.photoOverlay.visibility = View.GONE }
        // Registered with this activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, backToList)

        loadOrders()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // Refresh keeps the opened order on screen, because loadOrders looks it up again by
        // openedOrderId.
        R.id.action_refresh -> { loadOrders(); true }
        R.id.action_logout -> {
            // Only the stored client phone is cleared; finish removes this screen, so Back from
            // the sign-in screen does not return here.
            prefsManager.clearClientPhone()
            startActivity(Intent(this, ClientAuthActivity::class.java))
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    private fun loadOrders() {
        binding.progressBarOrder.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                // The request carries no token; the server is asked only by phone number.
                val response = ApiClient.apiService.getClientOrders(phone)
                val body = response.body()
                // Both an HTTP 2xx and a body success flag of true are needed; otherwise a toast
                // shows and the orders and current screen stay as they were.
                if (response.isSuccessful && body?.success == true) {
                    orders = body.orders.orEmpty()
                    // После обновления остаёмся на открытом заказе
                    val order = orders.find { it.id == openedOrderId } ?: orders.singleOrNull()
                    if (order != null) showOrder(order) else showList()
                } else {
                    Toast.makeText(this@ClientOrderActivity, body?.message ?: "Ошибка сервера: ${response.code()}", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Any exception, including a failed body parse, ends in the same network toast and
                // leaves the screen unchanged.
                Toast.makeText(this@ClientOrderActivity, getString(R.string.network_error), Toast.LENGTH_SHORT).show()
            } finally {
                // Runs on every path, so the spinner never stays visible after a request.
                binding.progressBarOrder.visibility = View.GONE
            }
        }
    }

    private fun showList() {
        openedOrderId = null
        backToList.isEnabled = false
        title = "Мои заказы"
        binding.scrollContent.visibility = View.GONE
        binding.scrollOrdersList.visibility = View.VISIBLE
        // Rows are removed first because showList runs after every reload and every Back press;
        // otherwise rows would be duplicated.
        binding.ordersListContainer.removeAllViews()
        orders.forEach { order ->
            val row = addRow(binding.ordersListContainer, "Заказ №${order.id}\n${order.carModel.orEmpty()} ${order.carNumber.orEmpty()}", OrderDetailActivity.getStatusText(order.status))
            row.root.setOnClickListener { showOrder(order) }
        }
    }

    private fun showOrder(order: ClientOrder) {
        openedOrderId = order.id
        // Back leads to the list only when there is a list to return to; with a single order, Back
        // leaves the screen.
        backToList.isEnabled = orders.size > 1
        title = "Заказ №${order.id}"
        binding.scrollOrdersList.visibility = View.GONE
        binding.scrollContent.visibility = View.VISIBLE

        binding.tvStatus.text = OrderDetailActivity.getStatusText(order.status)
        binding.tvStatus.setBackgroundResource(OrderDetailActivity.getStatusBackground(order.status))
        binding.tvCarInfo.text = order.carModel
        binding.tvCarNumber.text = order.carNumber
        binding.progressBar.progress = order.progress
        binding.tvProgress.text = "Выполнено ${order.progress}%"
        binding.tvStagesCounterHeader.text = "Этапы работ: ${order.completedStages} из ${order.totalStages}"
        binding.tvStagesCounter.text = "Выполнено этапов: ${order.completedStages} из ${order.totalStages}"
        // The current stage card is hidden when the name is null or empty, though the text is
        // still assigned.
        binding.cardCurrentStage.visibility = if (order.currentStage.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.tvCurrentStageName.text = order.currentStage
        showSchedule(order)

        fillRow(binding.rowService, "Услуга", order.serviceName)
        fillRow(binding.rowCenter, "Сервисный центр", order.centerName)
        fillRow(binding.rowMaster, "Мастер", order.masterName)
        // A post number of zero or less becomes null, which makes fillRow hide the row.
        fillRow(binding.rowPost, "Пост", order.postNumber.takeIf { it > 0 }?.toString())
        fillRow(binding.rowStartDate, "Начало работ", formatDate(order.startDate))
        fillRow(binding.rowEndDate, "Плановое окончание", formatDate(order.estimatedEndDate))
        fillRow(binding.rowCreatedAt, "Заказ создан", formatDate(order.createdAt))
        // A total price of zero or less hides the price row in the same way.
        fillRow(binding.rowPrice, "Стоимость", order.totalPrice.takeIf { it > 0 }?.let { formatPrice(it) })

        // Доп. работы и итог — только когда они есть
        val works = order.additionalWorks.orEmpty()
        // Cleared before refilling, since showOrder runs again on every reload and list tap.
        binding.additionalWorksContainer.removeAllViews()
        works.forEach { addRow(binding.additionalWorksContainer, "+ ${it.name}", formatPrice(it.price)) }
        // The dividers and the grand-total row appear only when there is at least one additional
        // work; the grand-total text is set either way.
        val totalVisibility = if (works.isEmpty()) View.GONE else View.VISIBLE
        binding.priceDivider.visibility = totalVisibility
        binding.grandTotalDivider.visibility = totalVisibility
        binding.rowGrandTotal.visibility = totalVisibility
        binding.tvGrandTotal.text = formatPrice(order.grandTotal)

        showStages(order.stages.orEmpty())

        // Photos of all stages are merged in stage order into one grid; its title shows the count
        // and is hidden when there are none.
        val allPhotos = order.stages.orEmpty().flatMap { it.photos.orEmpty() }
        binding.tvPhotosTitle.text = "Фото (${allPhotos.size})"
        binding.tvPhotosTitle.visibility = if (allPhotos.isEmpty()) View.GONE else View.VISIBLE
        binding.rvAllPhotos.adapter = PhotosAdapter(allPhotos)

        showAcceptance(order)
    }

    /** Карточка графика: опережение/отставание; скрыта, когда сказать нечего. */
    private fun showSchedule(order: ClientOrder) {
        // Each part is kept only when it is above zero. Example: daysAhead 2 and hoursAhead 5.0
        // give "2 дн. 5 ч.", while 1.5 hours stays "1.5 ч.". When both parts are dropped, the span
        // is empty.
        val span = listOfNotNull(
            order.daysAhead.takeIf { it > 0 }?.let { "$it дн." },
            order.hoursAhead.takeIf { it > 0 }?.let { "${it.toString().removeSuffix(".0")} ч." }
        ).joinToString(" ")
        // A null or unknown scheduleStatus yields a null title, which hides the whole card below.
        val (icon, title) = when (order.scheduleStatus) {
            "ahead" -> "🚀" to "Опережаем график"
            "behind" -> "⏳" to "Отстаём от графика"
            "on_time" -> "✅" to "Идём по графику"
            else -> null to null
        }
        binding.cardScheduleAhead.visibility = if (title == null) View.GONE else View.VISIBLE
        binding.tvScheduleIcon.text = icon
        binding.tvScheduleTitle.text = title
        // With the example span the detail reads "на 2 дн. 5 ч."; an empty span hides the detail
        // line while the title may still show.
        binding.tvScheduleDetail.text = if (span.isEmpty()) "" else "на $span"
        binding.tvScheduleDetail.visibility = if (span.isEmpty()) View.GONE else View.VISIBLE
    }

    /** Трек этапов: выполнен ✓, в работе ●, ожидает ○; тап — подробности этапа. */
    private fun showStages(stages: List<ClientStage>) {
        binding.stagesTrack.removeAllViews()
        // The stage detail card is hidden on each redraw because it may still show a stage from
        // the previous order.
        binding.cardStageDetail.visibility = View.GONE
        // 8 dp converted to pixels, used as padding and as the gap between stage chips.
        val pad = (8 * resources.displayMetrics.density).toInt()
        stages.forEach { stage ->
            val mark = when {
                // Completed is checked before started, so a stage flagged as both shows as
                // completed.
                stage.completed -> "✓"
                stage.started -> "●"
                else -> "○"
            }
            binding.stagesTrack.addView(TextView(this).apply {
                text = "$mark ${stage.name}" + if (stage.isAdditional) " (доп.)" else ""
                setPadding(pad, pad, pad, pad)
                setBackgroundColor(getColor(when {
                    stage.completed -> R.color.stage_completed
                    stage.started -> R.color.stage_in_progress
                    else -> R.color.stage_pending
                }))
                setOnClickListener { showStageDetail(stage) }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { marginEnd = pad })
        }
    }

    private fun showStageDetail(stage: ClientStage) {
        binding.cardStageDetail.visibility = View.VISIBLE
        binding.tvStageName.text = stage.name
        binding.tvStageStatus.text = when {
            // A missing or unparsable date still yields the label: null becomes an empty string,
            // and an unparsable string is shown as is.
            stage.completed -> "Выполнен ${formatDate(stage.completedAt).orEmpty()}"
            stage.started -> "В работе с ${formatDate(stage.startedAt).orEmpty()}"
            else -> "Ожидает"
        }
        binding.tvStageDescription.text = stage.description
        binding.tvStageDescription.visibility = if (stage.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.tvStageAdditionalBadge.visibility = if (stage.isAdditional) View.VISIBLE else View.GONE
        // Stage photos go into the horizontal strip, while showOrder fills the grid with all
        // photos.
        binding.rvStagePhotos.adapter = PhotosAdapter(stage.photos.orEmpty())
    }

    /** Приёмка автомобиля: повреждения, комплектность, подтверждение клиентом. */
    private fun showAcceptance(order: ClientOrder) {
        val container = binding.acceptanceContainer
        container.removeAllViews()
        // With no acceptance data the container is left empty and no confirm button is added.
        val acceptance: OrderAcceptance = order.acceptance ?: return
        container.addView(TextView(this).apply {
            text = "Приёмка автомобиля"
            textSize = 16f
            setTypeface(typeface, Typeface.BOLD)
        })
        addRow(container, "Зоны повреждений", acceptance.damageZones.orEmpty().joinToString(", "))
        addRow(container, "Повреждения", acceptance.damageList.orEmpty().joinToString("\n"))
        // Отметки "item_N" — пункты списка комплектности, остальные ключи — текстовые поля
        val completeness = acceptance.completeness.orEmpty()
        // Only keys whose value is exactly true count, and "item_" is stripped to get an index
        // into AcceptanceActivity.completenessItems. Example: {"item_2": true, "item_7": false}
        // lists only item 2. A key with no numeric suffix maps to -1, and an index past the list
        // end is dropped by getOrNull.
        addRow(container, "Комплектность", completeness.filter { it.value == true }.keys
            .mapNotNull { AcceptanceActivity.completenessItems.getOrNull(it.removePrefix("item_").toIntOrNull() ?: -1) }
            .joinToString("\n"))
        // The free-text fields are shown through toString; a missing key gives null and the row
        // hides.
        addRow(container, "Ценные вещи", completeness["valuables"]?.toString())
        addRow(container, "Дополнительное оборудование", completeness["equipment"]?.toString())
        addRow(container, "Запчасти и материалы клиента", completeness["client_parts"]?.toString())
        addRow(container, "Заполнена", formatDate(acceptance.filledAt))
        addRow(container, "Подтверждена вами", formatDate(acceptance.clientConfirmedAt))
        // The button exists only while the client has not confirmed; after a successful confirm,
        // the reload redraws the block without it.
        if (acceptance.clientConfirmedAt.isNullOrEmpty()) {
            container.addView(MaterialButton(this).apply {
                text = "Подтвердить приёмку"
                setOnClickListener { confirmAcceptance(order.id) }
            })
        }
    }

    private fun confirmAcceptance(orderId: Int) {
        binding.progressBarOrder.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                val response = ApiClient.apiService.confirmAcceptance(phone = phone, orderId = orderId)
                // Unlike loadOrders, the HTTP status is not checked; only the body's success flag
                // decides whether to reload.
                if (response.body()?.success == true) {
                    loadOrders()
                } else {
                    Toast.makeText(this@ClientOrderActivity, response.body()?.message ?: "Ошибка сервера: ${response.code()}", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@ClientOrderActivity, getString(R.string.network_error), Toast.LENGTH_SHORT).show()
            } finally {
                binding.progressBarOrder.visibility = View.GONE
            }
        }
    }

    private fun showPhoto(url: String) {
        binding.photoOverlay.visibility = View.VISIBLE
        // The overlay stays up until it is tapped, because the click listener set in onCreate
        // hides it.
        Glide.with(binding.photoOverlayImage).load(url).into(binding.photoOverlayImage)
    }

    /** Строка "подпись — значение"; без значения строка скрыта. */
    private fun fillRow(row: ItemClientInfoRowBinding, label: String, value: String?) {
        row.tvLabel.text = label
        row.tvValue.text = value
        // An empty string also hides the row, so joined empty lists and blank values never show a
        // bare label.
        row.root.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Inflated with attachToParent true, so the row is already in the container; the binding is
     * returned so callers can add a click listener.
     */
    private fun addRow(container: ViewGroup, label: String, value: String?): ItemClientInfoRowBinding =
        ItemClientInfoRowBinding.inflate(layoutInflater, container, true).also { fillRow(it, label, value) }

    private fun formatDate(date: String?): String? = date?.let {
        // Сервер: yyyy-MM-dd HH:mm:ss; если не разобрать — показываем как есть
        try {
            // Parses the server format yyyy-MM-dd HH:mm:ss and re-formats it as dd.MM.yyyy HH:mm;
            // if parsing throws, the catch returns the input string unchanged.
            SimpleDateFormat("dd.MM.yyyy HH:mm", Locale("ru")).format(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(it)!!)
        } catch (e: Exception) {
            it
        }
    }

    /**
     * Rounds to whole units with grouping by the default locale; example: 12500.4 gives "12,500 ₽"
     * under an English locale.
     */
    private fun formatPrice(price: Double) = "${String.format("%,.0f", price)} ₽"

    /** Миниатюры фото; тап — фото крупно. URL строится как в StagePhotosAdapter. */
    private inner class PhotosAdapter(private val photos: List<ClientPhoto>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Thumbnails are 96 dp squares; the margins are 4 raw pixels, not dp.
            val size = (96 * resources.displayMetrics.density).toInt()
            val image = ImageView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(size, size).apply { setMargins(4, 4, 4, 4) }
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val photo = photos[position]
            // Path and upload time are wrapped in a Photo so the URL comes from
            // StagePhotosAdapter.photoUrl; the other fields passed are not taken from the client
            // photo.
            val url = StagePhotosAdapter.photoUrl(Photo(0, 0, null, photo.path, "", photo.uploadedAt.orEmpty()))
            val image = holder.itemView as ImageView
            image.contentDescription = photo.stageName
            Glide.with(image).load(url).centerCrop().into(image)
            // The enlarged view loads the same URL as the thumbnail.
            image.setOnClickListener { showPhoto(url) }
        }

        override fun getItemCount() = photos.size
    }
}
