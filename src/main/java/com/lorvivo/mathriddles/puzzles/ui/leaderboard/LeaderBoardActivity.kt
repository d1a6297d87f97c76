/*
 * Shows the leaderboard in a RecyclerView whose adapter owns the user list; the view model appends
 * each fetched page to that same list and reports it through userDataResult. The observer inserts
 * only the new rows and records whether a full page came back. The scroll listener and a posted
 * check report whether the last row is visible, and see more shows only when both hold.
 */
package com.lorvivo.mathriddles.puzzles.ui.leaderboard

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.ads.ScrollStopListener
import app.base.BaseActivity
import app.leaderboard.CloseActivityCallback
import app.leaderboard.SeeMoreVisibilityHandler
import app.leaderboard.adapter.LeaderBoardAdapter
import app.leaderboard.viewmodel.LeaderBoardViewModel
import app.util.checkLastItemVisible
import app.util.showOneActionDialog
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UserDataModel
import org.koin.android.ext.android.inject

/**
 * Users ranked by stars, one page at a time; "see more" loads the next page.
 */
class LeaderBoardActivity : BaseActivity<LeaderBoardViewModel>(LeaderBoardViewModel::class),
    View.OnClickListener {

    private val leaderBoardAdapter: LeaderBoardAdapter by inject()
    /**
     * Set from the size of the latest page; false until the first page arrives.
     */
    private var hasMoreUsers = false
    /**
     * Rows already in the adapter, which is where the next insertion starts. With 20 shown and a
     * list of 35, 15 rows are inserted at position 20, and hasMoreUsers becomes true only if
     * PAGE_SIZE is 15.
     */
    private var shownUsers = 0

    private val userDataObserver: Observer<ResultData<List<UserDataModel?>>> = createLoadingResultObserver({}, { userDataList ->
        // The fetch appends to the adapter's own list; a full page means more users may remain.
        leaderBoardAdapter.notifyItemRangeInserted(shownUsers, userDataList.size - shownUsers)
        hasMoreUsers = userDataList.size - shownUsers == LeaderBoardViewModel.PAGE_SIZE.toInt()
        shownUsers = userDataList.size
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview_leaderboard)
        // Posted, so the last-item check runs on a later main-thread pass than the insertion.
        recyclerView.post { recyclerView.checkLastItemVisible(SeeMoreVisibilityHandler(this)) }
    }, {
        showOneActionDialog(getString(R.string.error_title), getString(R.string.something_went_wrong_message),
            getString(R.string.ok), false, CloseActivityCallback(this))
    })

    fun updateSeeMoreVisibility(isLastItemVisible: Boolean) {
        findViewById<AppCompatTextView>(R.id.text_view_see_more).visibility =
            if (isLastItemVisible && hasMoreUsers) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.image_view_close -> finish()
            R.id.text_view_see_more -> {
                // Hidden before the fetch so it cannot be tapped again while the page loads; only
                // updateSeeMoreVisibility shows it again.
                v.visibility = View.GONE
                viewModel.getLeaderboard(leaderBoardAdapter.userDataList)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leader_board)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview_leaderboard)
        recyclerView.adapter = leaderBoardAdapter
        recyclerView.addOnScrollListener(ScrollStopListener(recyclerView, SeeMoreVisibilityHandler(this)))
        findViewById<AppCompatImageView>(R.id.image_view_close).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.text_view_see_more).setOnClickListener(this)
        viewModel.userDataResult.observe(this, userDataObserver)
        viewModel.getLeaderboard(leaderBoardAdapter.userDataList)
    }
}
