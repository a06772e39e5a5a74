/*
 * Shows work stages as cards, choosing each card's status text, colors and visible buttons from
 * the stage's completed, started and canStart flags, checked in that order. The adapter keeps one
 * canRemoveStages flag outside the item data and passes it to every bind. Each view holder gets
 * the six callbacks once, when it is created, and attaches them to button clicks with the stage
 * bound last. StageDiffCallback lets ListAdapter match rows between submitted lists by id and
 * redraw rows by equality. Holders are recycled, so every branch of bind sets the visibility of
 * all six buttons and both info labels, and card alpha is reset after the branch.
 */
package ru.jallato.master.ui.order

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import java.text.SimpleDateFormat
import java.util.Locale
import ru.jallato.master.R
import ru.jallato.master.models.WorkStage

/**
 * canRemoveStages lives in the adapter rather than in WorkStage, so changing it must go through
 * setCanRemoveStages to reach rows already on screen.
 */
class StagesAdapter(
    private val onStartStage: (WorkStage) -> Unit,
    private val onCompleteStage: (WorkStage) -> Unit,
    private val onAddPhoto: (WorkStage) -> Unit,
    private val onManagePhotos: (WorkStage) -> Unit,
    private val onRemoveStage: (WorkStage) -> Unit,
    private val onOpenAcceptance: (WorkStage) -> Unit,
    private var canRemoveStages: Boolean = false
) : ListAdapter<WorkStage, StagesAdapter.StageViewHolder>(StageDiffCallback()) {

    /**
     * Returns early when the flag is unchanged to avoid a needless full rebind. Otherwise
     * notifyDataSetChanged rebinds every row, because DiffUtil compares only WorkStage items and
     * would never see this flag change.
     */
    fun setCanRemoveStages(enabled: Boolean) {
        if (canRemoveStages == enabled) return
        canRemoveStages = enabled
        notifyDataSetChanged()
    }

    /**
     * A new holder gets all six callbacks here; bind later wires them to buttons together with the
     * current stage.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_stage, parent, false)
        return StageViewHolder(
            view,
            onStartStage,
            onCompleteStage,
            onAddPhoto,
            onManagePhotos,
            onRemoveStage,
            onOpenAcceptance
        )
    }

    override fun onBindViewHolder(holder: StageViewHolder, position: Int) {
        val stage = getItem(position)
        // The current flag is passed on every bind, so the remove button follows the latest
        // setCanRemoveStages call.
        holder.bind(stage, canRemoveStages)
    }

    class StageViewHolder(
        itemView: View,
        private val onStartStage: (WorkStage) -> Unit,
        private val onCompleteStage: (WorkStage) -> Unit,
        private val onAddPhoto: (WorkStage) -> Unit,
        private val onManagePhotos: (WorkStage) -> Unit,
        private val onRemoveStage: (WorkStage) -> Unit,
        private val onOpenAcceptance: (WorkStage) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Views are looked up once per holder and reused across every later bind.
         */
        private val card: MaterialCardView = itemView.findViewById(R.id.stageCard)
        private val stageName: TextView = itemView.findViewById(R.id.stageName)
        private val additionalBadge: TextView = itemView.findViewById(R.id.additionalBadge)
        private val stageStatus: TextView = itemView.findViewById(R.id.stageStatus)
        private val stageDuration: TextView = itemView.findViewById(R.id.stageDuration)
        private val stageTime: TextView = itemView.findViewById(R.id.stageTime)
        private val photoStatus: TextView = itemView.findViewById(R.id.photoStatus)
        private val startButton: MaterialButton = itemView.findViewById(R.id.startButton)
        private val acceptanceButton: MaterialButton = itemView.findViewById(R.id.acceptanceButton)
        private val photoButton: MaterialButton = itemView.findViewById(R.id.photoButton)
        private val managePhotosButton: MaterialButton = itemView.findViewById(R.id.managePhotosButton)
        private val removeStageButton: MaterialButton = itemView.findViewById(R.id.removeStageButton)
        private val completeButton: MaterialButton = itemView.findViewById(R.id.completeButton)
        /**
         * Output format shared by the completed and started time labels; the input parse format is
         * built anew on each use.
         */
        private val dateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale("ru"))

        fun bind(stage: WorkStage, canRemove: Boolean) {
            stageName.text = stage.stageName
            additionalBadge.visibility = if (stage.isAdditional) View.VISIBLE else View.GONE

            // Days and hours are appended only when positive: 2 days and 5 hours gives "2 дн. 5
            // ч.", 3 days and 0 hours gives "3 дн. " with a trailing space, and 0 and 0 leaves the
            // string empty.
            val duration = buildString {
                if (stage.durationDays > 0) {
                    append("${stage.durationDays} дн. ")
                }
                if (stage.durationHours > 0) {
                    append("${stage.durationHours} ч.")
                }
            }
            // An empty duration is shown as a dash so the label is never blank.
            stageDuration.text = duration.ifEmpty { "—" }

            when {
                stage.completed -> {
                    stageStatus.text = "Завершено"
                    stageStatus.setBackgroundResource(R.drawable.bg_status_completed)
                    card.setCardBackgroundColor(
                        ContextCompat.getColor(itemView.context, R.color.stage_completed)
                    )

                    // Hidden first so a null completedAt or a failed parse leaves no time from a
                    // previously bound stage.
                    stageTime.visibility = View.GONE
                    stage.completedAt?.let { dateStr ->
                        try {
                            // Expects "yyyy-MM-dd HH:mm:ss" input and reformats it to "dd.MM.yyyy
                            // HH:mm"; any parse exception hides the label.
                            val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateStr)
                            stageTime.text = "Завершено: ${date?.let { dateFormat.format(it) }}"
                            stageTime.visibility = View.VISIBLE
                        } catch (e: Exception) {
                            stageTime.visibility = View.GONE
                        }
                    }

                    // isAfter drives the photo-added text; without it the photo label is hidden on
                    // a completed card.
                    if (stage.isAfter) {
                        photoStatus.visibility = View.VISIBLE
                        photoStatus.text = "✓ Фото добавлено"
                        photoStatus.setTextColor(
                            ContextCompat.getColor(itemView.context, R.color.success)
                        )
                    } else {
                        photoStatus.visibility = View.GONE
                    }

                    startButton.visibility = View.GONE
                    photoButton.visibility = View.GONE
                    completeButton.visibility = View.GONE
                    acceptanceButton.visibility = View.GONE
                    removeStageButton.visibility = View.GONE
                    // A completed stage shows no action buttons except photo management, and only
                    // when isAfter is true.
                    managePhotosButton.visibility = if (stage.isAfter) View.VISIBLE else View.GONE
                }

                stage.started -> {
                    stageStatus.text = "В работе"
                    stageStatus.setBackgroundResource(R.drawable.bg_status_in_progress)
                    card.setCardBackgroundColor(
                        ContextCompat.getColor(itemView.context, R.color.stage_in_progress)
                    )

                    stageTime.visibility = View.GONE
                    stage.startedAt?.let { dateStr ->
                        try {
                            val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateStr)
                            stageTime.text = "Начато: ${date?.let { dateFormat.format(it) }}"
                            stageTime.visibility = View.VISIBLE
                        } catch (e: Exception) {
                            stageTime.visibility = View.GONE
                        }
                    }

                    // A started stage always shows the photo label, in the success color when
                    // isAfter is true and in the warning color otherwise.
                    photoStatus.visibility = View.VISIBLE
                    photoStatus.text = if (stage.isAfter) "✓ Фото добавлено" else "⚠ Требуется фото"
                    photoStatus.setTextColor(ContextCompat.getColor(itemView.context,
                        if (stage.isAfter) R.color.success else R.color.warning))

                    startButton.visibility = View.GONE
                    photoButton.visibility = View.VISIBLE
                    completeButton.visibility = View.VISIBLE
                    removeStageButton.visibility = View.GONE
                    managePhotosButton.visibility = if (stage.isAfter) View.VISIBLE else View.GONE
                    // Acceptance is offered only for acceptance stages not yet filled, and its
                    // click listener is attached only in that case.
                    val showAcceptance = stage.isAcceptance && !stage.acceptanceFilled
                    acceptanceButton.visibility = if (showAcceptance) View.VISIBLE else View.GONE
                    if (showAcceptance) {
                        acceptanceButton.setOnClickListener { onOpenAcceptance(stage) }
                    }

                    // Completing is allowed only once isAfter is true, so a started stage without
                    // it shows a disabled complete button.
                    completeButton.isEnabled = stage.isAfter
                }

                // Ready stage: start is enabled and removal depends on the adapter flag.
                stage.canStart -> {
                    stageStatus.text = "Ожидает"
                    stageStatus.setBackgroundResource(R.drawable.bg_status_new)
                    card.setCardBackgroundColor(
                        ContextCompat.getColor(itemView.context, R.color.stage_pending)
                    )
                    // Undo the dimming a recycled view may carry from a locked stage
                    card.alpha = 1.0f

                    startButton.visibility = View.VISIBLE
                    startButton.isEnabled = true
                    startButton.alpha = 1.0f
                    photoStatus.visibility = View.GONE
                    stageTime.visibility = View.GONE
                    photoButton.visibility = View.GONE
                    completeButton.visibility = View.GONE
                    acceptanceButton.visibility = View.GONE
                    managePhotosButton.visibility = View.GONE
                    // Removal is offered only for stages not started or completed, and only when
                    // canRemove is true.
                    removeStageButton.visibility = if (canRemove) View.VISIBLE else View.GONE
                }

                else -> {
                    // Locked stage: the card is dimmed to 0.6 and the start button is shown
                    // disabled at 0.5 alpha next to a lock message.
                    stageStatus.text = "Ожидает очереди"
                    stageStatus.setBackgroundResource(R.drawable.bg_status_new)
                    card.setCardBackgroundColor(
                        ContextCompat.getColor(itemView.context, R.color.stage_pending)
                    )
                    card.alpha = 0.6f

                    startButton.visibility = View.VISIBLE
                    startButton.isEnabled = false
                    startButton.alpha = 0.5f
                    photoStatus.visibility = View.VISIBLE
                    photoStatus.text = "🔒 Завершите предыдущий этап"
                    photoStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.warning))
                    stageTime.visibility = View.GONE
                    photoButton.visibility = View.GONE
                    completeButton.visibility = View.GONE
                    acceptanceButton.visibility = View.GONE
                    managePhotosButton.visibility = View.GONE
                    removeStageButton.visibility = if (canRemove) View.VISIBLE else View.GONE
                }
            }

            // The completed and started branches never set alpha, so this resets a recycled card
            // that a locked stage dimmed to 0.6.
            if (stage.started || stage.completed) {
                card.alpha = 1.0f
            }

            // Listeners are set again on every bind so they capture this stage, not one from an
            // earlier bind of the recycled view. The click checks canStart again and shows a toast
            // instead of starting when it is false.
            startButton.setOnClickListener {
                if (stage.canStart) {
                    onStartStage(stage)
                } else {
                    Toast.makeText(
                        itemView.context,
                        "Завершите предыдущий этап перед началом этого",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            photoButton.setOnClickListener {
                onAddPhoto(stage)
            }

            managePhotosButton.setOnClickListener {
                onManagePhotos(stage)
            }

            removeStageButton.setOnClickListener {
                onRemoveStage(stage)
            }

            completeButton.setOnClickListener {
                onCompleteStage(stage)
            }
        }
    }

    /**
     * Lets ListAdapter compute row inserts, removes, moves and changes between submitted lists.
     */
    class StageDiffCallback : DiffUtil.ItemCallback<WorkStage>() {
        override fun areItemsTheSame(oldItem: WorkStage, newItem: WorkStage): Boolean {
            // Equal ids mean the same row, so a changed stage is updated in place instead of
            // removed and re-inserted.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: WorkStage, newItem: WorkStage): Boolean {
            // Uses equals on the whole item, so the row is rebound only when equals reports a
            // difference.
            return oldItem == newItem
        }
    }
}
