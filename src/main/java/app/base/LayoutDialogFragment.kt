/*
 * Builds a titleless Dialog from a layout resource with a transparent window background, sized by
 * the fullScreen and wrapContent flags. show refuses to run when the host is finishing, destroyed
 * or has saved its state. onCreate subscribes to the network status stream and onDestroy disposes
 * that subscription.
 */
package app.base

import android.app.Dialog
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import app.util.isNetworkConnected
import com.lorvivo.mathriddles.puzzles.utility.NetworkUtility
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject

open class LayoutDialogFragment(
    @LayoutRes private val layoutResId: Int,
    private val fullScreen: Boolean,
    private val wrapContent: Boolean
) : DialogFragment() {

    private val networkStatus = MutableLiveData<Boolean>()

    private val networkUtility: NetworkUtility by inject()
    private val disposables = CompositeDisposable()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = Dialog(requireContext()).apply {
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutResId)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // fullScreen wins over wrapContent. Both other branches use 90% of the display width,
            // so a 1080 px display gives 972 px.
            val width = when {
                fullScreen -> ViewGroup.LayoutParams.MATCH_PARENT
                // Resources.getSystem() reads whole-display metrics, not the window's or the
                // activity's configuration.
                wrapContent -> (Resources.getSystem().displayMetrics.widthPixels * 0.90).toInt()
                else -> (Resources.getSystem().displayMetrics.widthPixels * 0.90).toInt()
            }

            // Without either flag the height is 80% of the display, so 2340 px gives 1872 px.
            // wrapContent sizes it to the content.
            val height = when {
                fullScreen -> ViewGroup.LayoutParams.MATCH_PARENT
                wrapContent -> ViewGroup.LayoutParams.WRAP_CONTENT
                else -> (Resources.getSystem().displayMetrics.heightPixels * 0.80).toInt()
            }

            setLayout(width, height)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // A fragment transaction committed after state is saved throws. A null activity passes
        // these checks, so only the FragmentManager state guards that case.
        if (activity?.isFinishing == true || activity?.isDestroyed == true || manager.isStateSaved) return
        super.show(manager, tag)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposables.add(
            networkUtility.networkStatus.onErrorReturn {
                it.printStackTrace()
                context?.isNetworkConnected()
            }
                .subscribe({
                    // Only true values are stored, so this never returns to false.
                    if (it) networkStatus.value = true
                }, {
                    it.printStackTrace()
                })
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }


}
