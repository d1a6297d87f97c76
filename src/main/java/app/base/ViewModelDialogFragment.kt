/*
 * Adds a Koin view model and an injected loading dialog on top of LayoutDialogFragment. When
 * sharedViewModel is true, the view model is taken from the host activity's scope, so it is shared
 * with that activity. Otherwise it belongs to this fragment. createResultObserver dispatches
 * ResultData states without touching the loader, so callers show and hide it through showLoading
 * and dismissLoading.
 */
package app.base

import androidx.annotation.LayoutRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.utility.LoadingProgressDialog
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import kotlin.reflect.KClass

open class ViewModelDialogFragment<T : ViewModel>(
    clazz: KClass<T>,
    @LayoutRes layoutResId: Int,
    fullScreen: Boolean = false,
    wrapContent: Boolean = false,
    sharedViewModel: Boolean = false
) : LayoutDialogFragment(
    layoutResId,
    fullScreen,
    wrapContent
) {
    /*
    * Lazy injection of ViewModel.
    * */
    val viewModel by if (sharedViewModel) viewModelForClass(clazz, owner = { requireActivity() }) else viewModelForClass(clazz)

    val loadingDialog: LoadingProgressDialog by inject()

    /*
    * ViewModel LiveData observer
    * */
    fun <O> createResultObserver(
        onLoading: (String) -> Unit,
        onSuccess: (O) -> Unit,
        onFailed: (String) -> Unit
    ): Observer<ResultData<O>> {
        return Observer { result ->
            when (result) {
                is ResultData.Loading -> onLoading.invoke(result.message)
                is ResultData.Success -> onSuccess.invoke(result.value)
                is ResultData.Failure -> onFailed.invoke(result.message)
            }
        }
    }

    /**
     * Skips showing while a dialog is already visible, to avoid stacking. Returns silently when
     * the fragment has no context, for example after detaching.
     */
    fun showLoading(message: String) {
        // the loading dialog may not have been created yet
        val progressDialog = runCatching { loadingDialog.dialog }.getOrNull()
        if (progressDialog == null || !progressDialog.isShowing) loadingDialog.showDialog(
            context ?: return,
            message,
            true,
            this
        )
    }

    fun dismissLoading() {
        loadingDialog.dismissDialog()
    }
}
