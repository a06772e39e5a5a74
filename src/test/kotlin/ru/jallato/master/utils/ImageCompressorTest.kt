/*
 * Runs ImageCompressor.compressToMaxSize on real files in the app's cache directory. A large noisy
 * PNG must come back as a JPEG of at most 1 MiB with the same base name, and the PNG must be
 * deleted. A file that does not decode as a picture must come back as the same file with its
 * content untouched.
 */
package ru.jallato.master.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.util.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageCompressorTest {

    private val dir get() = RuntimeEnvironment.getApplication().cacheDir

    @Test
    fun aLargePictureBecomesAJpegUnderTheCap() {
        // a noisy 2400×1800 PNG, many megabytes: it has to lose size, sides and quality
        val random = Random(7)
        // Each pixel is a random int with alpha forced to 0xFF: opaque noise that PNG can hardly
        // shrink, so the file is well over 1 MiB. The fixed seed 7 gives the same pixels on every
        // run.
        val pixels = IntArray(2400 * 1800) { random.nextInt() or 0xFF000000.toInt() }
        val png = File(dir, "big.png")
        png.outputStream().use { Bitmap.createBitmap(pixels, 2400, 1800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(png.length() > 1024 * 1024)

        val out = ImageCompressor.compressToMaxSize(png)

        assertEquals(File(dir, "big.jpg"), out)
        assertFalse(png.exists())
        assertTrue(out.length() <= 1024 * 1024)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(out.path, bounds)
        assertEquals("image/jpeg", bounds.outMimeType)
        // The width must stay at or below 1920 while the 4:3 ratio of 2400×1800 is kept, for
        // example 1920×1440.
        assertTrue(bounds.outWidth in 1..1920 && bounds.outWidth * 3 == bounds.outHeight * 4)
    }

    @Test
    fun aFileThatIsNoPictureIsReturnedAsItIs() {
        val file = File(dir, "broken.jpg").apply { writeText("не картинка") }
        assertEquals(file, ImageCompressor.compressToMaxSize(file))
        assertEquals("не картинка", file.readText())
    }
}
