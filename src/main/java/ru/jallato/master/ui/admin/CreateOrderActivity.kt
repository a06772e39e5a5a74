/*
 * Runs one screen that either books a new service order or edits an existing one, depending on
 * whether the intent carries an order id greater than zero. Dropdown choices (brand, model,
 * service, center, master, post and time) are kept as ids in the activity's fields, while the text
 * fields are read only when the form is submitted. A month grid, drawn by the nested
 * CalendarAdapter from CalendarDayItem rows, lets the user pick a day. Picking a center, or a
 * service once a center is set, fetches per-day statuses for the shown month, and a day plus a
 * service plus a center fetches that day's free start times. Choosing a time fills selectedDate,
 * which both submit paths require before they send the order with a bearer token from
 * PrefsManager.
 */
package ru.jallato.master.ui.admin

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.jallato.master.R
import ru.jallato.master.api.ApiClient
import ru.jallato.master.models.CarBrand
import ru.jallato.master.models.CarModel
import ru.jallato.master.models.DayOrderInfo
import ru.jallato.master.models.Master
import ru.jallato.master.models.Service
import ru.jallato.master.models.ServiceCenter
import ru.jallato.master.utils.PrefsManager

class CreateOrderActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "CreateOrderActivity"
        /**
         * Intent key for the id of the order to edit. A missing key reads as 0, which onCreate
         * treats as a new order.
         */
        const val EXTRA_ORDER_ID = "extra_edit_order_id"
    }

    internal lateinit var etClientName: TextInputEditText
    internal lateinit var etClientPhone: TextInputEditText
    internal lateinit var spinnerCarBrand: AutoCompleteTextView
    internal lateinit var spinnerCarModel: AutoCompleteTextView
    internal lateinit var etCarNumber: TextInputEditText
    internal lateinit var etOrderDescription: TextInputEditText
    internal lateinit var spinnerService: AutoCompleteTextView
    internal lateinit var spinnerCenter: AutoCompleteTextView
    internal lateinit var spinnerMaster: AutoCompleteTextView
    internal lateinit var spinnerPost: AutoCompleteTextView
    internal lateinit var spinnerTime: AutoCompleteTextView

    private lateinit var rvCalendar: RecyclerView
    private lateinit var tvMonthTitle: TextView
    private lateinit var btnPrevMonth: ImageButton
    private lateinit var btnNextMonth: ImageButton
    private lateinit var tvAvailabilityInfo: TextView
    internal lateinit var btnCreateOrder: MaterialButton

    private lateinit var prefsManager: PrefsManager
    internal lateinit var calendarAdapter: CalendarAdapter

    /**
     * Zero means create mode. Any positive value switches the submit button to updateExistingOrder
     * and makes onCreate load that order.
     */
    internal var editOrderId: Int = 0
    /**
     * Start of the job as "yyyy-MM-dd HH:mm:ss", built by buildSelectedDate. It stays empty until
     * a day and a time are both picked, and both submit methods refuse to send while it is empty.
     */
    internal var selectedDate: String = ""
    internal var selectedCarBrandId: Int? = null
    internal var selectedCarModelId: Int? = null
    internal var selectedServiceId: Int? = null
    internal var selectedCenterId: Int? = null
    internal var selectedCenter: ServiceCenter? = null
    internal var selectedMasterId: Int? = null
    /**
     * One-based post number at the selected center. It stays 1 when no post is picked and is sent
     * as it is.
     */
    internal var selectedPostNumber: Int = 1
    internal var selectedTime: String? = null

    /**
     * currentMonth runs from 1 to 12, while java.util.Calendar months are zero-based, so every
     * Calendar.set here subtracts 1 and every read adds 1.
     */
    internal var currentYear: Int = 0
    internal var currentMonth: Int = 0
    /**
     * Day of month within currentYear and currentMonth. It has no meaning once the shown month
     * changes, which is why shiftMonth clears it.
     */
    internal var selectedDay: Int? = null

    /**
     * Each list feeds its dropdown's adapter in the same order, so a clicked adapter position is
     * used directly as an index into the list.
     */
    internal var carBrands: List<CarBrand> = emptyList()
    internal var carModels: List<CarModel> = emptyList()
    internal var services: List<Service> = emptyList()
    internal var centers: List<ServiceCenter> = emptyList()
    internal var masters: List<Master> = emptyList()

    /**
     * Status per day of the shown month, keyed by day number: "available", "partial", "full" or
     * "past". A day with no entry is treated as "unknown".
     */
    internal var monthAvailability: Map<Int, String> = emptyMap()
    /**
     * Orders already booked, keyed by day number. They are listed under the availability banner
     * when a day is shown.
     */
    internal var ordersByDay: Map<Int, List<DayOrderInfo>> = emptyMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_order)

        Log.d(TAG, "=== CreateOrderActivity started ===")

        prefsManager = PrefsManager(this)
        // getIntExtra falls back to 0 when the key is absent, which keeps the screen in create
        // mode.
        editOrderId = intent.getIntExtra(EXTRA_ORDER_ID, 0)

        // initViews must run before the mask, filter and listener setup, because all of them use
        // the view fields it assigns.
        setupToolbar()
        initViews()
        setupPhoneMask()
        setupCarNumberFilter()
        setupListeners()

        // Edit mode loads the reference lists and the order in one coroutine, so the order's ids
        // are matched against lists that are already filled. Create mode starts each loader on its
        // own, with no order between them.
        if (editOrderId > 0) {
            supportActionBar?.title = getString(R.string.edit_order_title, editOrderId)
            btnCreateOrder.text = getString(R.string.save)
            Log.d(TAG, "Режим редактирования заказа #$editOrderId")
            lifecycleScope.launch { prepareFormForEdit() }
        } else {
            Log.d(TAG, "Начинаем загрузку справочников...")
            lifecycleScope.launch { fetchCarBrands() }
            lifecycleScope.launch { fetchServices() }
            loadCenters()
            lifecycleScope.launch { fetchMasters() }
        }
    }

    private fun setupToolbar() {
        supportActionBar?.apply {
            title = "Новая заявка"
            subtitle = "Заполните данные"
            setDisplayHomeAsUpEnabled(true)
            elevation = 8f
        }
    }

    private fun initViews() {
        etClientName = findViewById(R.id.etClientName)
        etClientPhone = findViewById(R.id.etClientPhone)
        spinnerCarBrand = findViewById(R.id.spinnerCarBrand)
        spinnerCarModel = findViewById(R.id.spinnerCarModel)
        etCarNumber = findViewById(R.id.etCarNumber)
        etOrderDescription = findViewById(R.id.etOrderDescription)
        spinnerService = findViewById(R.id.spinnerService)
        spinnerCenter = findViewById(R.id.spinnerCenter)
        spinnerMaster = findViewById(R.id.spinnerMaster)
        spinnerPost = findViewById(R.id.spinnerPost)
        spinnerTime = findViewById(R.id.spinnerTime)

        rvCalendar = findViewById(R.id.rvCalendar)
        tvMonthTitle = findViewById(R.id.tvMonthTitle)
        btnPrevMonth = findViewById(R.id.btnPrevMonth)
        btnNextMonth = findViewById(R.id.btnNextMonth)
        tvAvailabilityInfo = findViewById(R.id.tvAvailabilityInfo)

        btnCreateOrder = findViewById(R.id.btnCreateOrder)

        // A day tap stores the day, moves the selection ring and updates the banner. Free times
        // are requested only when both a service and a center are chosen; otherwise the time field
        // is blanked and locked, because the time-slot request needs both ids.
        calendarAdapter = CalendarAdapter { clickedDate ->
            selectedDay = clickedDate.day
            calendarAdapter.setSelectedDay(clickedDate.day)
            showDayAvailability(clickedDate.day)
            if (selectedServiceId != null && selectedCenterId != null) {
                loadAvailableTimesForSelectedDay()
            } else {
                spinnerTime.setText("", false)
                spinnerTime.isEnabled = false
            }
        }

        // Seven columns give one row per week, matching the Monday-first padding built in
        // renderCalendar.
        rvCalendar.layoutManager = GridLayoutManager(this, 7)
        rvCalendar.adapter = calendarAdapter

        val now = Calendar.getInstance()
        currentYear = now.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so adding 1 keeps currentMonth in the range 1 to 12.
        currentMonth = now.get(Calendar.MONTH) + 1
        updateMonthTitle()
        renderCalendar()
    }

    /**
     * Rewrites the phone field into +7(XXX)XXX-XX-XX on every edit. The isFormatting flag stops
     * the replace call below from re-entering afterTextChanged and formatting its own output.
     */
    private fun setupPhoneMask() {
        etClientPhone.hint = "+7(000)000-00-00"
        etClientPhone.addTextChangedListener(object : TextWatcher {
            private var isFormatting = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (isFormatting || s == null) return
                val raw = s.toString()
                // Digits after the country code, at most 10
                var digits = (if (raw.startsWith("+7")) raw.substring(2) else raw).filter { it.isDigit() }
                // Without a leading "+7", a first digit of 7 or 8 is taken as a prefix and
                // dropped. Typing 89161234567 leaves 9161234567, which becomes +7(916)123-45-67.
                if (!raw.startsWith("+7") && (digits.startsWith("7") || digits.startsWith("8"))) {
                    digits = digits.drop(1)
                }
                // Digits beyond ten are cut off, so further typing has no effect.
                digits = digits.take(10)
                val formatted = StringBuilder()
                // When no digits are left the field becomes empty rather than a bare "+7(", so
                // deleting everything clears it.
                if (digits.isNotEmpty()) {
                    formatted.append("+7(")
                    // Separators are inserted before the digits at index 3, 6 and 8, so the
                    // closing bracket appears only once a fourth digit exists. "9161" gives
                    // "+7(916)1", while "916" stays "+7(916".
                    digits.forEachIndexed { index, c ->
                        when (index) {
                            3 -> formatted.append(")")
                            6, 8 -> formatted.append("-")
                        }
                        formatted.append(c)
                    }
                }
                // The text is replaced only when it differs, which stops the watcher from
                // rewriting already formatted input over and over.
                if (formatted.toString() != raw) {
                    isFormatting = true
                    s.replace(0, s.length, formatted)
                    isFormatting = false
                }
            }
        })
    }

    /**
     * Normalises a plate number. The twelve Cyrillic letters that look like Latin ones are mapped
     * to those Latin letters, and every other character is upper-cased, so "а123вс" becomes
     * "A123BC" and an unmapped letter such as "б" becomes "Б".
     */
    private fun setupCarNumberFilter() {
        val cyrToLat = mapOf(
            'А' to 'A', 'В' to 'B', 'Е' to 'E', 'К' to 'K', 'М' to 'M',
            'Н' to 'H', 'О' to 'O', 'Р' to 'P', 'С' to 'C', 'Т' to 'T',
            'У' to 'Y', 'Х' to 'X',
            'а' to 'A', 'в' to 'B', 'е' to 'E', 'к' to 'K', 'м' to 'M',
            'н' to 'H', 'о' to 'O', 'р' to 'P', 'с' to 'C', 'т' to 'T',
            'у' to 'Y', 'х' to 'X'
        )
        etCarNumber.addTextChangedListener(object : TextWatcher {
            private var isEditing = false

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // isEditing blocks the re-entry that s.replace below would otherwise cause.
                if (isEditing || s == null) return
                val converted = buildString {
                    s.forEach { c -> append(cyrToLat[c] ?: c.uppercaseChar()) }
                }
                if (converted != s.toString()) {
                    isEditing = true
                    s.replace(0, s.length, converted)
                    isEditing = false
                }
            }
        })
    }

    /**
     * Each dropdown listener turns the clicked position into an id from the matching list, then
     * triggers only the reloads that depend on that choice.
     */
    private fun setupListeners() {
        spinnerCarBrand.setOnItemClickListener { _, _, position, _ ->
            selectedCarBrandId = carBrands[position].id
            // A new brand makes the chosen model invalid, so the model id and text are cleared
            // before that brand's models are fetched.
            selectedCarModelId = null
            spinnerCarModel.text.clear()
            loadCarModels(selectedCarBrandId!!)
        }

        spinnerCarModel.setOnItemClickListener { _, _, position, _ ->
            selectedCarModelId = carModels[position].id
        }

        spinnerService.setOnItemClickListener { _, _, position, _ ->
            selectedServiceId = services[position].id
            // A service change can alter both the month statuses and the free times, so both are
            // refreshed. Each call returns early if its other inputs are missing.
            checkAndLoadAvailability()
            loadAvailableTimesForSelectedDay()
        }

        spinnerCenter.setOnItemClickListener { _, _, position, _ ->
            selectedCenter = centers[position]
            selectedCenterId = selectedCenter?.id
            // The post list is rebuilt from the center's postsCount, which also resets the post to
            // 1 before the times are reloaded.
            loadPostsForCenter(centers[position].postsCount)
            checkAndLoadAvailability()
            loadAvailableTimesForSelectedDay()
        }

        spinnerMaster.setOnItemClickListener { _, _, position, _ ->
            selectedMasterId = masters[position].id
        }

        spinnerPost.setOnItemClickListener { _, _, position, _ ->
            selectedPostNumber = position + 1
            loadAvailableTimesForSelectedDay()
        }

        btnPrevMonth.setOnClickListener { shiftMonth(-1) }
        btnNextMonth.setOnClickListener { shiftMonth(1) }

        btnCreateOrder.setOnClickListener { submitOrderForm() }

        // The time list is read back from the dropdown's adapter, because it is rebuilt on every
        // time-slot load and not kept in a field.
        spinnerTime.setOnItemClickListener { _, _, position, _ ->
            val adapter = spinnerTime.adapter as? ArrayAdapter<*>
            val items = (0 until (adapter?.count ?: 0)).map { adapter?.getItem(it) as String? ?: "" }
            selectedTime = items.getOrNull(position)

            // selectedDate is set only once a day and a non-blank time both exist. For example,
            // day 7 with "14:30" gives "<year>-<month>-07 14:30:00".
            if (selectedDay != null && !selectedTime.isNullOrBlank()) {
                selectedDate = buildSelectedDate(currentYear, currentMonth, selectedDay ?: 1, selectedTime!!)
            }
        }
    }

    /**
     * Fetches brands without a token. Only an HTTP success whose body has success == true replaces
     * carBrands and its dropdown; any other response leaves both unchanged, and exceptions are
     * only logged.
     */
    private fun loadCarBrands() {
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) { ApiClient.apiService.getCarBrands() }
                if (response.isSuccessful && response.body()?.success == true) {
                    carBrands = response.body()?.brands ?: emptyList()
                    spinnerCarBrand.setAdapter(
                        ArrayAdapter(this@CreateOrderActivity, android.R.layout.simple_dropdown_item_1line, carBrands.map { it.name })
                    )
                }
            } catch (e: Exception) {
                Log.e(TAG, "loadCarBrands", e)
            }
        }
    }

    /**
     * Loads the models of one brand in the same way. The list and the adapter are replaced
     * together so positions keep matching carModels.
     */
    private fun loadCarModelsInline(brandId: Int) {
        lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) { ApiClient.apiService.getCarModels(brandId) }
                if (response.isSuccessful && response.body()?.success == true) {
                    carModels = response.body()?.models ?: emptyList()
                    spinnerCarModel.setAdapter(
                        ArrayAdapter(this@CreateOrderActivity, android.R.layout.simple_dropdown_item_1line, carModels.map { it.name })
                    )
                }
            } catch (e: Exception) {
                Log.e(TAG, "loadCarModels", e)
            }
        }
    }

    /**
     * Same pattern as the brand loader, but with a bearer token. With no stored token,
     * requireToken has already shown a message and nothing is requested.
     */
    private fun loadServices() {
        lifecycleScope.launch {
            val token = requireToken("загрузке услуг") ?: return@launch
            try {
                val response = withContext(Dispatchers.IO) { ApiClient.apiService.getServices("Bearer $token") }
                if (response.isSuccessful && response.body()?.success == true) {
                    services = response.body()?.services ?: emptyList()
                    spinnerService.setAdapter(
                        ArrayAdapter(this@CreateOrderActivity, android.R.layout.simple_dropdown_item_1line, services.map { it.name })
                    )
                }
            } catch (e: Exception) {
                Log.e(TAG, "loadServices", e)
            }
        }
    }

    /**
     * Loads service centers with a token. Each center carries the postsCount that is later used to
     * build the post list.
     */
    private fun loadCentersInline() {
        lifecycleScope.launch {
            val token = requireToken("загрузке центров") ?: return@launch
            try {
                val response = withContext(Dispatchers.IO) { ApiClient.apiService.getCenters("Bearer $token") }
                if (response.isSuccessful && response.body()?.success == true) {
                    centers = response.body()?.centers ?: emptyList()
                    spinnerCenter.setAdapter(
                        ArrayAdapter(this@CreateOrderActivity, android.R.layout.simple_dropdown_item_1line, centers.map { it.name })
                    )
                }
            } catch (e: Exception) {
                Log.e(TAG, "loadCenters", e)
            }
        }
    }

    /**
     * Loads masters with a token into masters and its dropdown. Neither submit path checks for a
     * master, so a failure here only leaves that field empty.
     */
    private fun loadMasters() {
        lifecycleScope.launch {
            val token = requireToken("загрузке мастеров") ?: return@launch
            try {
                val response = withContext(Dispatchers.IO) { ApiClient.apiService.getMasters("Bearer $token") }
                if (response.isSuccessful && response.body()?.success == true) {
                    masters = response.body()?.masters ?: emptyList()
                    spinnerMaster.setAdapter(
                        ArrayAdapter(this@CreateOrderActivity, android.R.layout.simple_dropdown_item_1line, masters.map { it.name })
                    )
                }
            } catch (e: Exception) {
                Log.e(TAG, "loadMasters", e)
            }
        }
    }

    internal fun loadPostsForCenter(postsCount: Int) {
        // Builds labels "Пост 1" ... "Пост N". A count of 0 gives an empty list. A post picked at
        // the previous center is cleared, and the number falls back to 1 until the user picks one.
        val posts = (1..postsCount).map { "Пост $it" }
        val adapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, posts)
        spinnerPost.setAdapter(adapter)
        spinnerPost.isEnabled = true
        spinnerPost.setText("", false)
        selectedPostNumber = 1
        // A center with a single post shows that post already filled in, so the user does not have
        // to pick it.
        if (posts.size == 1) {
            spinnerPost.setText(posts[0], false)
            selectedPostNumber = 1
        }
    }

    /**
     * Requests the free start times for the selected day, service, center and post. It does
     * nothing until a day, a service and a center are all chosen.
     */
    internal fun loadAvailableTimesForSelectedDay() {
        val day = selectedDay ?: return
        val serviceId = selectedServiceId ?: return
        val centerId = selectedCenterId ?: return
        lifecycleScope.launch {
            val token = requireToken("загрузке свободного времени") ?: return@launch
            try {
                // The request date is zero-padded, so month 3 and day 7 give "…-03-07". Locale.US
                // keeps the digits ASCII.
                val date = String.format(Locale.US, "%04d-%02d-%02d", currentYear, currentMonth, day)
                val response = withContext(Dispatchers.IO) {
                    ApiClient.apiService.getTimeSlots("Bearer $token", date = date, centerId = centerId, serviceId = serviceId, postNumber = selectedPostNumber)
                }
                // Only the HTTP status is checked here. Slots not flagged available are dropped,
                // and a failed status gives an empty list.
                val times = if (response.isSuccessful) response.body()?.timeSlots.orEmpty().filter { it.available }.map { it.time } else emptyList()
                spinnerTime.setAdapter(
                    ArrayAdapter(this@CreateOrderActivity, android.R.layout.simple_dropdown_item_1line, times)
                )
                // Any earlier pick is discarded, because it may not be free for the new day,
                // service, center or post. The user must choose a time again before submitting.
                spinnerTime.setText("", false)
                selectedTime = null
                selectedDate = ""
                // An empty list leaves the field locked, which keeps selectedDate empty and
                // therefore blocks submit.
                spinnerTime.isEnabled = times.isNotEmpty()
            } catch (e: Exception) {
                Log.e(TAG, "loadAvailableTimesForSelectedDay", e)
                // A failed request clears the time too, so the previous day's start is not saved.
                spinnerTime.setText("", false)
                spinnerTime.isEnabled = false
                selectedTime = null
                selectedDate = ""
            }
        }
    }

    /**
     * Needs only a center. The service id is passed along even when it is null.
     */
    internal fun checkAndLoadAvailability() {
        if (selectedCenterId == null) return
        loadMonthAvailability(currentYear, currentMonth)
    }

    private fun loadMonthAvailability(year: Int, month: Int) {
        lifecycleScope.launch {
            // The center is read inside the coroutine, so if it has been cleared by then, nothing
            // is requested.
            val centerId = selectedCenterId ?: return@launch
            val token = requireToken("загрузке занятости") ?: return@launch
            try {
                val response = withContext(Dispatchers.IO) {
                    ApiClient.apiService.getMonthAvailability("Bearer $token", year, month, centerId, selectedServiceId)
                }
                // Ignore results for a month that is no longer shown
                if (response.isSuccessful && response.body()?.success == true &&
                    year == currentYear && month == currentMonth
                ) {
                    // Both maps are replaced together and the grid is redrawn with the new
                    // statuses. The banner is refreshed if a day is already picked.
                    monthAvailability = response.body()?.availability.orEmpty()
                    ordersByDay = response.body()?.ordersByDay.orEmpty()
                    updateCalendarDecorations()
                    selectedDay?.let { showDayAvailability(it) }
                }
            } catch (e: Exception) {
                Log.e(TAG, "loadMonthAvailability", e)
            }
        }
    }

    /**
     * Statuses are stored in the CalendarDayItem rows, so updating the decorations means
     * rebuilding the whole grid.
     */
    internal fun updateCalendarDecorations() {
        renderCalendar()
    }

    /**
     * Shows one day's status in the banner, then appends one line per booked order. A day with no
     * entry falls to the else branch, which asks for a center; this also appears after a month
     * change until the new statuses arrive.
     */
    internal fun showDayAvailability(day: Int) {
        val status = monthAvailability[day] ?: "unknown"
        when (status) {
            "available" -> {
                tvAvailabilityInfo.text = "✓ Дата свободна"
                tvAvailabilityInfo.setBackgroundColor(Color.parseColor("#C8E6C9"))
                tvAvailabilityInfo.setTextColor(Color.parseColor("#2E7D32"))
            }
            "partial" -> {
                tvAvailabilityInfo.text = "⚠ Частично занято"
                tvAvailabilityInfo.setBackgroundColor(Color.parseColor("#FFF9C4"))
                tvAvailabilityInfo.setTextColor(Color.parseColor("#F57F17"))
            }
            "full" -> {
                tvAvailabilityInfo.text = "✗ Все посты заняты"
                tvAvailabilityInfo.setBackgroundColor(Color.parseColor("#FFCDD2"))
                tvAvailabilityInfo.setTextColor(Color.parseColor("#C62828"))
            }
            "past" -> {
                tvAvailabilityInfo.text = "✗ Прошедшая дата"
                tvAvailabilityInfo.setBackgroundColor(Color.parseColor("#FFCDD2"))
                tvAvailabilityInfo.setTextColor(Color.parseColor("#C62828"))
            }
            else -> {
                tvAvailabilityInfo.text = "Выберите центр для просмотра занятости"
                tvAvailabilityInfo.setBackgroundColor(Color.parseColor("#E8EAF6"))
                tvAvailabilityInfo.setTextColor(Color.parseColor("#3949AB"))
            }
        }
        tvAvailabilityInfo.visibility = View.VISIBLE

        // Each order adds a line such as "• Пост 2 — car, service (master)". A missing post leaves
        // that part blank, and a null or empty master reads as "Без мастера".
        val dayOrders = ordersByDay[day].orEmpty()
        if (dayOrders.isNotEmpty()) {
            val details = buildString {
                dayOrders.forEach { item ->
                    val posValue = item.post?.let { "Пост ${item.post}" }.orEmpty()
                    val master = if (item.master.isNullOrEmpty()) "Без мастера" else item.master
                    append("\n")
                    append("• $posValue — ${item.car ?: ""}, ${item.service ?: ""} ($master)")
                }
            }
            // append adds to the status text set above instead of replacing it.
            tvAvailabilityInfo.append(details)
        }
    }

    /**
     * Moves the shown month by delta using Calendar arithmetic, which rolls the year. Month 12
     * plus 1 becomes month 1 of the next year, and month 1 minus 1 becomes month 12 of the
     * previous year.
     */
    private fun shiftMonth(delta: Int) {
        val cal = Calendar.getInstance()
        // Setting day 1 keeps the month step independent of today's day of month.
        cal.set(currentYear, currentMonth - 1, 1)
        cal.add(Calendar.MONTH, delta)
        currentYear = cal.get(Calendar.YEAR)
        currentMonth = cal.get(Calendar.MONTH) + 1
        // Day numbers refer to the shown month, so the selected day, time, start date and the old
        // month's statuses and orders are cleared when the month changes.
        selectedDay = null
        selectedDate = ""
        selectedTime = null
        monthAvailability = emptyMap()
        ordersByDay = emptyMap()
        spinnerTime.setText("", false)
        spinnerTime.isEnabled = false
        updateMonthTitle()
        renderCalendar()
        // Statuses for the new month are fetched only when a center is chosen.
        checkAndLoadAvailability()
    }

    private fun updateMonthTitle() {
        val cal = Calendar.getInstance()
        cal.set(currentYear, currentMonth - 1, 1)
        // LLLL is the stand-alone month name. It is formatted in Russian and followed by the
        // four-digit year, and the first letter is capitalised.
        val title = SimpleDateFormat("LLLL yyyy", Locale("ru")).format(cal.time)
            .replaceFirstChar { it.uppercaseChar() }
        tvMonthTitle.text = title
    }

    /**
     * Combines a year, a one-based month, a day and an "H:mm" or "HH:mm" time into "yyyy-MM-dd
     * HH:mm:ss" with zero seconds. "14:30" gives 14:30:00 and "9" gives 09:00:00; an unparsable
     * hour falls back to 9 and an unparsable minute to 0.
     */
    internal fun buildSelectedDate(year: Int, month: Int, day: Int, time: String): String {
        val parts = time.split(":")
        val hour = parts.getOrNull(0)?.toIntOrNull() ?: 9
        val minute = parts.getOrNull(1)?.toIntOrNull() ?: 0
        val cal = Calendar.getInstance()
        // month - 1 converts to Calendar's zero-based month.
        cal.set(year, month - 1, day, hour, minute, 0)
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(cal.time)
    }

    /**
     * Builds the month grid as a flat list of cells read seven per row: blank cells before day 1,
     * one cell per day carrying its status, then blanks to finish the last week.
     */
    private fun renderCalendar() {
        val items = mutableListOf<CalendarDayItem>()

        val cal = Calendar.getInstance()
        cal.set(currentYear, currentMonth - 1, 1)
        val firstDow = cal.get(Calendar.DAY_OF_WEEK) // Sunday=1 ... Saturday=7
        // Monday-first offset: Monday=0 ... Sunday=6
        val mondayOffset = (firstDow + 5) % 7
        val daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH)

        repeat(mondayOffset) {
            items.add(CalendarDayItem.empty())
        }

        for (day in 1..daysInMonth) {
            val status = monthAvailability[day] ?: "unknown"
            items.add(
                CalendarDayItem(
                    year = currentYear,
                    month = currentMonth,
                    day = day,
                    isCurrentMonth = true,
                    status = status
                )
            )
        }

        // A 31-day month starting on Sunday has 6 + 31 = 37 cells, which are padded to 42, six
        // full rows.
        while (items.size % 7 != 0) {
            items.add(CalendarDayItem.empty())
        }

        // The current selectedDay is passed along so the selection ring survives the redraw.
        calendarAdapter.submit(items, selectedDay)
    }

    /**
     * Routes the same button to update or create, depending on whether an order id was given.
     */
    private fun submitOrderForm() {
        if (editOrderId > 0) {
            updateExistingOrder()
        } else {
            createOrder()
        }
    }

    /**
     * Edit-mode loader. It fetches brands, services, centers and masters one after another, then
     * the order, so every id in the order can be looked up in a filled list. A failed list request
     * leaves that list as it was; a failed order request shows the HTTP code and stops before the
     * form is touched.
     */
    internal suspend fun prepareFormForEdit() {
        // The token check may show a toast, so it is run on the main thread.
        val token = withContext(Dispatchers.Main) { requireToken("загрузке заказа") } ?: return
        val auth = "Bearer $token"
        try {
            val brandsResp = withContext(Dispatchers.IO) { ApiClient.apiService.getCarBrands() }
            if (brandsResp.isSuccessful && brandsResp.body()?.success == true) {
                carBrands = brandsResp.body()?.brands ?: emptyList()
            }
            val srvResp = withContext(Dispatchers.IO) { ApiClient.apiService.getServices(auth) }
            if (srvResp.isSuccessful && srvResp.body()?.success == true) {
                services = srvResp.body()?.services ?: emptyList()
            }
            val cntResp = withContext(Dispatchers.IO) { ApiClient.apiService.getCenters(auth) }
            if (cntResp.isSuccessful && cntResp.body()?.success == true) {
                centers = cntResp.body()?.centers ?: emptyList()
            }
            val mstResp = withContext(Dispatchers.IO) { ApiClient.apiService.getMasters(auth) }
            if (mstResp.isSuccessful && mstResp.body()?.success == true) {
                masters = mstResp.body()?.masters ?: emptyList()
            }
            val ordResp = withContext(Dispatchers.IO) { ApiClient.apiService.getOrderById(editOrderId, auth) }
            if (!ordResp.isSuccessful || ordResp.body()?.order == null) {
                withContext(Dispatchers.Main) {
                    showError("Не удалось загрузить заказ (${ordResp.code()})")
                }
                return
            }
            // Both the response and its order were checked just above, so the order is present
            // here.
            val o = ordResp.body()!!.order!!
            withContext(Dispatchers.Main) {
                etClientName.setText(o.clientName)
                etClientPhone.setText(o.clientPhone)
                etCarNumber.setText(o.carNumber)
                etOrderDescription.setText(o.description)

                // Adapters are built from the lists fetched above, so later position clicks index
                // the same lists.
                spinnerCarBrand.setAdapter(
                    ArrayAdapter(this@CreateOrderActivity, android.R.layout.simple_dropdown_item_1line, carBrands.map { it.name })
                )
                spinnerService.setAdapter(
                    ArrayAdapter(this@CreateOrderActivity, android.R.layout.simple_dropdown_item_1line, services.map { it.name })
                )
                spinnerCenter.setAdapter(
                    ArrayAdapter(this@CreateOrderActivity, android.R.layout.simple_dropdown_item_1line, centers.map { it.name })
                )
                spinnerMaster.setAdapter(
                    ArrayAdapter(this@CreateOrderActivity, android.R.layout.simple_dropdown_item_1line, masters.map { it.name })
                )

                // Each id is matched against its list. An id that is not found leaves the dropdown
                // empty and its selected id null.
                carBrands.firstOrNull { it.id == o.carBrandId }?.let { brand ->
                    selectedCarBrandId = brand.id
                    spinnerCarBrand.setText(brand.name, false)
                }
                services.firstOrNull { it.id == o.serviceId }?.let { service ->
                    selectedServiceId = service.id
                    spinnerService.setText(service.name, false)
                }
                centers.firstOrNull { it.id == o.centerId }?.let { center ->
                    selectedCenter = center
                    selectedCenterId = center.id
                    spinnerCenter.setText(center.name, false)
                    // Building the posts resets selectedPostNumber to 1, so the order's own post
                    // is applied after this block.
                    loadPostsForCenter(center.postsCount)
                }
                masters.firstOrNull { it.id == o.masterId }?.let { master ->
                    selectedMasterId = master.id
                    spinnerMaster.setText(master.name, false)
                }
                // A null post in the order keeps the default of 1 set by loadPostsForCenter.
                o.postNumber?.let { post ->
                    selectedPostNumber = post
                    spinnerPost.setText("Пост $post", false)
                }

                // The start date is applied before availability is requested, so the grid moves to
                // the order's month and fetches that month's statuses.
                applyStartDateFromOrder(o.startDate)
                checkAndLoadAvailability()
            }
            // Models depend on the brand, so they are fetched last. Brand or model ids of 0 or
            // less skip this step.
            if (o.carBrandId > 0 && o.carModelId > 0) {
                loadCarModelsForEdit(o.carBrandId, o.carModelId)
            }
        } catch (e: Exception) {
            Log.e(TAG, "prepareFormForEdit", e)
            withContext(Dispatchers.Main) {
                showError("Ошибка загрузки заказа: ${e.message}")
            }
        }
    }

    /**
     * Fetches the models of the order's brand and preselects the order's model. On a failed
     * response the model list and dropdown stay unchanged, and an exception is not caught here but
     * passes to the caller.
     */
    private suspend fun loadCarModelsForEditInline(brandId: Int, modelId: Int) {
        val resp = withContext(Dispatchers.IO) { ApiClient.apiService.getCarModels(brandId) }
        if (resp.isSuccessful && resp.body()?.success == true) {
            carModels = resp.body()?.models ?: emptyList()
            withContext(Dispatchers.Main) {
                spinnerCarModel.setAdapter(
                    ArrayAdapter(this@CreateOrderActivity, android.R.layout.simple_dropdown_item_1line, carModels.map { it.name })
                )
                carModels.firstOrNull { it.id == modelId }?.let { model ->
                    selectedCarModelId = model.id
                    spinnerCarModel.setText(model.name, false)
                }
            }
        }
    }

    /**
     * Moves the calendar to an order's start and preselects its day and time. Only "yyyy-MM-dd
     * HH:mm:ss" text is accepted; a blank value or a parse error leaves the calendar as it was,
     * and the error is logged as a warning.
     */
    internal fun applyStartDateFromOrder(start: String?) {
        if (start.isNullOrBlank()) return
        try {
            // Lenient parsing lets out-of-range fields roll over instead of failing, so minute 75
            // becomes the next hour plus 15 minutes.
            val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { isLenient = true }
            val date = df.parse(start.trim()) ?: return
            val cal = Calendar.getInstance().apply { time = date }
            currentYear = cal.get(Calendar.YEAR)
            currentMonth = cal.get(Calendar.MONTH) + 1
            selectedDay = cal.get(Calendar.DAY_OF_MONTH)
            val hour = cal.get(Calendar.HOUR_OF_DAY)
            val minute = cal.get(Calendar.MINUTE)
            // The hour is not padded, so 9:05 is shown as "9:05", a form buildSelectedDate
            // accepts.
            selectedTime = String.format(Locale.US, "%d:%02d", hour, minute)
            spinnerTime.setText(selectedTime, false)
            spinnerTime.isEnabled = true
            // selectedDate is filled straight away, so an edited order can be saved without
            // choosing the time again.
            selectedDate = buildSelectedDate(currentYear, currentMonth, selectedDay!!, selectedTime!!)
            updateMonthTitle()
            renderCalendar()
            calendarAdapter.setSelectedDay(selectedDay!!)
        } catch (e: Exception) {
            Log.w(TAG, "applyStartDateFromOrder", e)
        }
    }

    /**
     * Validates the form and sends an update for editOrderId. If the brand and model are not both
     * taken from the catalog, the typed text of the two fields is sent as carModelCustom with null
     * catalog ids.
     */
    private fun updateExistingOrder() {
        val clientName = etClientName.text.toString().trim()
        val clientPhone = etClientPhone.text.toString().trim()
        if (clientName.isEmpty() || clientPhone.isEmpty()) {
            showError("Заполните имя и телефон клиента")
            return
        }
        val hasCatalogCar = selectedCarBrandId != null && selectedCarModelId != null
        // A brand field "Abc" and an empty model field give "Abc". If both fields are empty the
        // result is "" and the form is rejected.
        val customCar = "${spinnerCarBrand.text} ${spinnerCarModel.text}".trim()
        if (!hasCatalogCar && customCar.isEmpty()) {
            showError("Укажите марку и модель автомобиля")
            return
        }
        if (selectedDate.isEmpty()) {
            showError("Выберите дату и время начала работ")
            return
        }
        // The button stays disabled during the request so a second tap cannot submit again. It is
        // re-enabled on every path that does not close the activity.
        btnCreateOrder.isEnabled = false
        lifecycleScope.launch {
            val token = requireToken("сохранении заказа")
            if (token == null) {
                btnCreateOrder.isEnabled = true
                return@launch
            }
            try {
                val response = withContext(Dispatchers.IO) {
                    ApiClient.apiService.updateOrder(
                        "Bearer $token", orderId = editOrderId,
                        clientName = clientName,
                        clientPhone = clientPhone,
                        carBrandId = if (hasCatalogCar) selectedCarBrandId else null,
                        carModelId = if (hasCatalogCar) selectedCarModelId else null,
                        carModelCustom = if (hasCatalogCar) null else customCar,
                        carNumber = etCarNumber.text?.toString().orEmpty().trim(),
                        description = etOrderDescription.text?.toString().orEmpty().trim(),
                        serviceId = selectedServiceId,
                        centerId = selectedCenterId,
                        masterId = selectedMasterId,
                        postNumber = selectedPostNumber,
                        startDate = selectedDate
                    )
                }
                if (response.isSuccessful && response.body()?.success == true) {
                    Toast.makeText(this@CreateOrderActivity, "Заказ сохранён", Toast.LENGTH_SHORT).show()
                    // RESULT_OK tells the caller the order changed before the screen closes.
                    setResult(RESULT_OK)
                    finish()
                } else {
                    showError("Не удалось сохранить заказ (${response.code()})")
                    btnCreateOrder.isEnabled = true
                }
            } catch (e: Exception) {
                Log.e(TAG, "updateExistingOrder", e)
                showError("Ошибка: ${e.message}")
                btnCreateOrder.isEnabled = true
            }
        }
    }

    /**
     * Validates and sends a new order. Unlike the edit path, the car must come from the catalog,
     * while the service, center and master ids may be null and are sent as they are.
     */
    private fun createOrder() {
        val clientName = etClientName.text.toString().trim()
        val clientPhone = etClientPhone.text.toString().trim()
        if (clientName.isEmpty() || clientPhone.isEmpty()) {
            showError("Заполните имя и телефон клиента")
            return
        }
        if (selectedCarBrandId == null || selectedCarModelId == null) {
            showError("Выберите марку и модель автомобиля")
            return
        }
        if (selectedDate.isEmpty()) {
            showError("Выберите дату и время начала работ")
            return
        }
        // The button stays disabled until the request ends, and each failure path turns it back
        // on.
        btnCreateOrder.isEnabled = false
        lifecycleScope.launch {
            val token = requireToken("создании заявки")
            if (token == null) {
                btnCreateOrder.isEnabled = true
                return@launch
            }
            try {
                val response = withContext(Dispatchers.IO) {
                    ApiClient.apiService.createOrder(
                        "Bearer $token",
                        clientName = clientName,
                        clientPhone = clientPhone,
                        carBrandId = selectedCarBrandId,
                        carModelId = selectedCarModelId,
                        carNumber = etCarNumber.text?.toString().orEmpty().trim(),
                        serviceId = selectedServiceId,
                        centerId = selectedCenterId,
                        masterId = selectedMasterId,
                        postNumber = selectedPostNumber,
                        startDate = selectedDate
                    )
                }
                // Success needs both an HTTP success status and success == true in the body.
                // Anything else reports the HTTP code.
                if (response.isSuccessful && response.body()?.success == true) {
                    Toast.makeText(this@CreateOrderActivity, "Заявка создана", Toast.LENGTH_SHORT).show()
                    setResult(RESULT_OK)
                    finish()
                } else {
                    showError("Не удалось создать заявку (${response.code()})")
                    btnCreateOrder.isEnabled = true
                }
            } catch (e: Exception) {
                Log.e(TAG, "createOrder", e)
                showError("Ошибка: ${e.message}")
                btnCreateOrder.isEnabled = true
            }
        }
    }

    /**
     * Long toast used for the validation and submit errors on this screen.
     */
    internal fun showError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Returns the stored token. If it is blank, it logs which action needed it, tells the user to
     * sign in again and returns null, and callers stop their work on null.
     */
    internal fun requireToken(action: String): String? {
        val token = prefsManager.getToken()
        if (token.isNullOrBlank()) {
            Log.e(TAG, "Пустой токен при $action")
            showError("Сессия истекла. Войдите заново.")
            return null
        }
        return token
    }

    /**
     * The up arrow closes the screen without setting a result.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * One grid cell. Padding cells come from empty(), with isCurrentMonth false and day 0.
     */
    internal data class CalendarDayItem(
        val year: Int,
        val month: Int,
        val day: Int,
        val isCurrentMonth: Boolean,
        val status: String
    ) {
        /**
         * Only real days that are not past can be clicked; "full" days stay clickable.
         */
        val isEnabled: Boolean
            get() = isCurrentMonth && status != "past"

        companion object {
            fun empty(): CalendarDayItem = CalendarDayItem(0, 0, 0, false, "unknown")
        }
    }

    /**
     * RecyclerView adapter for the month grid. It keeps its own copy of the cells and of the
     * selected day, and reports taps on enabled days through onDayClick.
     */
    internal class CalendarAdapter(
        private val onDayClick: (CalendarDayItem) -> Unit
    ) : RecyclerView.Adapter<CalendarAdapter.DayViewHolder>() {

        private val items = mutableListOf<CalendarDayItem>()
        private var selectedDay: Int? = null

        /**
         * Replaces all cells and the selection at once and redraws everything, which is cheap for
         * a grid of at most 42 cells.
         */
        fun submit(newItems: List<CalendarDayItem>, selectedDay: Int?) {
            items.clear()
            items.addAll(newItems)
            this.selectedDay = selectedDay
            notifyDataSetChanged()
        }

        /**
         * Moves the selection ring without rebuilding the cells.
         */
        fun setSelectedDay(day: Int) {
            selectedDay = day
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_calendar_day, parent, false)
            return DayViewHolder(view)
        }

        override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
            holder.bind(items[position], selectedDay, onDayClick)
        }

        override fun getItemCount(): Int = items.size

        class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val tvDay: TextView = itemView.findViewById(R.id.tvDay)

            fun bind(item: CalendarDayItem, selectedDay: Int?, onDayClick: (CalendarDayItem) -> Unit) {
                // Padding cells are blanked and lose their background, so a recycled view shows
                // nothing in them.
                if (!item.isCurrentMonth) {
                    tvDay.text = ""
                    tvDay.isEnabled = false
                    tvDay.background = null
                    return
                }

                tvDay.text = item.day.toString()
                tvDay.isEnabled = item.isEnabled

                // The ring is drawn only on an enabled cell, so a past day never appears selected.
                val isSelected = item.isEnabled && selectedDay == item.day
                // The fill colour follows the day status. "unknown" and any other value use the
                // neutral colour.
                val color = when (item.status) {
                    "available" -> Color.parseColor("#2E7D32")
                    "partial" -> Color.parseColor("#F57F17")
                    "full" -> Color.parseColor("#C62828")
                    "past" -> Color.parseColor("#E0E0E0")
                    else -> Color.parseColor("#5C6BC0")
                }
                val textColor = when {
                    item.status == "past" -> Color.parseColor("#9E9E9E")
                    else -> Color.WHITE
                }

                tvDay.background = createDayBackground(color, isSelected)
                tvDay.setTextColor(textColor)

                // Taps on disabled days are ignored here as well as by disabling the view.
                tvDay.setOnClickListener {
                    if (item.isEnabled) {
                        onDayClick(item)
                    }
                }
            }

            /**
             * An oval filled with the status colour. The selected day gets a black outline 3
             * pixels wide.
             */
            private fun createDayBackground(color: Int, isSelected: Boolean): GradientDrawable {
                return GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(color)
                    if (isSelected) {
                        setStroke(3, Color.BLACK)
                    }
                }
            }
        }
    }
}
