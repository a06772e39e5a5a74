/*
 * Shows a set of photos with checkboxes and a remove button. Selection is kept by photo id, not by
 * position, so replacing or shrinking the list needs no renumbering. A single delete is passed to
 * onDeleteOne, and the row only disappears when the caller calls submit or removeByIds. Each bulk
 * change redraws the whole list and then calls onSelectionChanged.
 */
package ru.jallato.master.ui.order

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import ru.jallato.master.R
import ru.jallato.master.models.Photo

class StagePhotosAdapter(
    private val photos: MutableList<Photo>,
    private val selectedIds: MutableSet<Int>,
    private val onSelectionChanged: () -> Unit,
    private val onDeleteOne: (Photo) -> Unit,
) : RecyclerView.Adapter<StagePhotosAdapter.VH>() {

    class VH(root: View) : RecyclerView.ViewHolder(root) {
        val thumb: ImageView = root.findViewById(R.id.managePhotoThumb)
        val check: CheckBox = root.findViewById(R.id.managePhotoCheck)
        val removeBtn: ImageButton = root.findViewById(R.id.managePhotoRemoveBtn)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_stage_photo_manage, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val photo = photos[position]
        val url = photoUrl(photo)
        Glide.with(holder.thumb).load(url).centerCrop().into(holder.thumb)

        // важно: сначала отвязать listener, иначе он выстрелит при переиспользовании
        // view и "вдруг" отметит выбор
        holder.check.setOnCheckedChangeListener(null)
        holder.check.isChecked = selectedIds.contains(photo.id)
        // The listener can capture photo.id from bind time because ids do not shift when rows
        // move.
        holder.check.setOnCheckedChangeListener { _, checked ->
            if (checked) selectedIds.add(photo.id) else selectedIds.remove(photo.id)
            onSelectionChanged()
        }

        holder.itemView.setOnClickListener {
            holder.check.isChecked = !holder.check.isChecked
        }

        holder.removeBtn.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            // The adapter does not remove the row here. The caller decides and then updates the
            // list.
            onDeleteOne(photos[pos])
        }
    }

    override fun getItemCount(): Int = photos.size

    fun submit(list: List<Photo>) {
        photos.clear()
        photos.addAll(list)
        // Selected ids missing from the new list are dropped. For example, selected {2,7} with new
        // ids {7,9} becomes {7}.
        selectedIds.retainAll(photos.map { it.id }.toSet())
        notifyDataSetChanged()
        onSelectionChanged()
    }

    fun selectAll(checked: Boolean) {
        selectedIds.clear()
        if (checked) selectedIds.addAll(photos.map { it.id })
        notifyDataSetChanged()
        onSelectionChanged()
    }

    fun removeByIds(ids: Collection<Int>) {
        val idSet = ids.toSet()
        // Ids that are not in the list have no effect.
        photos.removeAll { it.id in idSet }
        selectedIds.removeAll(idSet)
        notifyDataSetChanged()
        onSelectionChanged()
    }

    companion object {
        /**
         * Leading slashes are trimmed. A path that then starts with "http" is used as it is. Any
         * other path is appended to a base taken from a system property or a fixed default, so
         * "/a/b.jpg" becomes base + "a/b.jpg".
         */
        fun photoUrl(photo: Photo): String {
            val path = photo.photoPath.trimStart('/')
            return if (path.startsWith("http")) path
            else System.getProperty("jallato.photoBaseUrl", "https://master-app.example/uploads/photos/") + path
        }
    }
}
