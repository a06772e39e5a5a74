/*
 * Collects photos for one order stage from camera shots, gallery picks and URIs passed in the
 * starting intent, keeps them in app storage and sends them all to the server in one multipart
 * request. Each photo is copied into an app file first, then compressed, has plates masked and is
 * compressed again. The capturedFiles list and the selectedPositions set are handed to the grid
 * adapter, and refreshChrome recomputes every button from them. The progress overlay's visibility
 * doubles as the busy flag. pendingCaptureFile must be set before the camera launches, because the
 * TakePicture callback reads that field to find the picture.
 */
package ru.jallato.master.ui.order

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.os.BundleCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import ru.jallato.master.R
import ru.jallato.master.api.ApiClient
import ru.jallato.master.utils.ImageCompressor
import ru.jallato.master.utils.PlateMasker
import ru.jallato.master.utils.PrefsManager

/**
 * Пакетные фото по этапу: съёмка камерой по одному кадру и импорт из галереи, загрузка одним запросом.
 */
class StageBatchPhotoActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_ORDER_ID = "batch_order_id"
        const val EXTRA_STAGE_ID = "batch_stage_id"
        const val EXTRA_STAGE_NAME = "batch_stage_name"
        /** ArrayList<Uri> для импорта сразу при открытии экрана */
        const val EXTRA_SEED_URIS = "batch_seed_uris"
        /**
         * Cap on the number of photos per batch. It is both the picker's limit and the bound
         * checked in checkCameraAndOpen, openGalleryMultiPicker, importUrisFromList and
         * refreshChrome.
         */
        const val MAX_BATCH_PHOTOS = 40
        /**
         * Saved-state keys: files are stored as path strings and rebuilt into File objects in
         * onCreate.
         */
        private const val STATE_FILES = "batch_files"
        private const val STATE_PENDING_FILE = "batch_pending_file"
    }

    private lateinit var prefsManager: PrefsManager
    /**
     * Zero means the extra was missing, and onCreate closes the screen for any value of zero or
     * below.
     */
    private var orderId = 0
    private var stageId = 0
    private var stageName: String = ""

    private lateinit var toolbar: MaterialToolbar
    private lateinit var recycler: RecyclerView
    private lateinit var emptyView: TextView
    private lateinit var progressOverlay: ProgressBar
    private lateinit var btnAdd: MaterialButton
    private lateinit var btnAddFromGallery: MaterialButton
    private lateinit var btnUpload: MaterialButton
    private lateinit var selectionBar: View
    private lateinit var btnSelectAll: MaterialButton
    private lateinit var btnClearSelection: MaterialButton
    private lateinit var btnDeleteSelected: MaterialButton

    /**
     * Files that are ready to upload, in grid order. The same list object is given to the adapter,
     * and its files are deleted from disk when the batch is discarded or uploaded.
     */
    private val capturedFiles = mutableListOf<File>()
    private lateinit var adapter: StageBatchPhotoAdapter
    /** Файл, в который пишет текущий вызов камеры — только в колбэке TakePicture добавляем в список */
    private var pendingCaptureFile: File? = null
    /**
     * Grid positions of the selected photos; a set, so a position is never held twice, and it is
     * shared with the adapter.
     */
    private val selectedPositions = LinkedHashSet<Int>()

    /**
     * The callback clears pendingCaptureFile first so a stale file cannot be reused. A shot counts
     * only if the camera reports success and the file exists with non-zero length.
     */
    private val takePictureLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        val file = pendingCaptureFile
        pendingCaptureFile = null
        if (success && file != null && file.exists() && file.length() > 0) {
            // The visible overlay makes refreshChrome disable the add, upload and selection
            // buttons while the photo is being prepared off the main thread.
            progressOverlay.visibility = View.VISIBLE
            refreshChrome()
            lifecycleScope.launch(Dispatchers.IO) {
                val prepared = preparePhotoForUpload(file)
                withContext(Dispatchers.Main) {
                    progressOverlay.visibility = View.GONE
                    adapter.addFile(prepared)
                    refreshChrome()
                }
            }
        } else {
            // If the capture failed or left no picture, the temp file made by createImageFile is removed.
            file?.delete()
            Toast.makeText(this, "Снимок не сохранён", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens the camera only after the user grants the runtime permission; a denial just shows a
     * message.
     */
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) openCameraInternal()
        else Toast.makeText(this, "Нужен доступ к камере", Toast.LENGTH_SHORT).show()
    }

    /**
     * A cancelled picker returns an empty list and nothing happens. The picker's own limit ignores
     * photos already in the batch, so importUrisFromList trims the list again.
     */
    private val pickMultipleLauncher = registerForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(MAX_BATCH_PHOTOS)
    ) { uris ->
        if (uris.isNotEmpty()) importUrisFromList(uris)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stage_batch_photo)

        prefsManager = PrefsManager(this)
        orderId = intent.getIntExtra(EXTRA_ORDER_ID, 0)
        stageId = intent.getIntExtra(EXTRA_STAGE_ID, 0)
        stageName = intent.getStringExtra(EXTRA_STAGE_NAME) ?: ""

        // This check runs before any view lookup, so the early return leaves the lateinit views
        // unset and no listeners or back callback are registered.
        if (orderId <= 0 || stageId <= 0) {
            Toast.makeText(this, "Ошибка параметров заказа", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        toolbar = findViewById(R.id.batchPhotoToolbar)
        recycler = findViewById(R.id.batchPhotoRecycler)
        emptyView = findViewById(R.id.batchPhotoEmpty)
        progressOverlay = findViewById(R.id.batchPhotoProgress)
        btnAdd = findViewById(R.id.btnAddShot)
        btnAddFromGallery = findViewById(R.id.btnAddFromGallery)
        btnUpload = findViewById(R.id.btnUploadAll)
        selectionBar = findViewById(R.id.batchSelectionBar)
        btnSelectAll = findViewById(R.id.btnBatchSelectAll)
        btnClearSelection = findViewById(R.id.btnBatchClearSelection)
        btnDeleteSelected = findViewById(R.id.btnBatchDeleteSelected)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A blank stage name falls back to the generic screen title.
        supportActionBar?.title = if (stageName.isNotBlank()) {
            stageName
        } else {
            getString(R.string.stage_batch_photo_title)
        }

        // A screen recreated while the camera is open (rotation, or the system reclaiming it) gets
        // back its photos and the file the camera writes to.
        savedInstanceState?.let { state ->
            state.getStringArrayList(STATE_FILES)?.forEach { capturedFiles.add(File(it)) }
            // Restoring the pending file lets a camera result that arrives after recreation still
            // find its target file.
            pendingCaptureFile = state.getString(STATE_PENDING_FILE)?.let { File(it) }
        }

        adapter = StageBatchPhotoAdapter(capturedFiles, selectedPositions) {
            refreshChrome()
        }
        // Shows the photos in a grid of three columns.
        recycler.layoutManager = GridLayoutManager(this, 3)
        recycler.adapter = adapter

        btnAdd.setOnClickListener { checkCameraAndOpen() }
        btnAddFromGallery.setOnClickListener { openGalleryMultiPicker() }
        btnUpload.setOnClickListener { uploadAll() }
        btnSelectAll.setOnClickListener {
            adapter.selectAll(true)
        }
        btnClearSelection.setOnClickListener {
            adapter.selectAll(false)
        }
        // Asks for confirmation showing the selected count; removal itself is left to the adapter.
        btnDeleteSelected.setOnClickListener {
            if (selectedPositions.isEmpty()) {
                Toast.makeText(this, R.string.stage_batch_none_selected, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            AlertDialog.Builder(this)
                .setTitle(R.string.stage_photos_delete_title)
                .setMessage(getString(R.string.stage_photos_delete_message, selectedPositions.size))
                .setPositiveButton(R.string.delete) { _, _ ->
                    adapter.removeSelected()
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }

        // Sets the initial state: with no photos, the empty text shows and upload is disabled.
        refreshChrome()
        // Seeds already imported before a recreation are in the restored list.
        if (savedInstanceState == null) consumeSeedUrisFromIntent()

        // System back follows the same confirm-or-finish path as the toolbar's up arrow.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                tryFinishWithConfirm()
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only paths are saved. The files themselves stay in app storage across recreation.
        outState.putStringArrayList(STATE_FILES, ArrayList(capturedFiles.map { it.path }))
        outState.putString(STATE_PENDING_FILE, pendingCaptureFile?.path)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            tryFinishWithConfirm()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Derives every control's state from the list size, the selection and the busy overlay. For
     * example, at 40 photos both add buttons turn off. With 0 photos the empty text shows, the
     * selection bar hides and upload turns off.
     */
    private fun refreshChrome() {
        val hasPhotos = capturedFiles.isNotEmpty()
        val busy = progressOverlay.visibility == View.VISIBLE
        emptyView.visibility = if (!hasPhotos) View.VISIBLE else View.GONE
        selectionBar.visibility = if (hasPhotos) View.VISIBLE else View.GONE
        btnUpload.isEnabled = hasPhotos && !busy
        btnUpload.text = getString(R.string.stage_batch_upload, capturedFiles.size)
        val canAdd = capturedFiles.size < MAX_BATCH_PHOTOS && !busy
        btnAdd.isEnabled = canAdd
        btnAddFromGallery.isEnabled = canAdd
        btnSelectAll.isEnabled = hasPhotos && !busy
        btnClearSelection.isEnabled = hasPhotos && !busy
        btnDeleteSelected.isEnabled = selectedPositions.isNotEmpty() && !busy
        btnDeleteSelected.text = if (selectedPositions.isEmpty()) {
            getString(R.string.stage_photos_delete_selected)
        } else {
            getString(R.string.stage_batch_delete_selected_n, selectedPositions.size)
        }
    }

    /**
     * Closes at once when there is nothing to lose. Otherwise, confirming deletes every collected
     * file from disk before finishing, so no files are left behind.
     */
    private fun tryFinishWithConfirm() {
        if (capturedFiles.isEmpty()) {
            finish()
            return
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.stage_batch_discard_title)
            .setMessage(R.string.stage_batch_discard_message)
            .setPositiveButton(R.string.delete) { _, _ ->
                capturedFiles.forEach { it.delete() }
                capturedFiles.clear()
                adapter.notifyDataSetChanged()
                finish()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Checks the limit before the permission, so a full batch never triggers a permission prompt.
     */
    private fun checkCameraAndOpen() {
        if (capturedFiles.size >= MAX_BATCH_PHOTOS) {
            Toast.makeText(this, getString(R.string.stage_batch_limit, MAX_BATCH_PHOTOS), Toast.LENGTH_SHORT).show()
            return
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCameraInternal()
        } else {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    /**
     * Any exception while creating the file or building its URI clears pendingCaptureFile, so a
     * later callback cannot pick up a half-made file.
     */
    private fun openCameraInternal() {
        try {
            val photoFile = createImageFile()
            pendingCaptureFile = photoFile
            // FileProvider.getUriForFile turns the app file into a content URI that the camera app
            // is allowed to write to.
            val photoUri = FileProvider.getUriForFile(
                this,
                "${packageName}.fileprovider",
                photoFile
            )
            takePictureLauncher.launch(photoUri)
        } catch (e: Exception) {
            pendingCaptureFile = null
            Toast.makeText(this, getString(R.string.error) + ": ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * createTempFile adds its own unique part after the prefix, so two shots in the same second
     * get different names. getExternalFilesDir can return null, in which case cacheDir is used.
     */
    private fun createImageFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val storageDir: File = getExternalFilesDir(null) ?: cacheDir
        if (!storageDir.exists()) storageDir.mkdirs()
        return File.createTempFile("BATCH_${stageId}_${timeStamp}_", ".jpg", storageDir)
    }

    /** Системный выбор нескольких фото из галереи (только изображения). */
    private fun openGalleryMultiPicker() {
        // Same limit check as the camera path, shown before the picker opens.
        if (capturedFiles.size >= MAX_BATCH_PHOTOS) {
            Toast.makeText(this, getString(R.string.stage_batch_limit, MAX_BATCH_PHOTOS), Toast.LENGTH_SHORT).show()
            return
        }
        pickMultipleLauncher.launch(
            PickVisualMediaRequest(PickVisualMedia.ImageOnly)
        )
    }

    /**
     * Removing the extra means a later read of this intent finds no seeds. onCreate also skips
     * this call after a recreation, so seeds are imported only once.
     */
    private fun consumeSeedUrisFromIntent() {
        val extras = intent.extras ?: return
        val seeds = BundleCompat.getParcelableArrayList(extras, EXTRA_SEED_URIS, Uri::class.java)
        if (seeds.isNullOrEmpty()) return
        intent.removeExtra(EXTRA_SEED_URIS)
        importUrisFromList(seeds)
    }

    /** Копируем содержимое content-URI сразу во временный файл приложения; при ошибке — null. */
    private fun copyContentUriToTempFile(uri: Uri): File? {
        return try {
            // The file extension follows the reported MIME type. For example, "image/png" gives
            // ".png", while any type without png or webp, including an unknown one, gives ".jpg".
            val mime = contentResolver.getType(uri) ?: "image/jpeg"
            val ext = when {
                mime.contains("png", ignoreCase = true) -> "png"
                mime.contains("webp", ignoreCase = true) -> "webp"
                else -> "jpg"
            }
            val storageDir: File = getExternalFilesDir(null) ?: cacheDir
            if (!storageDir.exists()) storageDir.mkdirs()
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
            val dest = File.createTempFile("IMPORT_${stageId}_${timeStamp}_", ".$ext", storageDir)
            // If the provider returns no stream, the empty destination file just created is
            // removed and the URI counts as skipped.
            val input = contentResolver.openInputStream(uri) ?: run {
                dest.delete()
                return null
            }
            input.use { inp ->
                FileOutputStream(dest).use { out -> inp.copyTo(out) }
            }
            // A copy that produced zero bytes is treated as a failure and deleted.
            if (dest.exists() && dest.length() > 0) dest else {
                dest.delete()
                null
            }
        } catch (e: Exception) {
            // Any failure while reading or writing yields null, which the caller counts as a
            // skipped photo.
            null
        }
    }

    /**
     * Only as many URIs as there is room for are taken. For example, with 35 photos held and 10
     * picked, room is 5 and the last 5 are dropped without a message. The skipped toast counts
     * only copies that failed.
     */
    private fun importUrisFromList(uris: List<Uri>) {
        val room = MAX_BATCH_PHOTOS - capturedFiles.size
        if (room <= 0) {
            Toast.makeText(this, getString(R.string.stage_batch_limit, MAX_BATCH_PHOTOS), Toast.LENGTH_SHORT).show()
            return
        }
        val slice = uris.take(room)
        progressOverlay.visibility = View.VISIBLE
        refreshChrome()
        lifecycleScope.launch(Dispatchers.IO) {
            var skipped = 0
            val prepared = ArrayList<File>(slice.size)
            for (uri in slice) {
                val staged = copyContentUriToTempFile(uri)
                if (staged == null) {
                    skipped++
                    continue
                }
                // Each staged copy goes through the same compress, mask and compress pipeline as a
                // camera shot.
                prepared.add(preparePhotoForUpload(staged))
            }
            withContext(Dispatchers.Main) {
                progressOverlay.visibility = View.GONE
                // Files are added on the main thread in picker order, after all of them have been
                // prepared.
                prepared.forEach { adapter.addFile(it) }
                refreshChrome()
                if (skipped > 0) {
                    Toast.makeText(
                        this@StageBatchPhotoActivity,
                        getString(R.string.stage_batch_import_skipped, skipped),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Сжатие, маскирование номеров (PlateMasker) и повторное сжатие;
     * если шаг падает, дальше идёт файл предыдущего шага.
     */
    private suspend fun preparePhotoForUpload(file: File): File {
        // Each of the three steps falls back to its input on failure, so the result is always a
        // usable file, at worst the original one.
        val compressed = runCatching { ImageCompressor.compressToMaxSize(file) }.getOrDefault(file)
        val plateTried = runCatching { PlateMasker.maskPlatesInFile(compressed) }.getOrDefault(compressed)
        return runCatching { ImageCompressor.compressToMaxSize(plateTried) }.getOrDefault(plateTried)
    }

    /**
     * Needs a non-blank stored token. It works on a snapshot of the list, so the loop below does
     * not read the live list while it is being replaced.
     */
    private fun uploadAll() {
        val token = prefsManager.getToken()?.takeIf { it.isNotBlank() }
        if (token == null) {
            Toast.makeText(this, R.string.stage_batch_auth_error, Toast.LENGTH_LONG).show()
            return
        }
        val authHeader = "Bearer $token"
        val snapshot = capturedFiles.toList()
        if (snapshot.isEmpty()) return

        // Buttons are disabled at once; refreshChrome then keeps them off because the overlay is
        // visible.
        btnUpload.isEnabled = false
        btnAdd.isEnabled = false
        btnAddFromGallery.isEnabled = false
        progressOverlay.visibility = View.VISIBLE
        refreshChrome()

        lifecycleScope.launch {
            try {
                // Every photo is prepared again here even though it was already prepared when it
                // was added.
                val preparedForUpload = withContext(Dispatchers.IO) {
                    snapshot.map { preparePhotoForUpload(it) }
                }
                // List equality compares elements in order, and File equality compares paths. The
                // list is replaced only when some step returned a file at a new path.
                if (preparedForUpload != snapshot) {
                    capturedFiles.clear()
                    capturedFiles.addAll(preparedForUpload)
                    adapter.notifyDataSetChanged()
                }

                val parts = preparedForUpload.map { file ->
                    val uploadName = if (file.name.endsWith(".jpg", true) || file.name.endsWith(".jpeg", true)) {
                        file.name
                    } else {
                        "${file.nameWithoutExtension}.jpg"
                    }
                    val reqFile = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
                    // All photos go under the same form field "photos[]", next to the plain-text
                    // order and stage ids.
                    MultipartBody.Part.createFormData("photos[]", uploadName, reqFile)
                }
                val orderBody = orderId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
                val stageBody = stageId.toString().toRequestBody("text/plain".toMediaTypeOrNull())

                val response = ApiClient.apiService.uploadStagePhoto(authHeader, orderBody, stageBody, parts)
                val body = response.body()
                // Success needs an HTTP 2xx status, a parsed body and its success flag. Only then
                // are local files deleted, RESULT_OK set and the screen closed. On any failure the
                // batch stays intact for a retry.
                if (response.isSuccessful && body != null && body.success) {
                    preparedForUpload.forEach { it.delete() }
                    capturedFiles.clear()
                    adapter.notifyDataSetChanged()
                    Toast.makeText(
                        this@StageBatchPhotoActivity,
                        getString(R.string.stage_batch_uploaded, body.uploaded),
                        Toast.LENGTH_SHORT
                    ).show()
                    setResult(RESULT_OK)
                    finish()
                } else {
                    // The error text comes from the server's message first, then the raw error
                    // body, then a generic string.
                    val err = body?.message
                        ?: response.errorBody()?.string()
                        ?: getString(R.string.error)
                    Toast.makeText(this@StageBatchPhotoActivity, err, Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@StageBatchPhotoActivity, getString(R.string.error) + ": ${e.message}", Toast.LENGTH_LONG).show()
            } finally {
                // Runs on every path, including after finish, so the busy state is always cleared
                // and the controls are recomputed.
                progressOverlay.visibility = View.GONE
                refreshChrome()
            }
        }
    }
}
