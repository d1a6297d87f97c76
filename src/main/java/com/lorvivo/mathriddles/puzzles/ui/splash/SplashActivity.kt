/*
 * The splash screen reads the bundled quiz data set from assets. It imports that data in a
 * background action only when the version string in resources differs from the version stored in
 * shared preferences. Two results from the view model then drive the screen. A successful pack
 * import saves the current version. The data version result decides whether home opens at once or
 * only after a one-time info dialog about shuffled levels. When the versions already match, both
 * results are set directly, so the screen moves on without importing.
 */
package com.lorvivo.mathriddles.puzzles.ui.splash

import android.os.Bundle
import app.base.BaseActivity
import app.splash.SplashDialogCallback
import app.splash.viewmodel.InsertQuizDataAction
import app.splash.viewmodel.SplashViewModel
import app.util.showOneActionDialog
import app.util.startActivity
import com.lorvivo.mathriddles.puzzles.R
import com.lorvivo.mathriddles.puzzles.model.LevelsData
import com.lorvivo.mathriddles.puzzles.model.PacksDataModel
import com.lorvivo.mathriddles.puzzles.model.PacksModel
import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.ui.home.HomeActivity
import com.google.gson.Gson
import java.io.IOException

class SplashActivity : BaseActivity<SplashViewModel>(SplashViewModel::class) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        viewModel.insertPacksResult.observe(this, packsResult)
        viewModel.dataVersionResult.observe(this, shuffleCheckResult)

        val currentDataSetVersion = getString(R.string.dataset_version)
        // A missing stored version reads as empty, and the elvis turns a null result into empty as
        // well, so the comparison below never receives null.
        val lastDataVersion =
            preferenceStore.sharedPreferences.getString(preferenceStore.KEY_DATA_SET_VERSION, "") ?: ""
        // A failed asset read is logged and becomes null, and the check that follows then stops
        // the screen with an IllegalStateException.
        val quizData: String? = try {
            viewModel.app.assets.open(viewModel.app.getString(R.string.data_set_file_name))
                .bufferedReader().use {
                    it.readText()
                }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }

        if (quizData.isNullOrEmpty()) {
            throw IllegalStateException("Initial quiz data set can not be null")
        }

        // The bundled quiz data is imported again only when its version differs from the stored one
        if (currentDataSetVersion.equals(lastDataVersion, ignoreCase = true).not()) {
            // The same JSON text is parsed twice, once per model class, and each model takes only
            // the fields it maps.
            val packsDataModel = Gson().fromJson(quizData, PacksDataModel::class.java)
            val levelsData = Gson().fromJson(quizData, LevelsData::class.java)
            viewModel.launchBackgroundTask(
                InsertQuizDataAction(
                    viewModel,
                    packsDataModel,
                    levelsData,
                    lastDataVersion
                )
            )
        } else {
            // These values take the place of the import's results: the empty success saves the
            // same version again, and the version failure opens home with no dialog.
            viewModel.insertPacksResult.value = ResultData.success(emptyList())
            viewModel.dataVersionResult.value = ResultData.failure()
        }
    }

    /**
     * On success the resource version becomes the stored one, so the next launch with the same
     * data set skips the import; a failure is rethrown wrapped in a new exception.
     */
    val packsResult = createResultObserver<List<PacksModel>>(
        {},
        onSuccess = {
            preferenceStore.sharedPreferences.edit()
                .putString(
                    preferenceStore.KEY_DATA_SET_VERSION,
                    getString(R.string.dataset_version)
                )
                .apply()
        },
        onFailed = { throw Exception(it) }
    )

    /**
     * On success the shuffled-levels dialog appears only while its preference flag is unset, and
     * any later success goes straight home; a failure always goes straight home.
     */
    val shuffleCheckResult = createResultObserver<Boolean>(
        {},
        onSuccess = {
            if (preferenceStore.sharedPreferences.getBoolean(preferenceStore.KEY_IS_SHUFFLE_POPUP_SHOWN, false)) {
                openHome()
            } else {
                showOneActionDialog(
                    getString(R.string.info),
                    getString(R.string.levels_shuffeled),
                    getString(R.string.ok),
                    false,
                    dialogButtonCallback = SplashDialogCallback(this)
                )
                // The flag is written as soon as the dialog is shown, not when its button is
                // pressed, so leaving at that point still counts the dialog as seen.
                preferenceStore.sharedPreferences.edit()
                    .putBoolean(preferenceStore.KEY_IS_SHUFFLE_POPUP_SHOWN, true)
                    .apply()
            }
        },
        onFailed = { openHome() }
    )

    override fun onNoNetworkDialogClose() {}

    /**
     * Finishing the splash removes it from the back stack, so Back from home does not return here.
     */
    fun openHome() {
        startActivity(HomeActivity::class.java)
        finish()
    }
}
