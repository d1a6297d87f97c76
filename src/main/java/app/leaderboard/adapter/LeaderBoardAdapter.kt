/*
 * Shows leaderboard users as ranked rows in a RecyclerView, inflating adapter_item_leaderboard for
 * each row. Callers fill userDataList directly. Each bind writes the rank, name and stars, adds a
 * gold, silver or bronze star to the top three, and tints the signed-in user's row.
 */
package app.leaderboard.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.getUserId
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.model.UserDataModel

class LeaderBoardAdapter : RecyclerView.Adapter<LeaderBoardAdapter.LeaderBoardViewHolder>() {
    /**
     * Entries may be null: a null entry binds an empty name, the text "null" for stars, and no
     * highlight.
     */
    val userDataList = mutableListOf<UserDataModel?>()

    class LeaderBoardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = userDataList.size

    override fun onBindViewHolder(holder: LeaderBoardViewHolder, position: Int) {
        with(userDataList[position]) {
            // Rank is one-based from adapterPosition, so position 0 shows "1".
            holder.itemView.findViewById<AppCompatTextView>(R.id.text_view_count).text =
                (holder.adapterPosition + 1).toString()
            holder.itemView.findViewById<AppCompatTextView>(R.id.text_view_user_name).text =
                this?.name
            holder.itemView.findViewById<AppCompatTextView>(R.id.text_view_score_count).text =
                this?.stars.toString()
            // Only the first three places get a medal
            val leaderBoardMedal = when (holder.adapterPosition) {
                0 -> {
                    AppCompatResources.getDrawable(holder.itemView.context, R.drawable.ic_star_gold)
                }

                1 -> {
                    AppCompatResources.getDrawable(holder.itemView.context, R.drawable.ic_star_silver)
                }

                2 -> {
                    AppCompatResources.getDrawable(holder.itemView.context, R.drawable.ic_star_bronze)
                }

                else -> {
                    // Rows below third get no drawable, which also clears a medal left over from a
                    // recycled row.
                    null
                }
            }
            // Highlights the current user's row by comparing userId with getUserId() and
            // ignoring case.
            if (this != null && this.userId?.equals(getUserId(), true) == true) {
                holder.itemView.findViewById<ConstraintLayout>(R.id.root_view)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.purple_200
                        )
                    )
            } else {
                // Holders are reused, so without this reset a recycled row could keep another
                // row's highlight.
                holder.itemView.findViewById<ConstraintLayout>(R.id.root_view).background = null
            }

            // The padding value is in pixels and spaces the medal from the name.
            holder.itemView.findViewById<AppCompatTextView>(R.id.text_view_user_name)
                .compoundDrawablePadding = 10

            // The medal goes in the end slot, and passing null removes any drawable there.
            holder.itemView.findViewById<AppCompatTextView>(R.id.text_view_user_name)
                .setCompoundDrawablesWithIntrinsicBounds(null, null, leaderBoardMedal, null)
        }
    }

    /**
     * Inflates with attachToRoot false so that the RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeaderBoardViewHolder =
        LeaderBoardViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_leaderboard, parent, false)
        )
}
