package ru.jallato.master.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Уменьшает фото перед загрузкой.
 * Результат — JPEG не больше MAX_BYTES со стороной не больше MAX_SIDE, рядом с исходным файлом
 * под тем же именем с расширением .jpg. Вызывающий должен использовать возвращённый File.
 */
object ImageCompressor {

    private const val MAX_BYTES = 1024 * 1024
    private const val MAX_SIDE = 1920

    fun compressToMaxSize(file: File): File {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        // Не картинка — файл возвращается как есть
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return file
        val maxDim = maxOf(bounds.outWidth, bounds.outHeight)
        // Уже подходящий JPEG не пережимается, чтобы повторные вызовы не теряли качество
        if (bounds.outMimeType == "image/jpeg" && file.length() <= MAX_BYTES && maxDim <= MAX_SIDE) return file

        var sampleSize = 1
        while (maxDim / (sampleSize * 2) >= MAX_SIDE) sampleSize *= 2
        val decoded = BitmapFactory.decodeFile(file.absolutePath, BitmapFactory.Options().apply { inSampleSize = sampleSize })
            ?: return file
        val scale = MAX_SIDE.toFloat() / maxOf(decoded.width, decoded.height)
        var bitmap = if (scale < 1f) {
            Bitmap.createScaledBitmap(decoded, (decoded.width * scale).toInt().coerceAtLeast(1), (decoded.height * scale).toInt().coerceAtLeast(1), true)
        } else decoded

        // Качество снижается до 50, дальше уменьшается сам снимок, пока JPEG не уложится в лимит
        var quality = 90
        var bytes: ByteArray
        while (true) {
            bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()
            if (bytes.size <= MAX_BYTES || (quality <= 50 && bitmap.width <= 1)) break
            if (quality > 50) quality -= 10
            else bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width / 2, (bitmap.height / 2).coerceAtLeast(1), true)
        }
        val out = File(file.parentFile, "${file.nameWithoutExtension}.jpg")
        out.writeBytes(bytes)
        if (out != file) file.delete()
        return out
    }
}
