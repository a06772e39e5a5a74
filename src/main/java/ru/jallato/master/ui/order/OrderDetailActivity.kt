/*
 * Shows one order loaded from the server by the id passed in the launching intent, and lets the
 * user act on it: start and complete its work stages, add stage photos, fill acceptance forms and,
 * for admin or operator roles, confirm, decline, take into work, edit and add or remove stages.
 * Every server action runs in lifecycleScope, reads the bearer token from PrefsManager and shows
 * its result as a Toast. A successful write then calls loadOrderDetails, which fetches the order
 * again and redraws all sections. Child screens are opened through activity-result launchers, and
 * a successful result from any of them also triggers loadOrderDetails. Which sections and buttons
 * are shown depends on two things only: the order's status string and whether the stored role is
 * staff.
 */
package ru.jallato.master.ui.order

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import ru.jallato.master.R
import ru.jallato.master.api.ApiClient
import ru.jallato.master.models.Master
import ru.jallato.master.models.Order
import ru.jallato.master.models.PostInfo
import ru.jallato.master.models.WorkStage
import ru.jallato.master.ui.admin.CreateOrderActivity
import ru.jallato.master.utils.PrefsManager
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * State lives in the lateinit view fields, which are bound once in initViews, and in the fields
 * below, which change at runtime: the order id, the last loaded order and the pending gallery
 * stage.
 */
class OrderDetailActivity : AppCompatActivity() {

    private lateinit var progressBar: View
    private lateinit var contentLayout: View
    private lateinit var orderNumberText: TextView
    private lateinit var statusText: TextView
    private lateinit var clientNameText: TextView
    private lateinit var clientPhoneText: TextView
    private lateinit var carInfoText: TextView
    private lateinit var orderDescriptionText: TextView
    private lateinit var btnEditOrder: MaterialButton
    private lateinit var dateText: TextView
    private lateinit var stagesRecyclerView: RecyclerView
    private lateinit var stagesAdapter: StagesAdapter
    /**
     * Read once in onCreate from EXTRA_ORDER_ID. The value 0 means the extra was absent, and the
     * activity finishes before any request is made.
     */
    private var orderId: Int = 0
    private lateinit var prefsManager: PrefsManager
    /**
     * Replaced on each successful loadOrderDetails. executeStartWork reads it to reopen the
     * take-into-work dialog when the chosen post turns out to be busy.
     */
    private var currentOrder: Order? = null

    // Current stage section views
    private lateinit var currentStageCard: View
    private lateinit var currentStageName: TextView
    private lateinit var currentStageTime: TextView
    private lateinit var currentStagePhotoStatus: TextView
    private lateinit var currentStagePhotoBtn: View
    private lateinit var currentStageAcceptanceBtn: View
    private lateinit var currentStageCompleteBtn: View
    private lateinit var nextStageCard: View
    private lateinit var nextStageName: TextView
    private lateinit var nextStageStartBtn: View
    private lateinit var stagesContainer: View

    // Admin/operator action views
    private lateinit var adminActionsLayout: View
    /**
     * Holds the confirm and decline buttons. setupAdminActions shows it only while the order
     * status is "new".
     */
    private lateinit var newOrderActions: View
    private lateinit var btnConfirmOrder: MaterialButton
    private lateinit var btnDeclineOrder: MaterialButton
    private lateinit var btnStartWork: MaterialButton
    private lateinit var btnAddStage: MaterialButton
    private lateinit var btnAddStageInWork: MaterialButton
    private lateinit var btnAddAdditional: MaterialButton
    private lateinit var btnAddAdditionalInWork: MaterialButton
    /**
     * For staff, loadOrderDetails makes exactly one of these two button groups visible, depending
     * on whether the status is "in_progress". For other roles it hides both.
     */
    private lateinit var addStageButtonsInWork: View
    private lateinit var addStageButtonsNotInWork: View

    /**
     * Set by showPhotoDialog to the order-stage id (WorkStage.id) of the stage the user is adding
     * photos to.
     */
    private var currentStageId: Int = 0
    /**
     * Carries the stage across the asynchronous photo picker. openGalleryMultiForStage sets it
     * just before launching, and the picker callback reads it and clears it.
     */
    private var galleryStageForPicker: WorkStage? = null

    /** Несколько фото из галереи → серия фото этапа с выбранными снимками. */
    private val pickMultipleGalleryLauncher =
        registerForActivityResult(
            ActivityResultContracts.PickMultipleVisualMedia(StageBatchPhotoActivity.MAX_BATCH_PHOTOS),
        ) { uris ->
            val stage = galleryStageForPicker
            // The field is cleared before any check, so a later pick that is cancelled cannot
            // reuse a stage from an earlier pick.
            galleryStageForPicker = null
            // The picker returns an empty list when the user backs out, so there is nothing to
            // send to the batch screen.
            if (stage == null || uris.isEmpty()) return@registerForActivityResult
            // This launcher is declared below this property, but it is only touched inside the
            // callback, and all property initializers have run by then. The picked URIs go to
            // StageBatchPhotoActivity as seed images, together with the order, stage id and stage
            // name.
            batchStagePhotoLauncher.launch(
                Intent(this, StageBatchPhotoActivity::class.java).apply {
                    putExtra(StageBatchPhotoActivity.EXTRA_ORDER_ID, orderId)
                    putExtra(StageBatchPhotoActivity.EXTRA_STAGE_ID, stage.id)
                    putExtra(StageBatchPhotoActivity.EXTRA_STAGE_NAME, stage.stageName)
                    putParcelableArrayListExtra(
                        StageBatchPhotoActivity.EXTRA_SEED_URIS,
                        ArrayList(uris),
                    )
                },
            )
        }

    /** Серия фото этапа — подхватываем результат, чтобы обновить список этапов. */
    private val batchStagePhotoLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // Only RESULT_OK reloads. A cancelled batch screen leaves the displayed stages as
                // they are.
                loadOrderDetails()
            }
        }

    /** Экран управления фото этапа. */
    private val manageStagePhotosLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // The photo manager can add or remove photos, which changes the stage's photo
                // flags. Reloading refreshes those flags and the complete-button state.
                loadOrderDetails()
            }
        }

    companion object {
        /**
         * Intent extra key that callers must fill with a non-zero order id, otherwise onCreate
         * shows an error and finishes.
         */
        const val EXTRA_ORDER_ID = "order_id"

        /**
         * Maps a server status to its Russian label. The match ignores case, and an unknown status
         * comes back unchanged, so for example "ON_HOLD" is shown as "ON_HOLD".
         */
        fun getStatusText(status: String): String {
            return when (status.lowercase()) {
                "new" -> "Новая заявка"
                "confirmed" -> "Подтверждён"
                "in_progress" -> "В работе"
                "completed" -> "Завершён"
                "cancelled" -> "Отменён"
                else -> status
            }
        }

        /**
         * Matches status without regard to case, like getStatusText. Any status that is not listed
         * falls back to the "new" background.
         */
        fun getStatusBackground(status: String) = when (status.lowercase()) {
            "new" -> R.drawable.bg_status_new
            "confirmed" -> R.drawable.bg_status_confirmed
            "in_progress" -> R.drawable.bg_status_in_progress
            "completed" -> R.drawable.bg_status_completed
            "cancelled" -> R.drawable.bg_status_cancelled
            else -> R.drawable.bg_status_new
        }
    }

    /**
     * Reloads only on AcceptanceActivity's own result code, not on RESULT_OK, so the acceptance
     * screen must return that exact code for the stage list to refresh.
     */
    private val acceptanceLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == AcceptanceActivity.RESULT_ACCEPTANCE_SAVED) {
                loadOrderDetails()
            }
        }

    /**
     * CreateOrderActivity is opened in edit mode with this order's id. RESULT_OK means the order
     * was saved and needs to be fetched again.
     */
    private val editOrderLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                loadOrderDetails()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)

        prefsManager = PrefsManager(this)
        // getIntExtra returns the default 0 when the extra is missing, and the check below treats
        // 0 as "no order".
        orderId = intent.getIntExtra(EXTRA_ORDER_ID, 0)

        // The return stops onCreate here, so no views are bound and no request is sent for an
        // invalid id.
        if (orderId == 0) {
            Toast.makeText(this, "Ошибка: ID заказа не найден", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Order matters: views must be bound before setupRecyclerView uses stagesRecyclerView, and
        // the adapter must exist before loadOrderDetails submits stages to it.
        setupToolbar()
        initViews()
        setupRecyclerView()
        loadOrderDetails()
    }

    private fun setupToolbar() {
        // The safe call does nothing when the theme provides no action bar. In that case the up
        // arrow and title are simply not set.
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = "Детали заказа"
        }
    }

    private fun initViews() {
        // Any failed cast or lookup while binding views is shown as a Toast and closes the
        // activity.
        try {
            orderNumberText = findViewById(R.id.orderNumberText)
            statusText = findViewById(R.id.statusText)
            clientNameText = findViewById(R.id.clientNameText)
            clientPhoneText = findViewById(R.id.clientPhoneText)
            carInfoText = findViewById(R.id.carInfoText)
            orderDescriptionText = findViewById(R.id.orderDescriptionText)
            btnEditOrder = findViewById(R.id.btnEditOrder)
            dateText = findViewById(R.id.dateText)
            stagesRecyclerView = findViewById(R.id.stagesRecyclerView)
            progressBar = findViewById(R.id.progressBar)
            contentLayout = findViewById(R.id.contentLayout)

            // Stage views
            currentStageCard = findViewById(R.id.currentStageCard)
            currentStageName = findViewById(R.id.currentStageName)
            currentStageTime = findViewById(R.id.currentStageTime)
            currentStagePhotoStatus = findViewById(R.id.currentStagePhotoStatus)
            currentStagePhotoBtn = findViewById(R.id.currentStagePhotoBtn)
            currentStageAcceptanceBtn = findViewById(R.id.currentStageAcceptanceBtn)
            currentStageCompleteBtn = findViewById(R.id.currentStageCompleteBtn)
            nextStageCard = findViewById(R.id.nextStageCard)
            nextStageName = findViewById(R.id.nextStageName)
            nextStageStartBtn = findViewById(R.id.nextStageStartBtn)
            stagesContainer = findViewById(R.id.stagesContainer)

            adminActionsLayout = findViewById(R.id.adminActionsLayout)
            newOrderActions = findViewById(R.id.newOrderActions)
            btnConfirmOrder = findViewById(R.id.btnConfirmOrder)
            btnDeclineOrder = findViewById(R.id.btnDeclineOrder)
            btnStartWork = findViewById(R.id.btnStartWork)
            btnAddStage = findViewById(R.id.btnAddStage)
            btnAddStageInWork = findViewById(R.id.btnAddStageInWork)
            btnAddAdditional = findViewById(R.id.btnAddAdditional)
            btnAddAdditionalInWork = findViewById(R.id.btnAddAdditionalInWork)
            addStageButtonsInWork = findViewById(R.id.addStageButtonsInWork)
            addStageButtonsNotInWork = findViewById(R.id.addStageButtonsNotInWork)

            // The listener is attached once here, but loadOrderDetails controls whether the button
            // is visible.
            btnEditOrder.setOnClickListener {
                val intent = Intent(this, CreateOrderActivity::class.java)
                intent.putExtra(CreateOrderActivity.EXTRA_ORDER_ID, orderId)
                editOrderLauncher.launch(intent)
            }
        } catch (e: Exception) {
            Toast.makeText(this, "Ошибка инициализации: ${e.message}", Toast.LENGTH_LONG).show()
            finish()
        }
    }

    private fun setupRecyclerView() {
        // Each adapter callback is routed to the same flow that the current-stage card uses, so
        // starting, completing and adding photos behave the same from the list and from the card.
        stagesAdapter = StagesAdapter(
            onStartStage = { stage -> startStage(stage) },
            onCompleteStage = { stage -> completeStage(stage) },
            onAddPhoto = { stage -> showPhotoDialog(stage) },
            onManagePhotos = { stage -> openManagePhotos(stage) },
            onRemoveStage = { stage -> confirmRemoveStage(stage) },
            onOpenAcceptance = { stage ->
                val intent = Intent(this, AcceptanceActivity::class.java)
                intent.putExtra(AcceptanceActivity.EXTRA_ORDER_ID, orderId)
                intent.putExtra(AcceptanceActivity.EXTRA_ORDER_STAGE_ID, stage.id)
                acceptanceLauncher.launch(intent)
            },
            canRemoveStages = isStaffRole()
        )
        // A vertical list. Its items come from submitList in loadOrderDetails.
        stagesRecyclerView.layoutManager = LinearLayoutManager(this)
        stagesRecyclerView.adapter = stagesAdapter
    }

    /**
     * Single refresh path for the whole screen. It shows the spinner, fetches the order with its
     * stages, then redraws the header, the stage sections, the admin actions and the add-stage
     * buttons. Every successful write in this class ends by calling it. It is internal, so other
     * code in the module can trigger a refresh.
     */
    internal fun loadOrderDetails() {
        showLoading(true)

        // The coroutine is tied to the activity lifecycle, so a request still running when the
        // activity is destroyed is cancelled and does not touch the views afterwards.
        lifecycleScope.launch {
            try {
                val token = prefsManager.getToken()
                android.util.Log.d("OrderDetail", "Loading order $orderId")

                val response =
                    ApiClient.apiService.getOrderById(orderId, "Bearer $token")

                android.util.Log.d("OrderDetail", "Response code: ${response.code()}")
                android.util.Log.d("OrderDetail", "Response body: ${response.body()}")

                if (response.isSuccessful) {
                    val orderResponse = response.body()

                    android.util.Log.d("OrderDetail", "Full response: $orderResponse")

                    // A successful HTTP response with a null body or a null order is reported as
                    // "order not found" rather than drawn.
                    if (orderResponse != null && orderResponse.order != null) {
                        val order = orderResponse.order
                        // A null stage list is treated as no stages, so the adapter and the
                        // current-stage card get an empty list instead of null.
                        val stages = orderResponse.stages ?: emptyList()
                        currentOrder = order
                        displayOrderDetails(order)
                        val isStaff = isStaffRole()
                        // The role is read again on every load, so a role change stored in prefs
                        // takes effect at the next refresh without rebuilding the adapter.
                        stagesAdapter.setCanRemoveStages(isStaff)
                        // Editing is offered only to staff and only while the status is neither
                        // "completed" nor "cancelled".
                        val isClosed = order.status in listOf("completed", "cancelled")
                        btnEditOrder.visibility = if (isStaff && !isClosed) View.VISIBLE else View.GONE
                        val status = order.status
                        // These comparisons are exact and case-sensitive, while the companion
                        // helpers lowercase the status first. Stages are shown only in the
                        // "in_progress" state; otherwise the list and both stage cards are hidden.
                        if (status == "in_progress") {
                            stagesContainer.visibility = View.VISIBLE
                            stagesAdapter.submitList(stages)
                            displayCurrentStage(stages)
                        } else {
                            stagesContainer.visibility = View.GONE
                            currentStageCard.visibility = View.GONE
                            nextStageCard.visibility = View.GONE
                        }
                        // Confirm, decline and take-into-work buttons are decided separately from
                        // the stage buttons below.
                        setupAdminActions(order, isStaff)
                        // For staff the add-stage and add-additional-work buttons appear in both
                        // layouts. The in-work group is used while the order is "in_progress", the
                        // other group otherwise.
                        if (isStaff) {
                            if (status == "in_progress") {
                                addStageButtonsInWork.visibility = View.VISIBLE
                                addStageButtonsNotInWork.visibility = View.GONE
                                // setOnClickListener replaces the previous listener, so repeated
                                // reloads do not stack handlers.
                                btnAddStageInWork.setOnClickListener { showAddStageDialog("main") }
                                btnAddAdditionalInWork.setOnClickListener { showAddStageDialog("additional") }
                            } else {
                                addStageButtonsNotInWork.visibility = View.VISIBLE
                                addStageButtonsInWork.visibility = View.GONE
                                btnAddStage.setOnClickListener { showAddStageDialog("main") }
                                btnAddAdditional.setOnClickListener { showAddStageDialog("additional") }
                            }
                        } else {
                            addStageButtonsInWork.visibility = View.GONE
                            addStageButtonsNotInWork.visibility = View.GONE
                        }

                    } else {
                        showError("Заказ не найден")
                    }
                } else {
                    // The error body can be read only once. It is consumed here for the log, and
                    // the user sees only the HTTP code.
                    val errorBody = response.errorBody()?.string()
                    android.util.Log.e("OrderDetail", "Error: $errorBody")
                    showError("Ошибка загрузки: ${response.code()}")
                }
            } catch (e: Exception) {
                android.util.Log.e("OrderDetail", "Exception: ${e.message}", e)
                showError("Ошибка подключения: ${e.localizedMessage}")
            } finally {
                // Runs on success, on error and on exception alike, so the content is always shown
                // again after a load.
                showLoading(false)
            }
        }
    }

    /**
     * Show current stage (in_progress) card, or next actionable stage card.
     */
    private fun displayCurrentStage(stages: List<WorkStage>) {
        // The server sends timestamps as "yyyy-MM-dd HH:mm:ss", parsed with the US locale. They
        // are redisplayed as "dd.MM.yyyy HH:mm" with the Russian locale.
        val dateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale("ru"))
        val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

        // Find active stage (started but not completed)
        val activeStage = stages.firstOrNull { it.started && !it.completed }
        // Find next stage that can start
        val nextStage = stages.firstOrNull { it.canStart && !it.started && !it.completed }

        // An active stage takes precedence. If both an active stage and a startable stage exist,
        // only the current-stage card is shown.
        if (activeStage != null) {
            currentStageCard.visibility = View.VISIBLE
            nextStageCard.visibility = View.GONE

            // Stage name
            currentStageName.text = activeStage.stageName

            // Start time
            activeStage.startedAt?.let {
                // A malformed start time clears the time line instead of breaking the card.
                try {
                    val date = inputFormat.parse(it)
                    currentStageTime.text = "Начато: ${date?.let { d -> dateFormat.format(d) }}"
                } catch (_: Exception) {
                    currentStageTime.text = ""
                }
            }

            // Photo status
            if (activeStage.isAfter) {
                // isAfter is the photo flag that allows completion. When it is false, the warning
                // text is shown and the complete button is disabled just below.
                currentStagePhotoStatus.text = "✓ Фото добавлено"
                currentStagePhotoStatus.setTextColor(ContextCompat.getColor(this, R.color.success))
            } else {
                currentStagePhotoStatus.text = "⚠ Требуется фото"
                currentStagePhotoStatus.setTextColor(ContextCompat.getColor(this, R.color.warning))
            }

            // Complete button enabled state
            currentStageCompleteBtn.isEnabled = activeStage.isAfter

            // Acceptance button: show when acceptance stage & not filled
            val showAcceptance = activeStage.isAcceptance && !activeStage.acceptanceFilled
            // The acceptance shortcut appears only for an acceptance stage whose form has not been
            // filled yet. After the form is saved, the acceptance launcher reloads and the flag
            // hides it.
            currentStageAcceptanceBtn.visibility = if (showAcceptance) View.VISIBLE else View.GONE
            if (showAcceptance) {
                // Opens the acceptance form for this stage through acceptanceLauncher, which
                // reloads the order when the form reports it was saved.
                currentStageAcceptanceBtn.setOnClickListener {
                    val intent = Intent(this, AcceptanceActivity::class.java)
                    intent.putExtra(AcceptanceActivity.EXTRA_ORDER_ID, orderId)
                    intent.putExtra(AcceptanceActivity.EXTRA_ORDER_STAGE_ID, activeStage.id)
                    acceptanceLauncher.launch(intent)
                }
            }

            // Photo button
            currentStagePhotoBtn.setOnClickListener {
                // Each reload rebinds the listeners, so they always act on the stage object from
                // the latest load.
                showPhotoDialog(activeStage)
            }

            // Complete button
            currentStageCompleteBtn.setOnClickListener {
                completeStage(activeStage)
            }

        } else if (nextStage != null) {
            // With no active stage, the first stage that canStart and is neither started nor
            // completed is offered for starting.
            currentStageCard.visibility = View.GONE
            nextStageCard.visibility = View.VISIBLE
            nextStageName.text = nextStage.stageName
            nextStageStartBtn.setOnClickListener {
                startStage(nextStage)
            }
        } else {
            // All stages completed or no stages
            currentStageCard.visibility = View.GONE
            nextStageCard.visibility = View.GONE
        }
    }

    private fun displayOrderDetails(order: Order) {
        // Fills the header fields from the order. The status chip gets its label and background
        // from the companion helpers.
        orderNumberText.text = "Заказ №${order.id}"
        statusText.text = getStatusText(order.status)
        // Динамический цвет статуса
        statusText.setBackgroundResource(getStatusBackground(order.status))
        clientNameText.text = order.clientName
        clientPhoneText.text = order.clientPhone

        // Optional parts are appended only when present. For example, brand "X", model "Y", an
        // empty year, an empty VIN and number "N" give "X Y" on the first line and "Гос. номер: N"
        // on the second.
        val carInfo = buildString {
            append("${order.carBrand}")
            if (order.carModel.isNotEmpty()) {
                append(" ${order.carModel}")
            }
            if (order.carYear.isNotEmpty()) {
                append(" (${order.carYear})")
            }
            if (order.carVin.isNotEmpty()) {
                append("\nVIN: ${order.carVin}")
            }
            // carNumber is the only nullable car field checked here, so it uses isNullOrEmpty
            // where the others use isNotEmpty.
            if (!order.carNumber.isNullOrEmpty()) {
                append("\nГос. номер: ${order.carNumber}")
            }
        }
        carInfoText.text = carInfo

        // A description made only of whitespace trims to empty, and the field is hidden instead of
        // showing a blank line.
        val desc = order.description.trim()
        if (desc.isNotEmpty()) {
            orderDescriptionText.visibility = View.VISIBLE
            orderDescriptionText.text = desc
        } else {
            orderDescriptionText.visibility = View.GONE
        }

        // Reformats the creation time into a long Russian form with the month name.
        try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            val outputFormat = SimpleDateFormat("dd MMMM yyyy, HH:mm", Locale("ru"))
            // If parsing returns null or throws, the raw server string is shown instead.
            val date = inputFormat.parse(order.createdAt)
            dateText.text = date?.let { outputFormat.format(it) } ?: order.createdAt
        } catch (e: Exception) {
            dateText.text = order.createdAt
        }
    }

    // Запуск этапа
    private fun startStage(stage: WorkStage) {
        // Start always asks for confirmation. The server check happens only in performStartStage.
        android.util.Log.d("OrderDetail", "=== НАЧАЛО ЭТАПА ===")
        android.util.Log.d("OrderDetail", "Stage ID: ${stage.id}")
        android.util.Log.d("OrderDetail", "Stage name: ${stage.stageName}")
        android.util.Log.d("OrderDetail", "canStart: ${stage.canStart}")

        // Cancelling the dialog sends no request and changes nothing.
        AlertDialog.Builder(this)
            .setTitle("Начать этап")
            .setMessage("Начать выполнение этапа \"${stage.stageName}\"?")
            .setPositiveButton("Начать") { _, _ ->
                android.util.Log.d("OrderDetail", "Пользователь подтвердил начало этапа")
                // stage.id is the order-stage row id, not the catalogue stageId, and the start
                // endpoint takes that row id.
                performStartStage(stage.id)
            }
            .setNegativeButton("Отмена", null)
            .show()
    }

    /**
     * Sends the start request. On success it either opens the acceptance form, if the server asks
     * for one, or reloads the order.
     */
    private fun performStartStage(stageId: Int) {
        android.util.Log.d("OrderDetail", "performStartStage: stageId=$stageId")

        showLoading(true)

        // Success needs both an HTTP 2xx status and success == true in the body. A 2xx response
        // with success false is treated as an error.
        lifecycleScope.launch {
            try {
                val token = prefsManager.getToken()
                android.util.Log.d("OrderDetail", "Token from prefsManager: ${if (token.isNullOrEmpty()) "missing" else "present"}")

                android.util.Log.d("OrderDetail", "Вызов API startStage...")
                val response = ApiClient.apiService.startStage(
                    token = "Bearer $token",
                    stageId = stageId
                )

                android.util.Log.d(
                    "OrderDetail",
                    "Ответ получен: code=${response.code()}, body=${response.body()}"
                )

                // On success the response body may also ask for an acceptance form to be filled
                // before the stage continues.
                if (response.isSuccessful && response.body()?.success == true) {
                    android.util.Log.d("OrderDetail", "✅ Этап успешно начат")
                    Toast.makeText(this@OrderDetailActivity, "Этап начат", Toast.LENGTH_SHORT).show()

                    // Если сервер требует приёмку — открываем экран приёмки
                    val body = response.body()
                    // All three fields must be present. If orderId or orderStageId is missing, the
                    // acceptance request is ignored and the order simply reloads.
                    if (body?.needsAcceptance == true &&
                        body.orderId != null && body.orderStageId != null
                    ) {
                        val intent = Intent(this@OrderDetailActivity, AcceptanceActivity::class.java)
                        intent.putExtra(AcceptanceActivity.EXTRA_ORDER_ID, body.orderId)
                        intent.putExtra(AcceptanceActivity.EXTRA_ORDER_STAGE_ID, body.orderStageId)
                        acceptanceLauncher.launch(intent)
                        // Skips the reload here, because acceptanceLauncher reloads once the form
                        // is saved.
                        return@launch
                    }

                    // The reload shows the newly started stage in the current-stage card.
                    loadOrderDetails()
                } else {
                    // The server's message is preferred. The fixed text is used when the body is
                    // missing or has no message.
                    val errorMsg = response.body()?.message ?: "Ошибка начала этапа"
                    android.util.Log.e("OrderDetail", "❌ Ошибка начала этапа: $errorMsg")
                    android.util.Log.e("OrderDetail", "Error body: ${response.errorBody()?.string()}")
                    showError(errorMsg)
                }
            } catch (e: Exception) {
                android.util.Log.e("OrderDetail", "❌ Exception при начале этапа", e)
                showError("Ошибка: ${e.localizedMessage}")
            } finally {
                showLoading(false)
            }
        }
    }

    // Завершение этапа
    private fun completeStage(stage: WorkStage) {
        android.util.Log.d("OrderDetail", "=== ПОПЫТКА ЗАВЕРШЕНИЯ ЭТАПА ===")
        android.util.Log.d("OrderDetail", "Stage ID (order_stages.id): ${stage.id}")
        android.util.Log.d("OrderDetail", "Stage stageId (work_stages.id): ${stage.stageId}")
        android.util.Log.d("OrderDetail", "Stage name: ${stage.stageName}")
        android.util.Log.d("OrderDetail", "Stage isAfter: ${stage.isAfter}")
        android.util.Log.d("OrderDetail", "Stage isBefore: ${stage.isBefore}")
        android.util.Log.d("OrderDetail", "Order ID: $orderId")

        // The same photo rule as the disabled card button, checked again because list items call
        // this method directly and do not have a disabled state.
        if (!stage.isAfter) {
            android.util.Log.w("OrderDetail", "❌ Завершение заблокировано: нет фото (isAfter=false)")
            Toast.makeText(this, "Сначала необходимо сделать фото результата работы", Toast.LENGTH_LONG)
                .show()
            return
        }

        android.util.Log.d("OrderDetail", "✅ Фото есть (isAfter=true), показываем диалог подтверждения")

        // Completion is confirmed in a dialog; performCompleteStage sends the order-stage id.
        AlertDialog.Builder(this)
            .setTitle("Завершить этап")
            .setMessage("Завершить выполнение этапа \"${stage.stageName}\"?")
            .setPositiveButton("Завершить") { _, _ ->
                android.util.Log.d(
                    "OrderDetail",
                    "Пользователь подтвердил завершение этапа ID=${stage.id}"
                )
                performCompleteStage(stage.id)
            }
            .setNegativeButton("Отмена", null)
            .show()
    }

    /**
     * Sends the complete request for one order stage and reloads on success. The success rule is
     * the same as for starting a stage.
     */
    private fun performCompleteStage(stageId: Int) {

        android.util.Log.d("OrderDetail", "performCompleteStage: stageId=$stageId")

        showLoading(true)

        lifecycleScope.launch {

            try {

                val token = prefsManager.getToken()
                android.util.Log.d("OrderDetail", "Token from prefsManager: ${if (token.isNullOrEmpty()) "missing" else "present"}")
                android.util.Log.d("OrderDetail", "Calling completeStage API...")

                val response = ApiClient.apiService.completeStage(
                    token = "Bearer $token",
                    stageId = stageId
                )

                android.util.Log.d(
                    "OrderDetail",
                    "Complete stage response: code=${response.code()}, body=${response.body()}"
                )

                // Both the HTTP status and the body's success flag must be positive.
                if (response.isSuccessful && response.body()?.success == true) {

                    android.util.Log.d("OrderDetail", "✅ Этап завершен успешно")
                    Toast.makeText(this@OrderDetailActivity, "Этап завершен", Toast.LENGTH_SHORT)
                        .show()

                    // After a completion the card moves to the next startable stage, or hides if
                    // none is left.
                    loadOrderDetails()

                } else {

                    // The server's message is shown when there is one, otherwise a fixed Russian
                    // text.
                    val errorMsg = response.body()?.message ?: "Ошибка завершения этапа"

                    android.util.Log.e("OrderDetail", "❌ Ошибка завершения: $errorMsg")
                    android.util.Log.e("OrderDetail", "Error body: ${response.errorBody()?.string()}")

                    showError(errorMsg)

                }

            } catch (e: Exception) {

                android.util.Log.e("OrderDetail", "Exception при завершении этапа", e)

                showError("Ошибка: ${e.localizedMessage}")

            } finally {

                showLoading(false)

            }

        }

    }

    // Диалог добавления фото
    private fun showPhotoDialog(stage: WorkStage) {
        // Stored before the dialog opens, so it already holds this stage even if the user
        // dismisses the dialog.
        currentStageId = stage.id

        android.util.Log.d("OrderDetail", "=== ДОБАВЛЕНИЕ ФОТО ===")
        android.util.Log.d("OrderDetail", "Stage ID (order_stages.id): ${stage.id}")
        android.util.Log.d("OrderDetail", "Stage stageId (work_stages.id): ${stage.stageId}")
        android.util.Log.d("OrderDetail", "Stage name: ${stage.stageName}")
        android.util.Log.d("OrderDetail", "Order ID: $orderId")
        android.util.Log.d("OrderDetail", "currentStageId set to: $currentStageId")

        // Item order matters: position 0 opens the camera series and position 1 the gallery
        // series, as matched in the when below.
        val options = arrayOf(
            getString(R.string.stage_batch_open_camera_series),
            getString(R.string.stage_batch_open_gallery_series),
        )

        AlertDialog.Builder(this)
            .setTitle("Добавить фото")
            .setItems(options) { _, which ->
                when (which) {
                    // With no seed URIs the batch screen starts from the camera. Its result goes
                    // to batchStagePhotoLauncher, which reloads on RESULT_OK.
                    0 -> {
                        batchStagePhotoLauncher.launch(
                            Intent(this, StageBatchPhotoActivity::class.java).apply {
                                putExtra(StageBatchPhotoActivity.EXTRA_ORDER_ID, orderId)
                                putExtra(StageBatchPhotoActivity.EXTRA_STAGE_ID, stage.id)
                                putExtra(StageBatchPhotoActivity.EXTRA_STAGE_NAME, stage.stageName)
                            },
                        )
                    }
                    // The gallery path first collects images and only then opens the batch screen,
                    // through pickMultipleGalleryLauncher.
                    1 -> openGalleryMultiForStage(stage)
                }
            }
            .show()
    }

    /** Экран управления фото этапа. */
    private fun openManagePhotos(stage: WorkStage) {
        // Passes the order-stage id and name. A RESULT_OK from the photo manager reloads the
        // order.
        manageStagePhotosLauncher.launch(
            Intent(this, StagePhotosActivity::class.java).apply {
                putExtra(StagePhotosActivity.EXTRA_ORDER_ID, orderId)
                putExtra(StagePhotosActivity.EXTRA_STAGE_ID, stage.id)
                putExtra(StagePhotosActivity.EXTRA_STAGE_NAME, stage.stageName)
            },
        )
    }

    /**
     * Opens the system photo picker limited to images and remembers which stage the picked images
     * are for.
     */
    private fun openGalleryMultiForStage(stage: WorkStage) {
        try {
            // Must be set before launch, because the result callback reads it after the picker
            // returns.
            galleryStageForPicker = stage
            pickMultipleGalleryLauncher.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
            )
        } catch (e: Exception) {
            // If the picker cannot be launched, the pending stage is dropped, so the next
            // successful pick is not attached to this stage.
            galleryStageForPicker = null
            android.util.Log.e("OrderDetail", "Ошибка открытия галереи", e)
            showError("Ошибка открытия галереи: ${e.message}")
        }
    }

    /**
     * Only the exact role strings "admin" and "operator" count as staff. Any other value,
     * including none, gives false.
     */
    private fun isStaffRole(): Boolean {
        val role = prefsManager.getUserRole()
        return role == "admin" || role == "operator"
    }

    /**
     * Non-staff users never see admin actions. For staff, both sub-actions are hidden first and
     * then at most one is shown for the current status.
     */
    private fun setupAdminActions(order: Order, isStaff: Boolean) {
        if (!isStaff) {
            adminActionsLayout.visibility = View.GONE
            return
        }

        // Resetting both sub-actions first clears what a previous load for another status had
        // shown.
        adminActionsLayout.visibility = View.VISIBLE
        newOrderActions.visibility = View.GONE
        btnStartWork.visibility = View.GONE

        // "new" shows confirm and decline, and "confirmed" shows take-into-work. Every other
        // status hides the whole admin block again.
        when (order.status) {
            "new" -> {
                newOrderActions.visibility = View.VISIBLE
                btnConfirmOrder.setOnClickListener { performConfirmOrder() }
                btnDeclineOrder.setOnClickListener { performDeclineOrder() }
            }
            "confirmed" -> {
                btnStartWork.visibility = View.VISIBLE
                btnStartWork.setOnClickListener {
                    showStartWorkDialog(order)
                }
            }
            else -> {
                // In-progress and closed orders have no admin actions here, so the block is hidden
                // even though it was made visible above.
                adminActionsLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Asks for confirmation, then sends the confirm request. On success it reloads, and the reload
     * hides the spinner when it finishes.
     */
    private fun performConfirmOrder() {
        AlertDialog.Builder(this)
            .setTitle("Подтверждение")
            .setMessage("Подтвердить заявку №$orderId?")
            .setPositiveButton("Подтвердить") { _, _ ->
                showLoading(true)
                // The token header is built inside the coroutine, after the dialog was accepted,
                // so it uses whatever token is stored at that moment.
                lifecycleScope.launch {
                    try {
                        val token = "Bearer ${prefsManager.getToken()}"
                        val response = ApiClient.apiService.confirmOrder(orderId = orderId, token = token)
                        // On success the spinner is left on, because loadOrderDetails immediately
                        // shows it again and hides it when done. Only the failure branches hide it
                        // here.
                        if (response.isSuccessful && response.body()?.success == true) {
                            Toast.makeText(this@OrderDetailActivity, "Заявка подтверждена", Toast.LENGTH_SHORT).show()
                            loadOrderDetails()
                        } else {
                            showError(response.body()?.message ?: "Ошибка")
                            // Failure leaves the order unchanged and restores the content, so the
                            // confirm button can be pressed again.
                            showLoading(false)
                        }
                    } catch (e: Exception) {
                        showError("Ошибка: ${e.localizedMessage}")
                        showLoading(false)
                    }
                }
            }
            .setNegativeButton("Отмена", null)
            .show()
    }

    /**
     * Same flow as confirming, but for the decline endpoint, and with a warning that the action
     * cannot be undone.
     */
    private fun performDeclineOrder() {
        AlertDialog.Builder(this)
            .setTitle("Отклонение")
            .setMessage("Отклонить заявку №$orderId? Это действие нельзя отменить.")
            .setPositiveButton("Отклонить") { _, _ ->
                showLoading(true)
                lifecycleScope.launch {
                    try {
                        val token = "Bearer ${prefsManager.getToken()}"
                        val response = ApiClient.apiService.declineOrder(orderId = orderId, token = token)
                        // On success the reloaded status decides which admin actions remain
                        // visible.
                        if (response.isSuccessful && response.body()?.success == true) {
                            Toast.makeText(this@OrderDetailActivity, "Заявка отклонена", Toast.LENGTH_SHORT).show()
                            loadOrderDetails()
                        } else {
                            showError(response.body()?.message ?: "Ошибка")
                            showLoading(false)
                        }
                    } catch (e: Exception) {
                        showError("Ошибка: ${e.localizedMessage}")
                        showLoading(false)
                    }
                }
            }
            .setNegativeButton("Отмена", null)
            .show()
    }

    /**
     * Диалог «Взять в работу»: назначение мастера и поста на этапе старта.
     */
    private fun showStartWorkDialog(order: Order) {
        // Loads masters and posts before building the take-into-work dialog, so both spinners are
        // filled when it opens.
        showLoading(true)
        lifecycleScope.launch {
            try {
                val token = "Bearer ${prefsManager.getToken()}"

                // Загружаем список мастеров
                val mastersResponse = ApiClient.apiService.getMasters(token)
                // A failed masters request gives an empty list, and the dialog then offers only
                // "Без мастера".
                val masters = if (mastersResponse.isSuccessful) {
                    mastersResponse.body()?.masters ?: emptyList()
                } else emptyList()

                // Загружаем свободные посты
                val centerId = order.centerId ?: 0
                // A null or non-positive centerId skips the posts request entirely, and the post
                // spinner stays empty.
                val posts = if (centerId > 0) {
                    val postsResponse =
                        ApiClient.apiService.getFreePosts(centerId = centerId, token = token)
                    if (postsResponse.isSuccessful) {
                        postsResponse.body()?.posts ?: emptyList()
                    } else emptyList()
                } else emptyList()

                // The spinner is hidden before the dialog is built, so the dialog opens over
                // visible content.
                showLoading(false)

                // Runs on the main thread after both requests return, because
                // lifecycleScope.launch uses the main dispatcher by default.
                buildStartWorkDialog(order, masters, posts)
            } catch (e: Exception) {
                showLoading(false)
                showError("Ошибка загрузки данных: ${e.localizedMessage}")
            }
        }
    }

    /**
     * Builds a form in code with two spinners: one for the master and one for the post. Confirming
     * sends the chosen master id and post number to executeStartWork.
     */
    private fun buildStartWorkDialog(
        order: Order,
        masters: List<Master>,
        posts: List<PostInfo>
    ) {
        // The padding values are raw pixels, not dp.
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 32, 48, 16)
        }

        // --- Выбор мастера ---
        val masterLabel = TextView(this).apply {
            text = "Мастер:"
            textSize = 14f
        }
        container.addView(masterLabel)

        // Position 0 is always the "no master" entry, so master i in the list sits at spinner
        // position i + 1.
        val masterNames = mutableListOf("Без мастера")
        masterNames.addAll(masters.map { it.name ?: it.username })

        // A master with a null name is shown by username.
        val masterSpinner = Spinner(this).apply {
            adapter = ArrayAdapter(
                this@OrderDetailActivity,
                android.R.layout.simple_spinner_dropdown_item,
                masterNames
            )
            // Предвыбор: текущий мастер заказа
            order.masterId?.let { mid ->
                if (mid > 0) {
                    // Worked example: masters with ids 7 and 9 and an order masterId of 9 give idx
                    // 1 and spinner position 2. An unknown masterId keeps position 0, "no master".
                    val idx = masters.indexOfFirst { it.id == mid }
                    if (idx >= 0) setSelection(idx + 1)
                }
            }
        }
        container.addView(masterSpinner)

        // --- Выбор поста ---
        val postLabel = TextView(this).apply {
            text = "\nПост:"
            textSize = 14f
        }
        container.addView(postLabel)

        // Labels are built in the same order as posts, so a spinner position indexes posts
        // directly.
        val postOptions = posts.map { p ->
            val busyLabel = if (p.busy) " (занят)" else " (свободен)"
            "Пост ${p.number}$busyLabel"
        }
        val postSpinner = Spinner(this).apply {
            // Занятые посты в выпадающем списке выделяем серым
            adapter = object : ArrayAdapter<String>(
                this@OrderDetailActivity,
                android.R.layout.simple_spinner_dropdown_item,
                postOptions
            ) {
                // Only the dropdown rows are recoloured, grey for busy posts and black for free
                // ones. The collapsed spinner keeps its default colour.
                override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val view = super.getDropDownView(position, convertView, parent)
                    (view as? TextView)?.setTextColor(
                        if (posts[position].busy) Color.GRAY else Color.BLACK
                    )
                    return view
                }
            }
            // Предвыбор: первый свободный пост
            val firstFree = posts.indexOfFirst { !it.busy }
            // If every post is busy, no selection is set and the spinner keeps its default first
            // item.
            if (firstFree >= 0) setSelection(firstFree)
        }
        container.addView(postSpinner)

        // Если нет свободных постов — предупреждение
        val freePosts = posts.filter { !it.busy }
        // The warning appears only when posts exist and none of them is free. An empty list shows
        // no warning.
        if (posts.isNotEmpty() && freePosts.isEmpty()) {
            val warning = TextView(this).apply {
                text = "\n⚠ Все посты заняты!"
                setTextColor(Color.parseColor("#C62828"))
                textSize = 14f
            }
            container.addView(warning)
        }

        AlertDialog.Builder(this)
            .setTitle("Взять в работу")
            .setView(container)
            .setPositiveButton("В работу") { _, _ ->
                val selectedMasterIdx = masterSpinner.selectedItemPosition
                // Shifts the spinner position back by the "no master" slot. For example, position
                // 2 maps to masters[1].id, and position 0 sends a null masterId.
                val selectedMasterId = if (selectedMasterIdx > 0) {
                    masters[selectedMasterIdx - 1].id
                } else null
                // Выбираем пост по индексу Spinner (posts в том же порядке)
                val selectedPostIdx = postSpinner.selectedItemPosition
                // An empty post list gives no selection, so postNumber is sent as null. A busy
                // post can still be chosen, and the server then reports it through postBusy.
                val selectedPostNumber = if (selectedPostIdx >= 0 && posts.isNotEmpty()) {
                    posts[selectedPostIdx].number
                } else null

                // Both values may be null, and executeStartWork passes them to the request as they
                // are.
                executeStartWork(selectedMasterId, selectedPostNumber)
            }
            .setNegativeButton("Отмена", null)
            .show()
    }

    /**
     * Sends the take-into-work request. On success it reloads, and if the chosen post is busy it
     * reopens the dialog with fresh data.
     */
    private fun executeStartWork(masterId: Int?, postNumber: Int?) {
        showLoading(true)
        lifecycleScope.launch {
            try {
                val token = "Bearer ${prefsManager.getToken()}"
                val response = ApiClient.apiService.startWork(
                    orderId = orderId,
                    masterId = masterId,
                    postNumber = postNumber,
                    token = token
                )
                // On success the reloaded status, normally no longer "confirmed", hides the
                // take-into-work button.
                if (response.isSuccessful && response.body()?.success == true) {
                    Toast.makeText(
                        this@OrderDetailActivity,
                        "Заказ взят в работу",
                        Toast.LENGTH_SHORT
                    ).show()
                    loadOrderDetails()
                } else if (response.body()?.postBusy == true) {
                    // showStartWorkDialog fetches masters and free posts again, so the reopened
                    // dialog reflects which posts are busy now. It does nothing if no order has
                    // been loaded yet.
                    showError("Пост занят. Выберите другой пост.")
                    // Повторно открываем диалог с обновлёнными данными
                    currentOrder?.let { showStartWorkDialog(it) }
                } else {
                    // Any other failure is only reported, and the user can press take-into-work
                    // again.
                    showError(response.body()?.message ?: "Ошибка")
                }
            } catch (e: Exception) {
                showError("Ошибка: ${e.localizedMessage}")
            } finally {
                showLoading(false)
            }
        }
    }

    // === Этапы ===

    private fun showAddStageDialog(stageType: String = "main") {
        // One entry point for two lists: "additional" loads services from the available-services
        // endpoint, and any other type loads catalogue stages of that type.
        showLoading(true)
        // The default is "main". Only the exact string "additional" selects the services branch.
        val isAdditional = stageType == "additional"
        lifecycleScope.launch {
            try {
                val token = "Bearer ${prefsManager.getToken()}"

                // Both branches hide the spinner as soon as the list request returns, before any
                // dialog is shown.
                if (isAdditional) {
                    // Дополнительные работы
                    val response =
                        ApiClient.apiService.getAvailableServices(orderId = orderId, token = token)
                    // Hidden here rather than in a finally block, because an empty list or a
                    // picked item goes on to other UI that must not stay behind the spinner.
                    showLoading(false)
                    if (response.isSuccessful && response.body()?.success == true) {
                        val services = response.body()?.services ?: emptyList()
                        // An empty list means no services of the additional type are defined. The
                        // Toast explains this, and no dialog is opened.
                        if (services.isEmpty()) {
                            Toast.makeText(
                                this@OrderDetailActivity,
                                "Нет доступных доп. работ (создайте услуги с типом «Дополнительная»)",
                                Toast.LENGTH_LONG
                            ).show()
                            return@launch
                        }
                        // A missing or zero price shows no price suffix. A positive price is
                        // rounded to whole units with locale-specific thousands grouping. The
                        // service's stage names, if any, go on an indented second line.
                        val serviceNames = services.map { s ->
                            val priceStr = if ((s.price ?: 0.0) > 0) " — ${String.format("%,.0f", s.price)} ₽" else ""
                            val stagesInfo = if (!s.stageNames.isNullOrBlank()) "\n   ${s.stageNames}" else ""
                            "${s.name}$priceStr$stagesInfo"
                        }
                        AlertDialog.Builder(this@OrderDetailActivity)
                            .setTitle("Добавить доп. работу")
                            .setItems(serviceNames.toTypedArray()) { _, which ->
                                val selected = services[which]
                                // The confirmation repeats the price, with a missing price shown
                                // as 0, and lists the stages the service would add.
                                val message = buildString {
                                    append("Стоимость: ${String.format("%,.0f", selected.price ?: 0.0)} ₽")
                                    if (!selected.stageNames.isNullOrBlank()) {
                                        append("\nЭтапы: ${selected.stageNames}")
                                    }
                                }
                                // Additional work needs a second confirmation, while a main stage
                                // is added as soon as it is tapped.
                                AlertDialog.Builder(this@OrderDetailActivity)
                                    .setTitle("Добавить «${selected.name}»?")
                                    .setMessage(message)
                                    .setPositiveButton("Добавить") { _, _ ->
                                        performAddService(selected.id, selected.name)
                                    }
                                    .setNegativeButton("Отмена", null)
                                    .show()
                            }
                            .setNegativeButton("Отмена", null)
                            .show()
                    } else {
                        showError(response.body()?.message ?: "Ошибка загрузки доп. работ")
                    }
                } else {
                    // Основные этапы
                    val response =
                        ApiClient.apiService.getAvailableStages(orderId = orderId, stageType = stageType, token = token)
                    // Main stages are added directly from the list without a further confirmation.
                    showLoading(false)
                    if (response.isSuccessful && response.body()?.success == true) {
                        val stages = response.body()?.stages ?: emptyList()
                        // An empty list is taken to mean every main stage is already on the order.
                        if (stages.isEmpty()) {
                            Toast.makeText(
                                this@OrderDetailActivity,
                                "Все основные этапы уже добавлены в заказ",
                                Toast.LENGTH_LONG
                            ).show()
                            return@launch
                        }
                        // Here the price is truncated with toInt rather than rounded, so 1499.9
                        // shows as 1499. A missing duration shows as a dash.
                        val stageNames = stages.map { s ->
                            val priceStr = if ((s.price ?: 0.0) > 0) " — ${s.price?.toInt()} ₽" else ""
                            "${s.name} (${s.duration ?: "—"}${priceStr})"
                        }
                        AlertDialog.Builder(this@OrderDetailActivity)
                            .setTitle("Добавить этап")
                            .setItems(stageNames.toTypedArray()) { _, which ->
                                val selected = stages[which]
                                // Sends the catalogue stage id, and the server creates the order
                                // stage from it.
                                performAddStage(selected.id, selected.name)
                            }
                            .setNegativeButton("Отмена", null)
                            .show()
                    } else {
                        showError(response.body()?.message ?: "Ошибка загрузки этапов")
                    }
                }
            } catch (e: Exception) {
                showLoading(false)
                showError("Ошибка: ${e.localizedMessage}")
            }
        }
    }

    /**
     * Добавить доп. работу в заказ.
     */
    private fun performAddService(serviceId: Int, serviceName: String) {
        // Adds one service to the order. Per the confirmation text, the server adds its stages
        // along with it. Reloads on success.
        showLoading(true)
        lifecycleScope.launch {
            try {
                val token = "Bearer ${prefsManager.getToken()}"
                val response =
                    ApiClient.apiService.addServiceToOrder(orderId = orderId, serviceId = serviceId, token = token)
                // On success the spinner stays on for loadOrderDetails, which hides it when its
                // own load finishes.
                if (response.isSuccessful && response.body()?.success == true) {
                    Toast.makeText(
                        this@OrderDetailActivity,
                        "Доп. работа \"$serviceName\" добавлена",
                        Toast.LENGTH_SHORT
                    ).show()
                    loadOrderDetails()
                } else {
                    // Failures restore the content here, because no reload follows.
                    showError(response.body()?.message ?: "Ошибка добавления")
                    showLoading(false)
                }
            } catch (e: Exception) {
                showError("Ошибка: ${e.localizedMessage}")
                showLoading(false)
            }
        }
    }

    /**
     * Adds one catalogue stage to the order. The spinner handling follows the same rules as
     * performAddService.
     */
    private fun performAddStage(stageId: Int, stageName: String) {
        showLoading(true)
        lifecycleScope.launch {
            try {
                val token = "Bearer ${prefsManager.getToken()}"
                val response =
                    ApiClient.apiService.addStageToOrder(orderId = orderId, stageId = stageId, token = token)
                if (response.isSuccessful && response.body()?.success == true) {
                    Toast.makeText(
                        this@OrderDetailActivity,
                        "Этап \"$stageName\" добавлен",
                        Toast.LENGTH_SHORT
                    ).show()
                    loadOrderDetails()
                } else {
                    showError(response.body()?.message ?: "Ошибка добавления")
                    showLoading(false)
                }
            } catch (e: Exception) {
                showError("Ошибка: ${e.localizedMessage}")
                showLoading(false)
            }
        }
    }

    /** Подтверждение удаления этапа из заказа. */
    private fun confirmRemoveStage(stage: WorkStage) {
        // The adapter only calls this when it was built with canRemoveStages = true, which matches
        // isStaffRole.
        AlertDialog.Builder(this)
            .setTitle(R.string.stage_remove_title)
            .setMessage(getString(R.string.stage_remove_message, stage.stageName))
            .setPositiveButton(R.string.delete) { _, _ -> performRemoveStage(stage) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Removes the order stage by its row id. The server's message is used for the success Toast
     * when present.
     */
    private fun performRemoveStage(stage: WorkStage) {
        showLoading(true)
        lifecycleScope.launch {
            try {
                val token = "Bearer ${prefsManager.getToken()}"
                // Sends stage.id, the order-stage row, so only this order's copy of the stage is
                // removed.
                val response =
                    ApiClient.apiService.removeStageFromOrder(orderStageId = stage.id, token = token)
                if (response.isSuccessful && response.body()?.success == true) {
                    // The success Toast prefers the server's wording and falls back to a fixed
                    // text.
                    Toast.makeText(
                        this@OrderDetailActivity,
                        response.body()?.message ?: "Этап удалён",
                        Toast.LENGTH_SHORT
                    ).show()
                    loadOrderDetails()
                } else {
                    showError(response.body()?.message ?: "Ошибка удаления этапа")
                    showLoading(false)
                }
            } catch (e: Exception) {
                showError("Ошибка: ${e.localizedMessage}")
                showLoading(false)
            }
        }
    }

    // === Утилиты ===

    internal fun showLoading(show: Boolean) {
        // Progress and content are always opposite, so the whole detail view is hidden while any
        // request runs.
        progressBar.visibility = if (show) View.VISIBLE else View.GONE
        contentLayout.visibility = if (show) View.GONE else View.VISIBLE
    }

    /**
     * Errors are shown as long Toasts. None of the callers retries automatically.
     */
    internal fun showError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Handles the toolbar up arrow enabled in setupToolbar.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Up simply finishes this activity and returns to the previous screen, without passing
            // any result back.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
