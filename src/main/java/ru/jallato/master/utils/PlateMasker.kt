/*
 * Finds text shaped like a registration plate (one letter, three digits, two letters, two or three
 * digits) in an image file using ML Kit on-device text recognition, and paints over it.
 * maskPlatesInFile decodes a downsampled mutable bitmap and passes it to detectPlateQuads. That
 * function tests recognized lines and words with looksLikePlate and turns each hit into a padded,
 * aspect-corrected quadrilateral. drawMasksOnQuads then fills each quadrilateral white and warps a
 * label into it, and the bitmap is saved as JPEG in place of the source. When no plate is found,
 * or on any failure other than cancellation, the source file comes back untouched.
 */
package ru.jallato.master.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.Typeface
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import java.io.File
import java.util.regex.Pattern
import kotlin.coroutines.resume
import kotlin.math.hypot
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Holds only constants and a compiled pattern. Every call creates its own recognizer, bitmaps and
 * result lists.
 */
object PlateMasker {

    /**
     * Drawn into every masked area. Its font size is reduced per quad until it fits.
     */
    private const val MASK_LABEL = "ПримерСервис"

    // Номер слитно или с пробелами между частями, латиница и кириллица в любом регистре
    private val platePattern = Pattern.compile(
        "[ABEKMHOPCTYXАВЕКМНОРСТУХabekmhopctyxавекмнорстух]\\s*" +
        "\\d{3}\\s*" +
        "[ABEKMHOPCTYXАВЕКМНОРСТУХabekmhopctyxавекмнорстух]{2}\\s*" +
        "\\d{2,3}"
    )

    /**
     * Corners run clockwise from top-left in bitmap pixel coordinates. drawMasksOnQuads maps
     * texture corners to them in exactly this order.
     */
    private data class PlateQuad(
        val tl: PointF,
        val tr: PointF,
        val br: PointF,
        val bl: PointF
    )

    /**
     * Returns the file that now holds the image: the untouched source when nothing was masked or a
     * step failed, otherwise a .jpg beside it with the same base name. Suspends while text
     * recognition runs.
     */
    suspend fun maskPlatesInFile(source: File): File {
        if (!source.exists() || source.length() == 0L) return source

        // A bounds-only decode reads the dimensions without allocating pixels. A non-positive size
        // means the file could not be decoded.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source.absolutePath, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return source

        var sampleSize = 1
        val maxDim = maxOf(bounds.outWidth, bounds.outHeight)
        // Halves until the longer side is at most 2000 px. For example, 4000 px gives 2
        // (4000→2000) and 5000 px gives 4 (5000→2500→1250).
        while (maxDim / sampleSize > 2000) sampleSize *= 2

        val decodeOpts = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        val original = BitmapFactory.decodeFile(source.absolutePath, decodeOpts) ?: return source
        // Canvas drawing needs a mutable bitmap, so the decoded image is copied as mutable
        // ARGB_8888.
        val working = original.copy(Bitmap.Config.ARGB_8888, true)
        if (working != original) original.recycle()

        // The saved JPEG keeps the downsampled size, not the original resolution.
        return try {
            // Quads are in the coordinates of the downsampled bitmap, the same one they are drawn
            // on.
            val quads = detectPlateQuads(working)
            if (quads.isEmpty()) {
                working.recycle()
                return source
            }
            drawMasksOnQuads(working, quads)

            // The temp file is written in the source's own directory, so the rename only moves it
            // within that directory.
            val tmp = File(source.parentFile, "${source.nameWithoutExtension}_masked.tmp")
            tmp.outputStream().use { out -> working.compress(Bitmap.CompressFormat.JPEG, 85, out) }
            working.recycle()
            val masked = File(source.parentFile, "${source.nameWithoutExtension}.jpg")
            // The rename replaces a masked file with the source's own path (a .jpg source). If the
            // rename fails, copying and then deleting the temp file gives the same end state.
            if (!tmp.renameTo(masked)) {
                tmp.copyTo(masked, overwrite = true)
                tmp.delete()
            }
            // The source is removed only once the masked file stands, unless the two are one file.
            if (source != masked) source.delete()
            masked
        } catch (e: Exception) {
            if (!working.isRecycled) working.recycle()
            // Cancellation is rethrown so it propagates. Any other exception leaves the source as
            // the result.
            if (e is CancellationException) throw e
            source
        }
    }

    /**
     * Each line is tested whole, then as its elements joined without separators, then element by
     * element. One plate can therefore yield a line quad and an element quad, and addQuad drops
     * exact repeats. A recognition failure yields an empty list, which the caller treats as
     * nothing to mask.
     */
    private suspend fun detectPlateQuads(bitmap: Bitmap): List<PlateQuad> {
        val image = InputImage.fromBitmap(bitmap, 0)
        val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        return try {
            suspendCancellableCoroutine<List<PlateQuad>> { cont ->
                recognizer.process(image)
                    .addOnSuccessListener { visionText ->
                        val found = LinkedHashSet<String>()
                        val result = mutableListOf<PlateQuad>()
                        for (block in visionText.textBlocks) {
                            for (line in block.lines) {
                                val lineText = line.text ?: ""
                                if (looksLikePlate(lineText)) {
                                    // The quad covers the whole line, including any words around
                                    // the plate text.
                                    quadFromTextLine(line, bitmap.width, bitmap.height)?.let { addQuad(found, result, it) }
                                } else {
                                    // Пробуем строку, склеенную из элементов без пробелов
                                    val joined = line.elements.joinToString("") { it.text ?: "" }
                                    if (looksLikePlate(joined)) {
                                        quadFromTextLine(line, bitmap.width, bitmap.height)?.let { addQuad(found, result, it) }
                                    }
                                }
                                // Элементы (слова) тоже проверяем отдельно
                                for (el in line.elements) {
                                    val t = el.text ?: ""
                                    if (looksLikePlate(t)) {
                                        quadFromElement(el, bitmap.width, bitmap.height)?.let { addQuad(found, result, it) }
                                    }
                                }
                            }
                        }
                        cont.resume(result)
                    }
                    .addOnFailureListener { cont.resume(emptyList()) }
                // Cancelling the coroutine closes the recognizer; the finally block closes it
                // after a normal resume too.
                cont.invokeOnCancellation { recognizer.close() }
            }
        } finally {
            recognizer.close()
        }
    }

    /**
     * Четырёхугольник по cornerPoints (как при наклоне), с небольшим отступом.
     * Если cornerPoints нет — прямоугольник по bounding box.
     */
    private fun quadFromTextLine(line: Text.Line, imgW: Int, imgH: Int): PlateQuad? {
        // Corner points follow the text's tilt, so tilted text gets a tilted quad. The
        // axis-aligned bounding box is only the fallback.
        val corners = line.cornerPoints
        if (corners != null && corners.size >= 4) {
            return orderAndPadQuad(corners, imgW, imgH)
        }
        val bb = line.boundingBox ?: return null
        return aabbToQuad(bb, imgW, imgH)
    }

    private fun quadFromElement(el: Text.Element, imgW: Int, imgH: Int): PlateQuad? {
        val corners = el.cornerPoints
        if (corners != null && corners.size >= 4) {
            return orderAndPadQuad(corners, imgW, imgH)
        }
        val bb = el.boundingBox ?: return null
        return aabbToQuad(bb, imgW, imgH)
    }

    /**
     * After sorting by y, the two highest points form the top edge and are then ordered by x into
     * left and right; the bottom pair is handled the same way.
     */
    private fun orderAndPadQuad(raw: Array<Point>, imgW: Int, imgH: Int): PlateQuad {
        val pts = raw.take(4).map { PointF(it.x.toFloat(), it.y.toFloat()) }.toMutableList()
        val sorted = pts.sortedBy { it.y }
        val top = sorted.take(2).sortedBy { it.x }
        val bot = sorted.takeLast(2).sortedBy { it.x }
        var tl = top[0]; var tr = top[1]; var br = bot[1]; var bl = bot[0]

        // Расширяем четырёхугольник вдоль его сторон: по длине на 3%, по высоте на 10%
        val padAlongX = 0.03f
        val padAlongY = 0.10f
        val midTop = PointF((tl.x + tr.x) / 2f, (tl.y + tr.y) / 2f)
        val midBot = PointF((bl.x + br.x) / 2f, (bl.y + br.y) / 2f)
        val midLeft = PointF((tl.x + bl.x) / 2f, (tl.y + bl.y) / 2f)
        val midRight = PointF((tr.x + br.x) / 2f, (tr.y + br.y) / 2f)
        val dx = midRight.x - midLeft.x
        val dy = midRight.y - midLeft.y
        val dxv = midBot.x - midTop.x
        val dyv = midBot.y - midTop.y
        // The floor of 1 px avoids dividing by zero when the midpoints coincide.
        val len = hypot(dx, dy).coerceAtLeast(1f)
        val hLen = hypot(dxv, dyv).coerceAtLeast(1f)
        val ux = dx / len
        val uy = dy / len
        val vx = dxv / hLen
        val vy = dyv / hLen

        // Moves a point by du of the quad's length along its horizontal axis and dv of its height
        // along its vertical axis, clamped to the image. For a level 100×20 quad, tl moves 3 px
        // left and 2 px up.
        fun expand(p: PointF, du: Float, dv: Float) = PointF(
            (p.x + ux * du * len + vx * dv * hLen).coerceIn(0f, (imgW - 1).toFloat()),
            (p.y + uy * du * len + vy * dv * hLen).coerceIn(0f, (imgH - 1).toFloat())
        )

        tl = expand(tl, -padAlongX, -padAlongY)
        tr = expand(tr,  padAlongX, -padAlongY)
        br = expand(br,  padAlongX,  padAlongY)
        bl = expand(bl, -padAlongX,  padAlongY)

        val quad = PlateQuad(tl, tr, br, bl)
        // Padding is applied first, so the aspect fit may then take back part of the vertical
        // padding.
        return fitQuadToPlateAspect(quad, imgW, imgH)
    }

    /**
     * Целевое соотношение ширины к высоте номера — 4.6.
     * Если четырёхугольник заметно выше этого, сужаем его по высоте к центру.
     */
    private fun fitQuadToPlateAspect(quad: PlateQuad, imgW: Int, imgH: Int): PlateQuad {
        // Quads with lenH under 8 px or lenV under 4 px are returned unchanged.
        val targetWHRatio = 4.6f
        val midTop = PointF((quad.tl.x + quad.tr.x) / 2f, (quad.tl.y + quad.tr.y) / 2f)
        val midBot = PointF((quad.bl.x + quad.br.x) / 2f, (quad.bl.y + quad.br.y) / 2f)
        val midLeft = PointF((quad.tl.x + quad.bl.x) / 2f, (quad.tl.y + quad.bl.y) / 2f)
        val midRight = PointF((quad.tr.x + quad.br.x) / 2f, (quad.tr.y + quad.br.y) / 2f)
        val lenH = hypot(midRight.x - midLeft.x, midRight.y - midLeft.y)
        val lenV = hypot(midBot.x - midTop.x, midBot.y - midTop.y)
        if (lenH < 8f || lenV < 4f) return quad
        val ratio = lenH / lenV
        // Quads at least 85% of the target ratio (3.91) pass unchanged.
        if (ratio >= targetWHRatio * 0.85f) return quad

        // Сжатие по высоте: tl,tr вниз-ближе к центру; bl,br вверх
        val targetLenV = lenH / targetWHRatio
        // Worked example: lenH 100, lenV 40 gives ratio 2.5, targetLenV 21.74 and shrink
        // (40−21.74)/2/40 = 0.228. Each edge moves about 9.1 px inward, leaving a height of about
        // 21.7. The cap of 0.35 limits the movement, and values below 0.02 are skipped.
        val shrink = ((lenV - targetLenV) / 2f / lenV).coerceIn(0f, 0.35f)
        if (shrink < 0.02f) return quad

        val ux = (midBot.x - midTop.x) / lenV
        val uy = (midBot.y - midTop.y) / lenV
        fun move(p: PointF, sign: Float): PointF {
            val dx = sign * shrink * lenV * ux
            val dy = sign * shrink * lenV * uy
            return PointF((p.x + dx).coerceIn(0f, (imgW - 1).toFloat()), (p.y + dy).coerceIn(0f, (imgH - 1).toFloat()))
        }
        // tl движется вниз (+), tr вниз, br вверх (−), bl вверх (−)
        return PlateQuad(
            move(quad.tl, +1f),
            move(quad.tr, +1f),
            move(quad.br, -1f),
            move(quad.bl, -1f)
        )
    }

    private fun aabbToQuad(r: Rect, imgW: Int, imgH: Int): PlateQuad {
        // A 200×50 box gets 6 px of padding on each side and 4 px top and bottom, giving 212×58
        // before the aspect fit. Each pad is at least 1 px.
        val pad = maxOf(1, ((r.right - r.left) * 0.03f).toInt())
        val padV = maxOf(1, ((r.bottom - r.top) * 0.08f).toInt())
        val l = maxOf(0, r.left - pad).toFloat()
        val t = maxOf(0, r.top - padV).toFloat()
        val rr = minOf(imgW - 1, r.right + pad).toFloat()
        val b = minOf(imgH - 1, r.bottom + padV).toFloat()
        val quad = PlateQuad(
            PointF(l, t), PointF(rr, t),
            PointF(rr, b), PointF(l, b)
        )
        return fitQuadToPlateAspect(quad, imgW, imgH)
    }

    // Ключ из всех четырёх углов, чтобы не добавлять один и тот же четырёхугольник дважды
    private fun addQuad(found: LinkedHashSet<String>, result: MutableList<PlateQuad>, quad: PlateQuad) {
        // Coordinates are truncated to integers, so quads that differ only by fractions of a pixel
        // count as duplicates.
        val key = listOf(quad.tl, quad.tr, quad.br, quad.bl)
            .joinToString("|") { "${it.x.toInt()}_${it.y.toInt()}" }
        if (key in found) return
        found.add(key)
        result.add(quad)
    }

    private fun looksLikePlate(raw: String): Boolean {
        // The text is uppercased, and whitespace, hyphens, middle dots, periods and bullets are
        // removed. Latin look-alike letters are then mapped to Cyrillic so the exact regex needs
        // one alphabet. For example, "a 123 bc-77" becomes А123ВС77 with Cyrillic letters and
        // matches.
        val normalized = raw.uppercase()
            .replace(Regex("[\\s\\-\u00b7.\u2022]"), "")
            .replace('A', 'А').replace('B', 'В').replace('E', 'Е')
            .replace('K', 'К').replace('M', 'М').replace('H', 'Н')
            .replace('O', 'О').replace('P', 'Р').replace('C', 'С')
            .replace('T', 'Т').replace('Y', 'У').replace('X', 'Х')

        // Точный формат через regex с кириллицей
        val L = "АВЕКМНОРСТУХ"
        val exact = Regex("^[$L]\\d{3}[$L]{2}\\d{2,3}$")
        if (exact.matches(normalized)) return true

        // Запасной путь — поиск номера в исходной строке, части могут разделяться пробелами
        return platePattern.matcher(raw).find()
    }

    /** Закрашивает номера белым и рисует поверх надпись в перспективе четырёхугольника. */
    private fun drawMasksOnQuads(bitmap: Bitmap, quads: List<PlateQuad>) {
        // Draws straight onto the given bitmap, changing it in place.
        val canvas = Canvas(bitmap)
        val whitePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }
        val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#1A1A1A")
            style = Paint.Style.STROKE
            // The stroke scales with image width: 2 px up to 1200 px wide, 5 px at 3000 px.
            strokeWidth = maxOf(2f, bitmap.width / 600f)
        }
        val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

        for (q in quads) {
            // Белая заливка с тёмной обводкой
            val path = Path().apply {
                moveTo(q.tl.x, q.tl.y)
                lineTo(q.tr.x, q.tr.y)
                lineTo(q.br.x, q.br.y)
                lineTo(q.bl.x, q.bl.y)
                close()
            }
            // The fill is drawn before the stroke so the outline stays visible on top.
            canvas.drawPath(path, whitePaint)
            canvas.drawPath(path, strokePaint)

            // Надпись рисуется на отдельном растре и переносится в перспективу четырёхугольника
            val pxTop = hypot(q.tr.x - q.tl.x, q.tr.y - q.tl.y)
            val pxLeft = hypot(q.bl.x - q.tl.x, q.bl.y - q.tl.y)
            // Very small quads keep the white fill and outline but get no label.
            if (pxTop < 8f || pxLeft < 4f) continue

            val texW = maxOf(64, pxTop.toInt())
            val texH = maxOf(24, pxLeft.toInt())
            val textBmp = Bitmap.createBitmap(texW, texH, Bitmap.Config.ARGB_8888)
            val tc = Canvas(textBmp)
            tc.drawColor(Color.WHITE)
            val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.parseColor("#141B2E")
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                textAlign = Paint.Align.CENTER
                var ts = texH * 0.58f
                textSize = ts
                // Starts at 58% of the texture height and shrinks by 10% per pass until the label
                // fits 88% of the width or the size reaches 8. For example, texH 24 starts at
                // 13.92.
                while (measureText(MASK_LABEL) > texW * 0.88f && ts > 8f) { ts *= 0.9f; textSize = ts }
            }
            val tcx = texW / 2f
            // Ascent is negative and descent positive, so subtracting half their sum centres the
            // glyphs vertically on the texture.
            val tcy = texH / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
            tc.drawText(MASK_LABEL, tcx, tcy, textPaint)
            val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.parseColor("#1A1A1A")
                style = Paint.Style.STROKE
                strokeWidth = maxOf(1.5f, texH / 18f)
            }
            // The 1.5 px inset keeps the border stroke inside the texture edges.
            tc.drawRect(1.5f, 1.5f, texW - 1.5f, texH - 1.5f, border)

            val src = floatArrayOf(
                0f, 0f,
                texW.toFloat(), 0f,
                texW.toFloat(), texH.toFloat(),
                0f, texH.toFloat()
            )
            val dst = floatArrayOf(
                q.tl.x, q.tl.y,
                q.tr.x, q.tr.y,
                q.br.x, q.br.y,
                q.bl.x, q.bl.y
            )
            val matrix = Matrix()
            // setPolyToPoly maps the four texture corners onto the quad corners as a perspective
            // transform. It returns false when no such mapping can be computed, for example with
            // collinear corners.
            if (matrix.setPolyToPoly(src, 0, dst, 0, 4)) {
                canvas.drawBitmap(textBmp, matrix, bitmapPaint)
            } else {
                // Четырёхугольник вырожден — просто повёрнутый текст
                val angleDeg = Math.toDegrees(Math.atan2((q.tr.y - q.tl.y).toDouble(), (q.tr.x - q.tl.x).toDouble())).toFloat()
                val cx = (q.tl.x + q.tr.x + q.br.x + q.bl.x) / 4f
                val cy = (q.tl.y + q.tr.y + q.br.y + q.bl.y) / 4f
                val tp = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = Color.parseColor("#141B2E")
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                    textAlign = Paint.Align.CENTER
                    textSize = pxLeft * 0.55f
                }
                canvas.save()
                canvas.rotate(angleDeg, cx, cy)
                canvas.drawText(MASK_LABEL, cx, cy - (tp.descent() + tp.ascent()) / 2f, tp)
                canvas.restore()
            }
            // Each texture is released inside the loop, so only one exists at a time.
            textBmp.recycle()
        }
    }
}
