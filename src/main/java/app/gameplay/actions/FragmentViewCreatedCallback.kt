/*
 * Fragment lifecycle listener that dismisses the gameplay activity's loading dialog once a
 * single-image or two-image gameplay fragment has created its view; other fragments are ignored.
 */
package app.gameplay.actions

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.gameplay.fragment.TwoImagesGamePlayFragment
import app.gameplay.SingleImageGamePlayFragment
import com.lorvivo.mathriddles.puzzles.ui.gameplay.GamePlayActivity

class FragmentViewCreatedCallback(private val activity: GamePlayActivity) : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
        // Only the two gameplay fragment types end loading.
        if (f is SingleImageGamePlayFragment || f is TwoImagesGamePlayFragment) {
            // Runs again whenever such a fragment's view is recreated, so dismissDialog can be
            // called more than once.
            activity.loadingDialog.dismissDialog()
        }
    }

}
