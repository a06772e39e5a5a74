/*
 * Draws a set of numbered rectangles over whatever lies beneath the view, fills the ones in the
 * current selection, and reports the number of the rectangle that a finished tap lands in. Each
 * rectangle is given as fractions of the view's width and height. Drawing and hit testing read the
 * same zones table, so any change to it moves both together. A tap never changes the fill by
 * itself: the owner gets the number from the listener and must pass a new set to setSelectedZones
 * to see it painted.
 */
package ru.jallato.master.ui.order

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Прозрачный слой над схемой автомобиля (вид сверху,
 * перед вверху) с 31 пронумерованной зоной, номера совпадают с zoneNames в AcceptanceActivity.
 * Нажатие на зону сообщает её номер; выбранные зоны закрашены.
 */
class CarDiagramView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Replaced whole by setSelectedZones and never changed here. A number with no zone in the
     * table is never drawn.
     */
    private var selectedZones: Set<Int> = emptySet()
    /**
     * Null until setOnZoneToggled is called, so taps before that are consumed and report nothing.
     */
    private var onZoneToggled: ((Int) -> Unit)? = null

    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#607D8B")
        strokeWidth = 2f
    }
    /**
     * Alpha 140 of 255 keeps the fill translucent, so the picture under the view stays visible.
     */
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.argb(140, 229, 57, 53)
    }
    private val numberPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textAlign = Paint.Align.CENTER
    }

    fun setSelectedZones(zones: Set<Int>) {
        selectedZones = zones
        invalidate()
    }

    fun setOnZoneToggled(listener: (Int) -> Unit) {
        onZoneToggled = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Text size follows the width on each draw, e.g. 30 px for a view 900 px wide.
        numberPaint.textSize = width / 30f
        val r = RectF()
        for ((num, z) in zones) {
            // Scales a zone to pixels: zone 1 in a 1000×1000 view becomes 330, 260, 670, 330.
            r.set(z.left * width, z.top * height, z.right * width, z.bottom * height)
            // The fill comes before the outline, so the border is drawn on top of it.
            if (num in selectedZones) canvas.drawRect(r, selectedPaint)
            canvas.drawRect(r, outlinePaint)
            // Ascent is negative and descent positive, so subtracting half their sum lowers the
            // baseline and centres the digits vertically. With ascent -28 and descent 7, the
            // baseline sits 10.5 px below the centre.
            canvas.drawText(num.toString(), r.centerX(), r.centerY() - (numberPaint.descent() + numberPaint.ascent()) / 2f, numberPaint)
        }
    }

    /**
     * Returning true for every event keeps the gesture coming to this view up to ACTION_UP, where
     * the zone is looked up at the point of release.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val x = event.x / width
            val y = event.y / height
            // RectF.contains excludes the right and bottom edges, so a point on a shared edge
            // belongs to the zone below or to the right. For example, y = 0.33 in zone 1's columns
            // falls in zone 16, not zone 1. A point in a gap between zones reports nothing.
            zones.entries.firstOrNull { it.value.contains(x, y) }?.let { onZoneToggled?.invoke(it.key) }
            performClick()
        }
        return true
    }

    /**
     * Delegates to View.performClick, which runs any click listener and sends the accessibility
     * click event.
     */
    override fun performClick(): Boolean = super.performClick()

    companion object {
        /** Зоны в долях ширины и высоты квадрата схемы; слева на схеме — левый борт. */
        private val zones = mapOf(
            1 to RectF(.33f, .26f, .67f, .33f), 2 to RectF(.12f, .27f, .20f, .33f), 3 to RectF(.80f, .27f, .88f, .33f),
            4 to RectF(.28f, .08f, .40f, .13f), 5 to RectF(.60f, .08f, .72f, .13f), 6 to RectF(.28f, .02f, .72f, .08f),
            7 to RectF(.67f, .13f, .80f, .26f), 8 to RectF(.20f, .13f, .33f, .26f), 9 to RectF(.33f, .13f, .67f, .26f),
            10 to RectF(.12f, .13f, .20f, .26f), 11 to RectF(.80f, .13f, .88f, .26f),
            12 to RectF(.67f, .33f, .72f, .50f), 13 to RectF(.72f, .33f, .80f, .50f), 14 to RectF(.20f, .33f, .28f, .50f),
            15 to RectF(.28f, .33f, .33f, .50f), 16 to RectF(.33f, .33f, .67f, .67f),
            17 to RectF(.12f, .33f, .20f, .67f), 18 to RectF(.80f, .33f, .88f, .67f),
            19 to RectF(.67f, .50f, .72f, .67f), 20 to RectF(.72f, .50f, .80f, .67f), 21 to RectF(.20f, .50f, .28f, .67f),
            22 to RectF(.28f, .50f, .33f, .67f), 23 to RectF(.67f, .74f, .80f, .87f), 24 to RectF(.12f, .74f, .20f, .87f),
            25 to RectF(.80f, .74f, .88f, .87f), 26 to RectF(.20f, .74f, .33f, .87f), 27 to RectF(.33f, .74f, .67f, .87f),
            28 to RectF(.33f, .67f, .67f, .74f), 29 to RectF(.28f, .87f, .40f, .92f), 30 to RectF(.60f, .87f, .72f, .92f),
            31 to RectF(.28f, .92f, .72f, .98f)
        )
    }
}
