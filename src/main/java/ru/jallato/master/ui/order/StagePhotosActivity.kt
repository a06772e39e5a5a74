/*
 * Shows the photos of one order stage in a three-column grid and lets the user delete them one at
 * a time or as a selection. onCreate validates the intent extras, wires the toolbar, adapter and
 * buttons, then calls loadPhotos. The photo list and selected-id set are handed to the adapter and
 * read again by refreshChrome, which keeps the empty view and buttons in step. Each network call
 * shows the progress bar first and hides it in a finally block, so the buttons stay disabled while
 * a request runs. A successful deletion sets changed, which decides whether leaving reports
 * RESULT_OK to the caller.
 */
package ru.jallato.master.ui.order

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import org.json.JSONArray
import ru.jallato.master.R
import ru.jallato.master.api.ApiClient
import ru.jallato.master.models.Photo
import ru.jallato.master.utils.PrefsManager

/**
 * Управление фото одного этапа: просмотр загруженных, массовое удаление.
 */
class StagePhotosActivity : AppCompatActivity() {

    private lateinit var prefsManager: PrefsManager
    private var orderId: Int = 0
    private var stageId: Int = 0

    private lateinit var toolbar: MaterialToolbar
    private lateinit var recycler: RecyclerView
    private lateinit var emptyView: TextView
    private lateinit var progress: ProgressBar
    private lateinit var btnSelectAll: MaterialButton
    private lateinit var btnClear: MaterialButton
    private lateinit var btnDelete: MaterialButton

    private lateinit var adapter: StagePhotosAdapter
    private val photos = mutableListOf<Photo>()
    /**
     * Insertion-ordered set of selected photo ids. It is the same instance the adapter receives,
     * and its size drives the delete button label.
     */
    private val selectedIds = LinkedHashSet<Int>()

    /**
     * Set only after a successful deletion and read by finishWithResult.
     */
    private var changed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stage_photos)

        prefsManager = PrefsManager(this)
        // getIntExtra falls back to 0, so a missing extra fails the positive check below and the
        // screen closes before any view is looked up.
        orderId = intent.getIntExtra(EXTRA_ORDER_ID, 0)
        stageId = intent.getIntExtra(EXTRA_STAGE_ID, 0)
        val stageName = intent.getStringExtra(EXTRA_STAGE_NAME).orEmpty()

        if (orderId <= 0 || stageId <= 0) {
            Toast.makeText(this, "Ошибка параметров", Toast.LENGTH_SHORT).show()
            finish(); return
        }

        toolbar = findViewById(R.id.stagePhotosToolbar)
        recycler = findViewById(R.id.stagePhotosRecycler)
        emptyView = findViewById(R.id.stagePhotosEmpty)
        progress = findViewById(R.id.stagePhotosProgress)
        btnSelectAll = findViewById(R.id.btnSelectAllPhotos)
        btnClear = findViewById(R.id.btnClearPhotoSelection)
        btnDelete = findViewById(R.id.btnDeleteSelectedPhotos)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A blank or missing stage name falls back to the generic title string.
        supportActionBar?.title = if (stageName.isNotBlank()) stageName else getString(R.string.stage_photos_title)

        adapter = StagePhotosAdapter(
            photos = photos,
            selectedIds = selectedIds,
            onSelectionChanged = { refreshChrome() },
            onDeleteOne = { photo -> confirmDelete(listOf(photo.id)) }
        )
        recycler.layoutManager = GridLayoutManager(this, 3)
        recycler.adapter = adapter

        btnSelectAll.setOnClickListener { adapter.selectAll(true) }
        btnClear.setOnClickListener { adapter.selectAll(false) }
        btnDelete.setOnClickListener {
            if (selectedIds.isEmpty()) {
                Toast.makeText(this, R.string.stage_photos_none_selected, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // toList copies the set, so the ids confirmed in the dialog stay fixed even if the
            // selection changes while the dialog is open.
            confirmDelete(selectedIds.toList())
        }

        // Back presses and the toolbar Up button both go through finishWithResult, so the result
        // code is set either way.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = finishWithResult()
        })

        loadPhotos()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) { finishWithResult(); return true }
        return super.onOptionsItemSelected(item)
    }

    private fun finishWithResult() {
        // Without setResult the caller receives the default RESULT_CANCELED, so it only learns of
        // a change when at least one deletion succeeded.
        if (changed) setResult(RESULT_OK)
        finish()
    }

    /**
     * Buttons are disabled while progress is visible. For example, with 3 ids selected and no
     * request running, delete is enabled and its label uses the count form with 3. With none
     * selected it shows the plain label and is disabled.
     */
    private fun refreshChrome() {
        val empty = photos.isEmpty()
        emptyView.visibility = if (empty) View.VISIBLE else View.GONE
        btnDelete.isEnabled = selectedIds.isNotEmpty() && progress.visibility != View.VISIBLE
        btnDelete.text = if (selectedIds.isEmpty()) getString(R.string.stage_photos_delete_selected)
        else getString(R.string.stage_photos_delete_selected_n, selectedIds.size)
        btnSelectAll.isEnabled = !empty && progress.visibility != View.VISIBLE
        btnClear.isEnabled = !empty && progress.visibility != View.VISIBLE
    }

    /**
     * Returns null after a long toast when no token is stored, so callers bail out before showing
     * progress.
     */
    private fun authHeader(): String? {
        val token = prefsManager.getToken()
        if (token.isNullOrBlank()) {
            Toast.makeText(this, R.string.stage_batch_auth_error, Toast.LENGTH_LONG).show()
            return null
        }
        return "Bearer $token"
    }

    private fun loadPhotos() {
        val auth = authHeader() ?: return
        // Progress is made visible before refreshChrome so the buttons lock for the whole request.
        progress.visibility = View.VISIBLE
        refreshChrome()
        lifecycleScope.launch {
            try {
                val resp = ApiClient.apiService.getStagePhotos(auth, stageId)
                val body = resp.body()
                if (resp.isSuccessful && body?.success == true) {
                    adapter.submit(body.photos ?: emptyList())
                } else {
                    Toast.makeText(this@StagePhotosActivity, body?.message ?: getString(R.string.error), Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@StagePhotosActivity, getString(R.string.error) + ": " + e.message, Toast.LENGTH_LONG).show()
            } finally {
                progress.visibility = View.GONE
                refreshChrome()
            }
        }
    }

    private fun confirmDelete(ids: List<Int>) {
        // An empty list opens no dialog.
        if (ids.isEmpty()) return
        AlertDialog.Builder(this)
            .setTitle(R.string.stage_photos_delete_title)
            .setMessage(getString(R.string.stage_photos_delete_message, ids.size))
            .setPositiveButton(R.string.delete) { _, _ -> deletePhotos(ids) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun deletePhotos(ids: List<Int>) {
        val auth = authHeader() ?: return
        progress.visibility = View.VISIBLE
        refreshChrome()
        lifecycleScope.launch {
            try {
                // The ids go to the server as one JSON array string; for example, ids 4 and 7
                // become "[4,7]".
                val json = JSONArray(ids).toString()
                val resp = ApiClient.apiService.deleteStagePhotos(auth, json)
                val body = resp.body()
                if (resp.isSuccessful && body?.success == true) {
                    // Marked before the adapter update so a later exit reports the change.
                    changed = true
                    adapter.removeByIds(ids)
                    Toast.makeText(this@StagePhotosActivity, body.message ?: getString(R.string.photo_deleted), Toast.LENGTH_SHORT).show()
                } else {
                    // On failure the adapter is not touched, so the photos and selection stay as
                    // they were.
                    Toast.makeText(this@StagePhotosActivity, body?.message ?: getString(R.string.error), Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@StagePhotosActivity, getString(R.string.error) + ": " + e.message, Toast.LENGTH_LONG).show()
            } finally {
                progress.visibility = View.GONE
                refreshChrome()
            }
        }
    }

    companion object {
        const val EXTRA_ORDER_ID = "stage_photos_order_id"
        const val EXTRA_STAGE_ID = "stage_photos_stage_id"
        const val EXTRA_STAGE_NAME = "stage_photos_stage_name"
    }
}
