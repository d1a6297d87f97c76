/*
 * Gives activities shared plumbing: a lazily resolved view model of the given class, Koin-injected
 * helpers, and observer factories that send ResultData states to callbacks. In onCreate it
 * subscribes to the network status stream. Each emission sets networkAvailable to true when
 * connected and passes the status to updateNoNetworkDialog, which dismisses the no-network dialog
 * and shows it again only when offline. onNoNetworkDialogClose finishes the activity. onDestroy
 * dismisses the dialog, disposes subscriptions and hides the loader.
 */
package app.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.ads.PreferenceStore
import app.network.NoNetworkDismissListener
import app.network.NoNetworkKeyListener
import app.network.NoNetworkShowListener
import app.util.isNetworkConnected
import app.util.showOneActionDialog
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.callback.CloseNetworkDialogCallback
import com.lorvivo.mathriddles.puzzles.dialog.network.NoNetworkDialog
import com.lorvivo.mathriddles.puzzles.model.DataValidationModel
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.utility.LoadingProgressDialog
import com.lorvivo.mathriddles.puzzles.utility.NetworkUtility
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import kotlin.reflect.KClass

abstract class BaseActivity<T : ViewModel>(clazz: KClass<T>) : AppCompatActivity(),
    CloseNetworkDialogCallback {
    /**
     * Resolved on first access. The Lazy from viewModelForClass is unwrapped at once, so the outer
     * lazy caches one instance.
     */
    val viewModel: T by lazy { viewModelForClass(clazz).value }
    val loadingDialog: LoadingProgressDialog by inject()
    val preferenceStore: PreferenceStore by inject()
    val networkUtility: NetworkUtility by inject()
    val disposables = CompositeDisposable()
    /**
     * This class only ever sets this to true, never false, so observers see connectivity being
     * gained but not lost.
     */
    val networkAvailable = MutableLiveData<Boolean>()
    private val noNetworkDialog: NoNetworkDialog by inject()


    /**
     * The return inside runCatching leaves the getter directly, so false is reached when the
     * dialog is null or when reading it throws. Any exception is reported to Crashlytics.
     */
    val isNoNetworkDialogShowing: Boolean
        get() {
            runCatching {
                return noNetworkDialog.dialog?.isShowing ?: false
            }.exceptionOrNull()?.let { Firebase.crashlytics.recordException(it) }
            return false
        }

    /**
     * Acts only on invalid data: it shows an error dialog whose single button finishes the
     * activity. Valid data does nothing.
     */
    val dataValidationObserver = createObserver<DataValidationModel> {

        if (!it.isDataValid) {
            showOneActionDialog(
                getString(R.string.error_title),
                getString(R.string.something_went_wrong_message), getString(R.string.ok),
                dialogButtonCallback = ActivityFinishCallback(this)
            )
        }
    }

    fun <T> createObserver(onResult: (T) -> Unit): Observer<T> {
        return Observer {
            onResult.invoke(it)
        }
    }

    fun <O> createResultObserver(
        onLoading: (String) -> Unit,
        onSuccess: (O) -> Unit,
        onFailed: (String) -> Unit
    ): Observer<ResultData<O>> {
        return Observer { result ->
            when (result) {
                is ResultData.Loading -> {
                    onLoading(result.message)
                }
                is ResultData.Success -> {
                    onSuccess(result.value)
                }
                is ResultData.Failure -> {
                    onFailed(result.message)
                }
            }
        }
    }

    /**
     * Like createResultObserver, but it also drives the loader. Loading shows it only while
     * connected. Success and Failure call hideLoader after their callback, whether or not the
     * loader was shown.
     */
    fun <O> createLoadingResultObserver(
        onLoading: (String) -> Unit,
        onSuccess: (O) -> Unit,
        onFailed: (String) -> Unit
    ): Observer<ResultData<O>> {
        return Observer { result ->
            when (result) {
                is ResultData.Loading -> {
                    onLoading(result.message)
                    if (isNetworkConnected()) showLoaderDialog()
                }
                is ResultData.Success -> {
                    onSuccess(result.value)
                    hideLoader()
                }
                is ResultData.Failure -> {
                    onFailed(result.message)
                    hideLoader()
                }
            }
        }
    }

    fun showLoaderDialog(
        progressTitle: String = getString(R.string.loading_text),
        shouldShowLoader: Boolean = true
    ) {
        loadingDialog.showDialog(this, progressTitle, shouldShowLoader, this)
    }

    fun hideLoader() {
        loadingDialog.dismissDialog()
    }

    /**
     * Read afresh on every access, so the message matches connectivity at that moment.
     */
    val errorMessage: String
        get() = if (isNetworkConnected())
            getString(R.string.something_went_wrong_message)
        else
            getString(R.string.no_internet_error_message)

    /**
     * Any failure while inflating, building or showing the dialog is recorded to Crashlytics
     * instead of propagating. LifecycleRegistry ignores an observer that is already added, so
     * repeated calls register noNetworkDialog once.
     */
    fun showNoNetworkDialog() {
        runCatching {
            val content = layoutInflater.inflate(R.layout.dialog_no_network, null)
            lifecycle.addObserver(noNetworkDialog)
            noNetworkDialog.apply {
                // The window and its listeners are built only while the dialog field is null.
                // Later calls just show the existing window, and the freshly inflated content is
                // not used.
                if (dialog == null) {
                    dialog = NoNetworkDialog.CloseNetworkDialogWindow(this@BaseActivity, this@BaseActivity).also {
                        it.setContentView(content)
                    }
                    // With cancel disabled, back and outside touches do not dismiss the dialog.
                    // Key handling goes through NoNetworkKeyListener instead.
                    dialog?.setCancelable(false)
                    dialog?.setOnDismissListener(NoNetworkDismissListener(this))
                    dialog?.setOnShowListener(NoNetworkShowListener(this))
                    dialog?.setOnKeyListener(NoNetworkKeyListener(this, this@BaseActivity))
                }
                dialog?.show()
            }
        }.exceptionOrNull()?.let { Firebase.crashlytics.recordException(it) }
    }


    /**
     * Runs on the UI thread because emissions may come from another thread. Dismissing first means
     * a reconnect hides the dialog, and repeated offline emissions replace it rather than stack.
     */
    fun updateNoNetworkDialog(isNetworkConnected: Boolean) {
        runOnUiThread {
            //dismiss old shown dialog
            noNetworkDialog.dismissDialog()
            if (!isNetworkConnected) showNoNetworkDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onErrorReturn turns a stream error into one reading of current connectivity, after which
        // the stream completes. The error consumer below is then reached only if that fallback
        // itself throws.
        disposables.add(
            networkUtility.networkStatus.onErrorReturn {
                it.printStackTrace()
                application.isNetworkConnected()
            }
                .subscribe({
                    // A false value does not reset networkAvailable. It only causes the no-network
                    // dialog to be shown.
                    if (it) networkAvailable.value = true
                    updateNoNetworkDialog(it)
                }, {
                    it.printStackTrace()
                    updateNoNetworkDialog(application.isNetworkConnected())
                })
        )
    }

    /**
     * Disposing stops further emissions from reaching updateNoNetworkDialog after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        noNetworkDialog.dismissDialog()
        disposables.dispose()
        hideLoader()
    }

    override fun onNoNetworkDialogClose() {
        finish()
    }

    /**
     * Left empty here. Override members stay open, so subclasses can react.
     */
    override fun onNoNetworkDialogShown() {

    }

    override fun onNoNetworkDialogDismissed() {

    }

    /**
     * Re-checks on every resume, so returning to the screen while connected signals availability
     * again.
     */
    override fun onResume() {
        super.onResume()
        if (isNetworkConnected()) networkAvailable.value = true
    }
}
