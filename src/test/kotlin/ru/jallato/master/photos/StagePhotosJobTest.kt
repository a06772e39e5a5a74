/*
 * Drives StagePhotosActivity under Robolectric against the in-process test server. It checks that
 * a stage's uploaded photos can be deleted by selection or one at a time, each only after a
 * confirmation dialog, and that going back then reports RESULT_OK, while a cancelled delete
 * reports RESULT_CANCELED. setUp stores a master session and opens the screen for stage 1052 of
 * order 105, then waits until the list shows its two photos. Each test acts on the list rows and
 * checks both the adapter count and the photo ids the server itself returns.
 */
package ru.jallato.master.photos

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.jallato.master.R
import ru.jallato.master.TestServer
import ru.jallato.master.api.ApiClient
import ru.jallato.master.ui.order.StagePhotosActivity
import ru.jallato.master.utils.PrefsManager
import ru.jallato.master.waitUntil

/** Job 5 of issue 7: the uploaded photos of a stage, deleted with confirmation; the caller is told to reload. */
@RunWith(RobolectricTestRunner::class)
class StagePhotosJobTest {

    private lateinit var screen: StagePhotosActivity
    /**
     * A getter, so each use looks the RecyclerView up again on the current activity.
     */
    private val list get() = screen.findViewById<RecyclerView>(R.id.stagePhotosRecycler)
    private fun click(id: Int) = screen.findViewById<View>(id).performClick()
    /**
     * Forces a measure and layout so the adapter's rows exist as child views to index. pos is a
     * child index, which equals the adapter position only while every row fits in the 5000-pixel
     * height and none is scrolled off.
     */
    private fun row(pos: Int): View = list.apply { measure(0, 0); layout(0, 0, 1000, 5000) }.getChildAt(pos)
    /**
     * Clicks the given button of the most recently shown dialog; the cast throws if that dialog is
     * not an androidx AlertDialog.
     */
    private fun confirm(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
    }

    @Before
    fun setUp() {
        TestServer.start()
        // serverPhotoIds sends this same token as its Bearer header.
        PrefsManager(RuntimeEnvironment.getApplication()).saveSession("master1-token", "master", 3, "master1", "Михаил Мастеров")
        // stage 1052 of order 105 holds photos 2 and 3
        val intent = Intent().putExtra(StagePhotosActivity.EXTRA_ORDER_ID, 105)
            .putExtra(StagePhotosActivity.EXTRA_STAGE_ID, 1052).putExtra(StagePhotosActivity.EXTRA_STAGE_NAME, "Мойка")
        screen = Robolectric.buildActivity(StagePhotosActivity::class.java, intent).setup().get()
        // The photos arrive asynchronously, so setup() alone does not guarantee that the rows are
        // there.
        waitUntil { list.adapter!!.itemCount == 2 }
    }

    /**
     * Reads the photos straight from the server through ApiClient, so the asserts check what was
     * really deleted rather than only what the list shows. runBlocking is needed because
     * getStagePhotos is a suspend call, and a missing body or photo list fails the test with a
     * NullPointerException.
     */
    private fun serverPhotoIds() =
        runBlocking { ApiClient.apiService.getStagePhotos("Bearer master1-token", 1052) }.body()!!.photos!!.map { it.id }

    @Test
    fun photosAreDeletedSelectedOrOneByOneAndTheCallerReloads() {
        val delete = screen.findViewById<Button>(R.id.btnDeleteSelectedPhotos)
        click(R.id.btnSelectAllPhotos)
        // Selecting all puts the count 2 into the delete button's label.
        assertEquals("Удалить (2)", delete.text.toString())
        click(R.id.btnClearPhotoSelection)
        // Clearing the selection leaves nothing to delete, so the button is disabled.
        assertFalse(delete.isEnabled)

        // Row 0 holds photo 2, as the later check that only photo 3 remains on the server shows.
        row(0).findViewById<CheckBox>(R.id.managePhotoCheck).performClick()
        click(R.id.btnDeleteSelectedPhotos)
        confirm(AlertDialog.BUTTON_POSITIVE)
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals(listOf(3), serverPhotoIds())

        // The per-row remove button also goes through the confirmation dialog before anything is
        // deleted.
        row(0).findViewById<View>(R.id.managePhotoRemoveBtn).performClick()
        confirm(AlertDialog.BUTTON_POSITIVE)
        waitUntil { list.adapter!!.itemCount == 0 }
        assertEquals(emptyList<Int>(), serverPhotoIds())

        // Back after deletions gives RESULT_OK, which tells the calling screen to reload.
        screen.onBackPressedDispatcher.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun aCancelledDeleteKeepsThePhotosAndAsksNoReload() {
        // Row 1 holds photo 3; declining the dialog must change nothing, so the asserts run right
        // after it with no waitUntil.
        row(1).findViewById<View>(R.id.managePhotoRemoveBtn).performClick()
        confirm(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(listOf(2, 3), serverPhotoIds())
        screen.onBackPressedDispatcher.onBackPressed()
        // With nothing deleted, back leaves the result at RESULT_CANCELED, so the caller is not
        // asked to reload.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }
}
