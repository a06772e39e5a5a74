/*
 * Tests the stage photo series screen for order 105, stage 1053. Camera shots and gallery picks
 * are collected into one list, prepared, edited and uploaded in a single request; the other two
 * tests check the 40-photo limit and that PlateMasker returns its input file unchanged. jpeg
 * produces real JPEG bytes. pickedUris registers a provider under authority "media" and one input
 * stream per URI, so the screen can resolve each URI's type and bytes. Native graphics mode gives
 * Bitmap real pixel encoding and decoding, which the width check after preparation depends on.
 */
package ru.jallato.master.photos

import android.app.Activity
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.core.content.IntentCompat
import androidx.recyclerview.widget.RecyclerView
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.jallato.master.R
import ru.jallato.master.TestServer
import ru.jallato.master.api.ApiClient
import ru.jallato.master.ui.order.StageBatchPhotoActivity
import ru.jallato.master.utils.PlateMasker
import ru.jallato.master.utils.PrefsManager
import ru.jallato.master.waitUntil

/** A JPEG of [w]×[h] px as a camera or gallery would give it. */
internal fun jpeg(w: Int, h: Int, color: Int = Color.rgb(40, 120, 200)): ByteArray {
    // eraseColor fills the whole bitmap with one colour before it is compressed at quality 95.
    val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
    return ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()
}

/** Stand-in for the system's media provider behind the photo picker's URIs: it names their type. */
class PickerProvider : ContentProvider() {
    /**
     * Only getType gives a real answer; query and insert return null, while delete and update
     * report zero rows.
     */
    override fun onCreate() = true
    override fun getType(uri: Uri) = "image/jpeg"
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

/** Picker results as the system photo picker gives them: content URIs of the media provider with their JPEG bytes. */
internal fun pickedUris(count: Int): List<Uri> {
    Robolectric.setupContentProvider(PickerProvider::class.java, "media")
    return (1..count).map { i ->
        Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/${1000 + i}").also {
            shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(it, jpeg(64, 48).inputStream())
        }
    }
}

/** Job 4 of issue 7: a stage photo series from camera and gallery, edited and uploaded in one request. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StageBatchPhotoJobTest {

    private lateinit var controller: ActivityController<StageBatchPhotoActivity>
    private lateinit var screen: StageBatchPhotoActivity
    /**
     * A getter, so after recreate() it looks up the view of the new screen instance.
     */
    private val list get() = screen.findViewById<RecyclerView>(R.id.batchPhotoRecycler)
    private fun click(id: Int) = screen.findViewById<View>(id).performClick()
    /**
     * Forces a layout first so getChildAt returns a bound row for the position.
     */
    private fun row(pos: Int): View = list.apply { measure(0, 0); layout(0, 0, 1000, 5000) }.getChildAt(pos)

    @Before
    fun setUp() {
        TestServer.start()
        PrefsManager(RuntimeEnvironment.getApplication()).saveSession("master1-token", "master", 3, "master1", "Михаил Мастеров")
        // CAMERA is granted up front, so the test can expect the capture intent as the next
        // activity started for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
    }

    private fun open(extras: Intent.() -> Unit = {}) {
        // Every screen targets order 105, stage 1053; the extras lambda adds more, such as seed
        // URIs.
        val intent = Intent().putExtra(StageBatchPhotoActivity.EXTRA_ORDER_ID, 105)
            .putExtra(StageBatchPhotoActivity.EXTRA_STAGE_ID, 1053).apply(extras)
        controller = Robolectric.buildActivity(StageBatchPhotoActivity::class.java, intent).setup()
        screen = controller.get()
    }

    @Test
    fun shotsAndGalleryPicturesArePreparedEditedAndUploaded() {
        open()
        // a camera shot: TakePicture writes the file behind EXTRA_OUTPUT and answers RESULT_OK
        click(R.id.btnAddShot)
        val camera = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val output = IntentCompat.getParcelableExtra(camera, MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        // The camera is simulated by writing to a file named after the output URI's last path
        // segment in the external files directory.
        val shot = File(screen.getExternalFilesDir(null), output.lastPathSegment!!)
        // A 3000×2000 shot is large enough for the downscale to show: the prepared copy is
        // asserted at 1920 px wide.
        shot.writeBytes(jpeg(3000, 2000))
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null)
        waitUntil { list.adapter!!.itemCount == 1 }

        // a second shot, with the screen recreated (rotation) while the camera is open, joins the first
        click(R.id.btnAddShot)
        val second = shadowOf(screen).nextStartedActivityForResult
        val secondOutput = IntentCompat.getParcelableExtra(second.intent, MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        // Recreates the screen while the capture is pending; the second shot only joins the list
        // if the pending output survives recreation.
        screen = controller.recreate().get()
        File(screen.getExternalFilesDir(null), secondOutput.lastPathSegment!!).writeBytes(jpeg(64, 48))
        // Delivers the result to the new instance's activity result registry, using the request
        // code recorded before recreation.
        screen.activityResultRegistry.dispatchResult(second.requestCode, Activity.RESULT_OK, null)
        waitUntil { list.adapter!!.itemCount == 2 }

        // three gallery pictures from the multiple photo picker
        click(R.id.btnAddFromGallery)
        val picker = shadowOf(screen).nextStartedActivityForResult.intent
        val uris = pickedUris(3)
        // The first URI creates the ClipData and the other two are added as items, so all three
        // arrive through clipData.
        val data = Intent().apply { clipData = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } } }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, data)
        waitUntil { list.adapter!!.itemCount == 5 }
        // the shot was prepared: scaled down by ImageCompressor, kept as it is by PlateMasker's fallback
        val prepared = BitmapFactory.decodeFile(File(shot.parentFile, shot.nameWithoutExtension + ".jpg").path)
        assertEquals(1920, prepared.width)

        val delete = screen.findViewById<Button>(R.id.btnBatchDeleteSelected)
        click(R.id.btnBatchSelectAll)
        // Select-all marks all five photos, and the delete button's label shows the count.
        assertEquals("Удалить (5)", delete.text.toString())
        click(R.id.btnBatchClearSelection)
        assertFalse(delete.isEnabled)
        row(1).findViewById<CheckBox>(R.id.batchCheck).performClick()
        click(R.id.btnBatchDeleteSelected)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs work posted to the main looper so the confirmed deletion has taken effect before
        // the count is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(4, list.adapter!!.itemCount)
        // The per-row remove button acts without a dialog, taking the list from 4 to 3.
        row(0).findViewById<View>(R.id.batchRemoveBtn).performClick()
        assertEquals(3, list.adapter!!.itemCount)

        click(R.id.btnUploadAll)
        waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val photos = runBlocking { ApiClient.apiService.getStagePhotos("Bearer master1-token", 1053) }.body()!!.photos!!
        assertEquals(3, photos.size)
        // Each photo on the server must carry order 105 and stage 1053, so all three were stored
        // for this stage.
        assertTrue(photos.all { it.orderId == 105 && it.stageId == 1053 })
    }

    @Test
    fun aSeriesHoldsAtMostFortyPhotos() {
        // Forty-one seed URIs are passed, but only forty may be kept.
        open { putParcelableArrayListExtra(StageBatchPhotoActivity.EXTRA_SEED_URIS, ArrayList(pickedUris(41))) }
        waitUntil { list.adapter!!.itemCount == 40 }
        assertFalse(screen.findViewById<View>(R.id.btnAddShot).isEnabled)
        click(R.id.btnAddFromGallery)
        assertEquals("Не больше 40 фото за раз", ShadowToast.getTextOfLatestToast())
        // The limit is enforced before any picker is started, so no activity is queued.
        assertNull(shadowOf(screen).nextStartedActivityForResult)
    }

    @Test
    fun plateMaskerKeepsThePhotoWhenTextRecognitionIsMissing() {
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "plate.jpg").apply { writeBytes(jpeg(320, 240)) }
        val bytes = photo.readBytes()
        // PlateMasker must return the same File object with byte-identical contents.
        val result = runBlocking { PlateMasker.maskPlatesInFile(photo) }
        assertEquals(photo, result)
        assertTrue(bytes.contentEquals(result.readBytes()))
    }
}
