/*
 * Shows the packs as RecyclerView rows. Each row shows the pack's name, subtitle, colour and icon,
 * plus a progress bar of completed levels out of the pack's level count. Tapping a card sends the
 * pack, its position and three view/transition-name pairs to the optional callback, ready for a
 * transition. DiffUtil matches rows by packId and rebinds a row when its model is no longer equal.
 */
package app.home.packs

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.util.Pair
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.util.getDrawableByName
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.callback.PacksItemClickCallback
import com.lorvivo.mathriddles.puzzles.model.PacksModel
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.LinearProgressIndicator

/**
 * The callback may be null, in which case taps do nothing.
 */
class PacksAdapter(
    private val itemClickCallback: PacksItemClickCallback? = null
) : ListAdapter<PacksModel, PacksAdapter.PackViewHolder>(PacksDiffCallback()) {

    inner class PackViewHolder(
        itemView: View,
        private val itemCallback: PacksItemClickCallback?
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            // Only the card gets this listener, and onClick acts only on the card_container id.
            itemView.findViewById<MaterialCardView>(R.id.card_container).setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            // NO_POSITION means the holder is no longer bound to an item, and getItem(-1) would
            // fail.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            when (view?.id) {
                R.id.card_container -> {
                    val index = adapterPosition
                    val item = getItem(index)
                    // The order is card, pack name, then next logo. The array type allows nulls,
                    // but all three slots are filled.
                    val views = arrayOfNulls<Pair<View, String>>(3).apply {
                        this[0] = Pair(
                            itemView.findViewById<MaterialCardView>(R.id.card_container),
                            itemView.findViewById<MaterialCardView>(R.id.card_container).transitionName
                        )
                        this[1] = Pair(
                            itemView.findViewById<AppCompatTextView>(R.id.text_view_pack_name),
                            itemView.findViewById<AppCompatTextView>(R.id.text_view_pack_name).transitionName
                        )
                        this[2] = Pair(
                            itemView.findViewById<AppCompatImageView>(R.id.image_view_next_logo),
                            itemView.findViewById<AppCompatImageView>(R.id.image_view_next_logo).transitionName
                        )
                    }
                    itemCallback?.onPackClicked(views = views, pack = item, index = index)
                }
            }
        }

    }

    override fun onBindViewHolder(holder: PackViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView.apply {
            Log.d("PacksAdapter", "bind: item: $item")
            findViewById<AppCompatTextView>(R.id.text_view_pack_name).text = item.packName
            findViewById<AppCompatTextView>(R.id.text_view_sub_title).text = item.packSubHeading
            // Progress is the number of entries stored under the pack id as a string whose
            // completed flag is true, or 0 if the pack has no entry. For example, an entry for "3"
            // holding 5 levels, 2 completed, gives 2.
            findViewById<LinearProgressIndicator>(R.id.progress_bar_progress).progress = item.userProgressModel.packData[item.packId.toString()]?.let {
                it.entries.filter { entry -> entry.value.completed }.size
            } ?: 0
            // The maximum is the pack's level count, so 2 completed out of 10 levels fills a fifth
            // of the bar.
            findViewById<LinearProgressIndicator>(R.id.progress_bar_progress).max = item.packLevels.size
            // Color.parseColor throws IllegalArgumentException if packColor is not a parseable
            // colour string such as "#RRGGBB".
            findViewById<MaterialCardView>(R.id.card_container).setCardBackgroundColor(Color.parseColor(item.packColor))
            findViewById<AppCompatImageView>(R.id.image_view_logo).setImageDrawable(
                context.getDrawableByName(item.packIcon)
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_packs, parent, false)
        return PackViewHolder(view, itemClickCallback)
    }

    class PacksDiffCallback : DiffUtil.ItemCallback<PacksModel>() {

        override fun areItemsTheSame(oldItem: PacksModel, newItem: PacksModel): Boolean {
            // Two rows are the same item when their pack ids match, even if other fields changed.
            return newItem.packId == oldItem.packId
        }

        override fun areContentsTheSame(oldItem: PacksModel, newItem: PacksModel): Boolean {
            // Relies on PacksModel's equals, so any differing field triggers a rebind.
            return newItem == oldItem
        }

    }
}
