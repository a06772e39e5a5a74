/*
 * Shows a list of local image files, each with a checkbox and a remove button. Selection is kept
 * as row positions in a set the caller owns and shares, so any removal has to renumber that set.
 * Removing a row also deletes its file from disk. After each change to the list or the selection,
 * onListChanged is called so the host can update its own state.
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

import java.io.File

import ru.jallato.master.R

class StageBatchPhotoAdapter(
    private val files: MutableList<File>,
    private val selected: MutableSet<Int>,
    private val onListChanged: () -> Unit,
) : RecyclerView.Adapter<StageBatchPhotoAdapter.VH>() {

    class VH(root: View) : RecyclerView.ViewHolder(root) {
        val thumb: ImageView = root.findViewById(R.id.batchThumb)
        val check: CheckBox = root.findViewById(R.id.batchCheck)
        val removeBtn: ImageButton = root.findViewById(R.id.batchRemoveBtn)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_stage_batch_photo, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        Glide.with(holder.thumb).load(files[position]).centerCrop().into(holder.thumb)

        // The old listener is detached first so that setting isChecked on a recycled holder does
        // not write this row into selected.
        holder.check.setOnCheckedChangeListener(null)
        holder.check.isChecked = selected.contains(position)
        holder.check.setOnCheckedChangeListener { _, checked ->
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnCheckedChangeListener
            if (checked) selected.add(pos) else selected.remove(pos)
            onListChanged()
        }
        holder.itemView.setOnClickListener { holder.check.isChecked = !holder.check.isChecked }

        holder.removeBtn.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            removeAt(pos)
        }
    }

    override fun getItemCount(): Int = files.size

    fun addFile(file: File) {
        files.add(file)
        notifyItemInserted(files.size - 1)
        onListChanged()
    }

    fun selectAll(checked: Boolean) {
        selected.clear()
        // Selecting adds every index from 0 to size-1, while unselecting leaves the set empty.
        if (checked) repeat(files.size) { selected.add(it) }
        notifyDataSetChanged()
        onListChanged()
    }

    fun removeAt(pos: Int) {
        // Positions outside the list are ignored.
        if (pos !in files.indices) return
        files.removeAt(pos).delete()
        // Indices above the removed row move down by one. For example, selected {1,3,5} with 3
        // removed becomes {1,4}.
        val newSelected = selected.mapNotNull { idx ->
            when {
                idx == pos -> null
                idx > pos -> idx - 1
                else -> idx
            }
        }.toSet()
        selected.clear()
        selected.addAll(newSelected)
        notifyItemRemoved(pos)
        // Rows from pos to the end are rebound so their checked state matches the shifted indices.
        notifyItemRangeChanged(pos, files.size - pos)
        onListChanged()
    }

    fun removeSelected() {
        if (selected.isEmpty()) return
        // удаляем с конца, чтоб индексы не «ехали»
        val sorted = selected.sortedDescending()
        for (pos in sorted) {
            // Positions past the end of the list are skipped. The whole selection is then cleared,
            // since every selected row has been removed.
            if (pos in files.indices) files.removeAt(pos).delete()
        }
        selected.clear()
        notifyDataSetChanged()
        onListChanged()
    }
}
