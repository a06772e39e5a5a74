/*
 * Runs a three-step car acceptance form for one order stage and posts the result to the server.
 * Step 1 marks damaged zones on a car diagram and on matching chips. Step 2 shows a list of damage
 * lines, seeded from the chosen zones. Step 3 collects completeness ticks and free-text notes. All
 * steps share the activity's collections; saveAcceptance turns them into three JSON strings and
 * finishes with a result code on success.
 */
package ru.jallato.master.ui.order

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.caverock.androidsvg.SVG
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ru.jallato.master.R
import ru.jallato.master.api.ApiClient
import ru.jallato.master.utils.PrefsManager

/**
 * Приёмка автомобиля: 3 шага (зоны повреждений на схеме, полный список повреждений, комплектность).
 */
class AcceptanceActivity : AppCompatActivity() {

    private lateinit var prefsManager: PrefsManager
    /**
     * Both ids come from the launching intent; 0 means the extra was missing, and onCreate closes
     * the screen in that case.
     */
    private var orderId: Int = 0
    private var orderStageId: Int = 0
    /**
     * Current step, kept within 1..3 because Prev is hidden on step 1 and Next is hidden on step
     * 3.
     */
    private var step: Int = 1

    /**
     * Zone numbers 1..31. This set is what both the diagram and the chips are redrawn from. It is
     * insertion-ordered, so it keeps the order in which zones were picked.
     */
    private val damageZones = mutableSetOf<Int>()
    private val damageListItems = mutableListOf<String>()
    /**
     * Keyed "item_0".."item_25", one entry per completenessItems index.
     */
    private val completenessChecked = mutableMapOf<String, Boolean>()
    private val completenessText = mutableMapOf<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_acceptance)
        prefsManager = PrefsManager(this)
        orderId = intent.getIntExtra(EXTRA_ORDER_ID, 0)
        orderStageId = intent.getIntExtra(EXTRA_ORDER_STAGE_ID, 0)
        // Exits before any listener is wired, so the rest of the screen never runs without both
        // ids.
        if (orderId == 0 || orderStageId == 0) {
            finish()
            return
        }
        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        loadSvgSchema()
        buildZonesStep1()
        setupStep2()
        setupStep3()
        // Runs after the three setups so the first render already shows step 1 and hides Prev and
        // Save.
        updateStepUi()

        findViewById<View>(R.id.btnPrev).setOnClickListener { step--; updateStepUi() }
        findViewById<View>(R.id.btnNext).setOnClickListener { onNext() }
        findViewById<View>(R.id.btnSave).setOnClickListener { saveAcceptance() }
        findViewById<View>(R.id.btnAddDamage).setOnClickListener { addDamageLine() }
    }

    private fun loadSvgSchema() {
        val container = findViewById<View>(R.id.carDiagramContainer)
        val imageView = findViewById<ImageView>(R.id.carSchemaImage)
        // The diagram is a square as wide as the screen, but at least 200 px. On a 1080 px wide
        // screen this gives a 1080×1080 box.
        val containerSize = resources.displayMetrics.widthPixels.coerceAtLeast(200)
        val params = FrameLayout.LayoutParams(containerSize, containerSize)
        params.gravity = android.view.Gravity.CENTER_HORIZONTAL
        container.layoutParams = params
        container.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself so the SVG is rasterised once, not on every later
                // layout pass.
                container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                renderSvg(containerSize, imageView)
            }
        })
        // Fallback in case the global layout callback has not drawn anything by the time the
        // posted runnable runs; the null check stops a second render.
        container.post { if (imageView.drawable == null) renderSvg(containerSize, imageView) }
        container.requestLayout()
    }

    private fun renderSvg(containerSize: Int, imageView: ImageView) {
        try {
            val svg = SVG.getFromAsset(assets, "car_acceptance_schema.svg")
            // Forcing the document size makes the SVG fill the square bitmap. A 1080 px side gives
            // an ARGB_8888 bitmap of 1080×1080×4 = 4,665,600 bytes.
            svg.setDocumentWidth(containerSize.toFloat())
            svg.setDocumentHeight(containerSize.toFloat())
            val bitmap = Bitmap.createBitmap(containerSize, containerSize, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // The light grey background is painted first, so transparent parts of the SVG show it.
            canvas.drawColor(0xFFF5F5F5.toInt())
            svg.renderToCanvas(canvas)
            imageView.setImageBitmap(bitmap)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        } catch (e: Exception) {
            // On a missing or unparsable asset the image just stays empty; the zone selection
            // still works.
            Log.e("AcceptanceActivity", "Ошибка загрузки SVG", e)
        }
    }

    private fun buildZonesStep1() {
        val diagram = findViewById<CarDiagramView>(R.id.carDiagramView)
        diagram.setSelectedZones(damageZones.toSet())
        // Taps on the diagram arrive as zone numbers and flip that zone in the set. The diagram
        // and the chips are then both refreshed from the set.
        diagram.setOnZoneToggled { zoneNum ->
            if (damageZones.contains(zoneNum)) damageZones.remove(zoneNum) else damageZones.add(zoneNum)
            diagram.setSelectedZones(damageZones.toSet())
            updateZoneChipsChecked()
        }

        val group = findViewById<ChipGroup>(R.id.zonesChipGroup)
        group.removeAllViews()
        // Chips are added in zone order, so the chip at child index i stands for zone i + 1;
        // updateZoneChipsChecked relies on this.
        for (i in 1..31) {
            val chip = Chip(this).apply {
                text = "$i. ${zoneNames[i]}"
                isCheckable = true
                isChecked = damageZones.contains(i)
                setOnCheckedChangeListener { _, checked ->
                    if (checked) damageZones.add(i) else damageZones.remove(i)
                    diagram.setSelectedZones(damageZones.toSet())
                }
            }
            group.addView(chip)
        }
    }

    private fun updateZoneChipsChecked() {
        val group = findViewById<ChipGroup>(R.id.zonesChipGroup)
        for (i in 0 until group.childCount) {
            (group.getChildAt(i) as? Chip)?.let {
                val zoneNum = i + 1
                // Setting isChecked can fire the chip's own listener, but that repeats the same
                // add or remove, so the set does not change.
                it.isChecked = damageZones.contains(zoneNum)
            }
        }
    }

    private fun setupStep2() {
        val recycler = findViewById<RecyclerView>(R.id.damageListRecycler)
        recycler.layoutManager = LinearLayoutManager(this)
        // The adapter reads damageListItems live, so every change to the list must be followed by
        // refreshDamageListAdapter.
        recycler.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = damageListItems.size
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as? TextView)?.text = damageListItems[position]
            }
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val v = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
                return object : RecyclerView.ViewHolder(v) {}
            }
        }
    }

    private fun refreshDamageListAdapter() {
        findViewById<RecyclerView>(R.id.damageListRecycler).adapter?.notifyDataSetChanged()
    }

    private fun addDamageLine() {
        val edit = findViewById<TextInputEditText>(R.id.damageAddEdit) ?: return
        // The text is trimmed, and blank input is ignored.
        val t = edit.text?.toString()?.trim() ?: return
        if (t.isNotEmpty()) {
            damageListItems.add(t)
            edit.text?.clear()
            refreshDamageListAdapter()
        }
    }

    private fun setupStep3() {
        val container = findViewById<LinearLayout>(R.id.step3Container)
        val recycler = findViewById<RecyclerView>(R.id.completenessRecycler)
        recycler.layoutManager = LinearLayoutManager(this)

        val keys = completenessItems.mapIndexed { idx, _ -> "item_$idx" }
        // Fills in false for any key not yet set and keeps existing true values. This way the
        // saved JSON always holds all 26 item keys.
        keys.forEach { completenessChecked[it] = completenessChecked[it] == true }

        recycler.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = completenessItems.size
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // The multiple-choice row is a single CheckedTextView: text1 is both check box and label.
                val cb = holder.itemView.findViewById<CheckedTextView>(android.R.id.text1)
                // The key comes from the adapter position. The click listener is re-set on every
                // bind, so a recycled row writes to the item it now shows.
                val key = "item_$position"
                cb?.text = completenessItems[position]
                cb?.isChecked = completenessChecked[key] == true
                cb?.setOnClickListener { cb.toggle(); completenessChecked[key] = cb.isChecked }
            }
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val v = LayoutInflater.from(parent.context).inflate(
                    android.R.layout.simple_list_item_multiple_choice, parent, false
                )
                return object : RecyclerView.ViewHolder(v) {}
            }
        }
    }

    private fun onNext() {
        if (step == 1) {
            // Leaving step 1 rebuilds the step-2 list from the selected zones, in the order they
            // were picked. For example, picking 9 and then 1 gives "Капот", "Лобовое стекло".
            damageListItems.clear()
            damageListItems.addAll(damageZones.map { zoneNames[it] ?: "Зона $it" })
            refreshDamageListAdapter()
        }
        step++
        updateStepUi()
    }

    private fun updateStepUi() {
        findViewById<TextView>(R.id.stepLabel).text = "Шаг $step из 3"
        findViewById<View>(R.id.step1Container).visibility = if (step == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.step2Container).visibility = if (step == 2) View.VISIBLE else View.GONE
        findViewById<View>(R.id.step3Container).visibility = if (step == 3) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btnPrev).visibility = if (step == 1) View.GONE else View.VISIBLE
        findViewById<View>(R.id.btnNext).visibility = if (step == 3) View.GONE else View.VISIBLE
        findViewById<View>(R.id.btnSave).visibility = if (step == 3) View.VISIBLE else View.GONE
    }

    private fun saveAcceptance() {
        // The three note fields are stored under fixed keys that cannot clash with the "item_N"
        // keys when both maps are merged.
        val compV = findViewById<TextInputEditText>(R.id.compValuables)?.text?.toString() ?: ""
        val compE = findViewById<TextInputEditText>(R.id.compEquipment)?.text?.toString() ?: ""
        val compC = findViewById<TextInputEditText>(R.id.compClientParts)?.text?.toString() ?: ""
        completenessText["valuables"] = compV
        completenessText["equipment"] = compE
        completenessText["client_parts"] = compC

        val completenessMap = mutableMapOf<String, Any>()
        completenessChecked.forEach { (k, v) -> completenessMap[k] = v }
        completenessText.forEach { (k, v) -> completenessMap[k] = v }

        // If the step-2 list is empty, the zone names are sent instead, so a picked zone is never
        // left out of the damage list.
        val damageList = if (damageListItems.isNotEmpty()) damageListItems.toList()
        else damageZones.map { zoneNames[it] ?: "Зона $it" }

        // Zones are sent sorted, so picking 9 and then 1 gives "[1,9]", while the damage list
        // keeps the order in which zones were picked.
        val zonesJson = Gson().toJson(damageZones.sorted())
        val listJson = Gson().toJson(damageList)
        val completenessJson = Gson().toJson(completenessMap)

        lifecycleScope.launch {
            try {
                // Without a stored token the save silently does nothing.
                val token = prefsManager.getToken() ?: return@launch
                val resp = withContext(Dispatchers.IO) {
                    // The network call runs on the IO dispatcher, and the toasts after it run back
                    // on the main thread.
                    ApiClient.apiService.saveAcceptance(
                        orderId = orderId,
                        orderStageId = orderStageId,
                        damageZones = zonesJson,
                        damageList = listJson,
                        completeness = completenessJson,
                        token = "Bearer $token"
                    )
                }
                // A save counts only if the HTTP status is successful and the body's success flag
                // is true. Otherwise the server message is shown, or "Ошибка" if there is none.
                if (resp.isSuccessful && resp.body()?.success == true) {
                    Toast.makeText(this@AcceptanceActivity, "Приёмка сохранена", Toast.LENGTH_SHORT).show()
                    // The caller can tell a completed acceptance from a plain back press by this
                    // result code.
                    setResult(RESULT_ACCEPTANCE_SAVED)
                    finish()
                } else {
                    Toast.makeText(this@AcceptanceActivity, resp.body()?.message ?: "Ошибка", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Network and parsing failures are caught here and shown as a toast, so the form
                // stays open with its data intact.
                Toast.makeText(this@AcceptanceActivity, "Ошибка: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        const val EXTRA_ORDER_ID = "order_id"
        const val EXTRA_ORDER_STAGE_ID = "order_stage_id"
        const val RESULT_ACCEPTANCE_SAVED = 100

        /**
         * Names for zones 1..31. Every number the chips produce has an entry, and the "Зона N"
         * fallback covers any other number the diagram might report.
         */
        private val zoneNames = mapOf(
            1 to "Лобовое стекло", 2 to "Левое зеркало", 3 to "Правое зеркало",
            4 to "Передняя левая фара", 5 to "Передняя правая фара", 6 to "Передний бампер",
            7 to "Переднее правое крыло", 8 to "Переднее левое крыло", 9 to "Капот",
            10 to "Переднее левое колесо", 11 to "Переднее правое колесо",
            12 to "Боковое переднее правое стекло", 13 to "Передняя правая дверь", 14 to "Передняя левая дверь",
            15 to "Боковое переднее левое стекло", 16 to "Крыша", 17 to "Левый порог", 18 to "Правый порог",
            19 to "Боковое заднее правое стекло", 20 to "Задняя правая дверь", 21 to "Задняя левая дверь",
            22 to "Боковое заднее левое стекло", 23 to "Заднее правое крыло", 24 to "Заднее левое колесо",
            25 to "Заднее правое колесо", 26 to "Заднее левое крыло", 27 to "Багажник", 28 to "Заднее стекло",
            29 to "Задний левый фонарь", 30 to "Задний правый фонарь", 31 to "Задний бампер"
        )

        /**
         * Order matters: an item's index becomes its "item_N" key in the saved completeness JSON.
         */
        internal val completenessItems = listOf(
            "Рычаги стеклоочистителя", "Щетки стеклоочистителя", "Противотуманные фары",
            "Антенна", "Зеркало наружное", "Зеркало внутреннее", "Жиклеры омыв. стекла",
            "Номерной знак", "CD-проигрыватель", "Доп. динамики", "Пепельница",
            "Прикуриватель", "Коврики", "Подголовники", "Чехол рулевого колеса",
            "Наличие ценных вещей", "Чехлы сидений", "Комплект инструмента",
            "Спойлер", "Колпаки колесные", "Ручка декор. КП", "Колесо запасное",
            "Топливо", "Доп. стоп-сигнал", "Дополнительное оборудование", "Зап. части и материалы Клиента"
        )
    }
}
