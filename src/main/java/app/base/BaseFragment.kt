/*
 * Base for fragments that get a Koin view model, either scoped to the fragment or shared with the
 * host activity, along with an injected loading dialog and network utility. When the view is
 * created, it subscribes to the network status stream and turns each true into a networkAvailable
 * update. That subscription is held in disposables, which onDestroyView clears while also
 * dismissing the loading dialog. Subclasses observe ResultData through createResultObserver and
 * validation models through dataValidationObserver.
 */
package app.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.util.isNetworkConnected
import app.util.showOneActionDialog
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.model.DataValidationModel
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.utility.LoadingProgressDialog
import com.lorvivo.mathriddles.puzzles.utility.NetworkUtility
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import kotlin.reflect.KClass

abstract class BaseFragment<T : ViewModel>(clazz: KClass<T>, shareVM: Boolean) : Fragment() {

    /**
     * Resolved lazily on first access. With shareVM the owner is requireActivity(), so fragments
     * of the same activity get one instance, and accessing it before attach throws.
     */
    val viewModel: T by run {
        if (shareVM) viewModelForClass(clazz, owner = { requireActivity() }) else viewModelForClass(clazz)
    }
    val loadingDialog by inject<LoadingProgressDialog>()
    /**
     * Only ever posted true, from onViewCreated; a lost connection is never posted here.
     */
    val networkAvailable = MutableLiveData<Boolean>()
    val networkUtility by inject<NetworkUtility>()

    val disposables = CompositeDisposable()

    /**
     * Shows an error dialog when the observed data is not valid.
     */
    val dataValidationObserver = ValueConsumerObserver<DataValidationModel> {
        // The dialog appears only for invalid data and is skipped when the fragment is detached
        // and activity is null.
        if (!it.isDataValid) {
            activity?.let { ctx ->
                ctx.showOneActionDialog(
                    getString(R.string.error_title),
                    getString(R.string.something_went_wrong_message), getString(R.string.ok)
                )
            }
        }
    }

    /**
     * Creates an observer that will automatically handle Loading/Success/Failure.
     *
     * No need to override common functionality, just use this lambda factory :)
     */
    inline fun <O> createResultObserver(
        crossinline onLoading: (message: String) -> Unit,
        crossinline onSuccess: (value: O) -> Unit,
        crossinline onFailed: (errorMessage: String) -> Unit
    ) = object : Observer<ResultData<O>> {
        // The factory is inline with crossinline lambdas, so each call site gets its own Observer
        // class and the lambdas cannot return from the caller.
        override fun onChanged(result: ResultData<O>) {
            when (result) {
                is ResultData.Loading -> onLoading(result.message)
                is ResultData.Success<O> -> onSuccess(result.value)
                is ResultData.Failure<O> -> onFailed(result.message)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes the current subscriptions but keeps the container usable, so the next
        // onViewCreated can add a new one.
        disposables.clear()
        loadingDialog.dismissDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val networkDisposable = networkUtility.networkStatus
            .onErrorReturn {
                it.printStackTrace()
                // On a stream error, falls back to a one-off connectivity check of the context;
                // after that item the stream completes.
                context?.isNetworkConnected()
            }
            .subscribe({ isAvailable ->
                if (isAvailable)
                    networkAvailable.postValue(true)
            }, ErrorLogger)
        // Tracked so that onDestroyView ends the subscription together with the view.
        disposables.add(networkDisposable)
    }

    /**
     * Shared error handler for subscriptions; it only prints the stack trace.
     */
    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            error.printStackTrace()
        }
    }
}
