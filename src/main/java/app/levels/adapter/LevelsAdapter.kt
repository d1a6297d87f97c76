/*
 * Shows levels in a RecyclerView, tinting each card by whether the level is completed, unlocked or
 * locked. swapData stores the unlocked tint and hands a copied list to an AsyncListDiffer, which
 * diffs it off the main thread and applies changes to this adapter; onItemsLoaded fires once the
 * new list is committed. Binding and clicks both read the differ's current list, and a click on
 * the level card passes that item and its position to the callback.
 */
package app.levels.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.callback.LevelItemClickCallback
import com.lorvivo.mathriddles.puzzles.model.LevelsModel
import com.lorvivo.mathriddles.puzzles.views.StarView
import com.google.android.material.card.MaterialCardView

class LevelsAdapter constructor(
  private val itemClickCallback: LevelItemClickCallback? = null,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * All reads in this adapter go through its currentList, which changes only when a submitted list
   * has been diffed and applied.
   */
  private val differ: AsyncListDiffer<LevelsModel> = AsyncListDiffer<LevelsModel>(AdapterListUpdateCallback(this), AsyncDifferConfig.Builder<LevelsModel>(LevelDiffCallback()).build())
  private val tag = "LevelsAdapter"
  /**
   * Colour int for unlocked, not yet completed cards; it stays -1 (opaque white) until swapData
   * sets it.
   */
  private var unlockedColor = -1

  override fun getItemCount(): Int = differ.currentList.size

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    with(holder as LevelViewHolder) {
      val item = differ.currentList[position]
      with(itemView) {
        findViewById<AppCompatTextView>(R.id.text_view_level_name).text = item.questionPosition.toString()
        // Completed takes priority over unlocked, so a completed level shows its stars on the
        // primary colour even when isUnLocked is false.
        if (item.isCompleted) {
          findViewById<StarView>(R.id.rating_bar_level_progress).value = item.starsReward
          findViewById<MaterialCardView>(R.id.button_level).setCardBackgroundColor(ContextCompat.getColor(context, R.color.primaryColor))
        } else if (item.isUnLocked) {
          findViewById<StarView>(R.id.rating_bar_level_progress).value = 0
          findViewById<MaterialCardView>(R.id.button_level).setCardBackgroundColor(unlockedColor)
        } else {
          findViewById<StarView>(R.id.rating_bar_level_progress).value = 0
          findViewById<MaterialCardView>(R.id.button_level).setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorQuestionItemBackground))
        }
        // Locked means neither flag is set; such cards hide the stars and use the dim title
        // colour, while all others show stars with yellow text.
        if (!item.isUnLocked && !item.isCompleted) {
          findViewById<AppCompatTextView>(R.id.text_view_level_name).setTextColor(ContextCompat.getColor(context, R.color.colorQuestionTitle))
          findViewById<StarView>(R.id.rating_bar_level_progress).visibility = View.GONE
        } else {
          findViewById<AppCompatTextView>(R.id.text_view_level_name).setTextColor(ContextCompat.getColor(context, R.color.starYellow))
          findViewById<StarView>(R.id.rating_bar_level_progress).visibility = View.VISIBLE
        }
        // The holder listens on the card, and onClick only acts on views whose id is button_level.
        findViewById<MaterialCardView>(R.id.button_level).setOnClickListener(holder)
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = LevelViewHolder(
    itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_item_levels, parent, false),
    callback = itemClickCallback,
  )

  inner class LevelViewHolder(itemView: View, private val callback: LevelItemClickCallback?) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    init {
      // Clicks on the row root also reach onClick but only trigger the callback if that view's id
      // is button_level.
      itemView.setOnClickListener(this)
    }

    override
    fun onClick(view: View?) {
      // Ignore clicks while bindingAdapterPosition is NO_POSITION, so the list is never indexed with it.
      if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
      val item = differ.currentList[bindingAdapterPosition]
      when (view?.id) {
        R.id.button_level -> callback?.onLevelClicked(item, bindingAdapterPosition)
      }
    }
  }

  inner class LevelDiffCallback : DiffUtil.ItemCallback<LevelsModel>() {
    /**
     * Uses the model's equals; because swapData stores copies, later in-place edits to the
     * caller's objects still show up as changed content.
     */
    override fun areContentsTheSame(oldItem: LevelsModel, newItem: LevelsModel): Boolean = oldItem == newItem

    override fun areItemsTheSame(oldItem: LevelsModel, newItem: LevelsModel): Boolean {
      Log.d(tag, "areItemsTheSame: Thread: ${Thread.currentThread()}")
      // The lock and completion flags are part of identity, so a level changing state is treated
      // as a removed and inserted item rather than an updated one.
      return oldItem.levelId == newItem.levelId && oldItem.isUnLocked == newItem.isUnLocked && oldItem.isCompleted == newItem.isCompleted
    }
  }

  fun swapData(unlockedColor: Int, newItems: ArrayList<LevelsModel>) {
    Log.d(tag, "swapData called and data length : ${newItems.size}")
    this.unlockedColor = unlockedColor
    // Items are copied so the differ's old list cannot be altered through the caller's objects;
    // onItemsLoaded runs only after this list is committed.
    differ.submitList(newItems.map { it.copy() }, Runnable { itemClickCallback?.onItemsLoaded() })
  }
}
