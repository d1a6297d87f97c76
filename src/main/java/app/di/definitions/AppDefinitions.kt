/*
 * Builds one Koin module per dependency. Each module's lambda passes the Koin scope and call-site
 * parameters to a matching Definition object and casts the returned Any to the registered type, so
 * a wrong return type fails only at resolution, as a ClassCastException. Definitions resolve one
 * another through the scope. QuizDatabase, PacksDao and UnlockLevelRepository must therefore all
 * be loaded before any view model here can be created. The modules are independent values, and
 * leaving one out of the started container breaks every definition that depends on it.
 */
package app.di.definitions

import app.ads.AuthStateManager
import app.ads.InAppReviewController
import app.ads.PreferenceStore
import app.ads.RewardedAdManager
import app.auth.AuthCheckComponent
import app.billing.BillingManager
import app.cloud.CloudFunctionsApi
import app.data.dao.PacksDao
import app.data.repository.UnlockLevelRepository
import app.dialog.image.model.ImageDialogViewModel
import app.game.levels.GameViewModel
import app.home.packs.PacksAdapter
import app.home.viewmodel.HomeViewModel
import app.leaderboard.adapter.LeaderBoardAdapter
import app.leaderboard.viewmodel.LeaderBoardViewModel
import app.levels.adapter.LevelsAdapter
import app.levels.viewmodel.LevelsViewModel
import app.puzzle.selection.PuzzleSelectionState
import app.reward.viewmodel.EarnViewModel
import app.splash.viewmodel.SplashViewModel
import com.lorvivo.mathriddles.puzzles.db.quiz.QuizDatabase
import com.lorvivo.mathriddles.puzzles.dialog.network.NoNetworkDialog
import com.lorvivo.mathriddles.puzzles.ui.home.HomeActivity
import com.lorvivo.mathriddles.puzzles.utility.LoadingProgressDialog
import com.lorvivo.mathriddles.puzzles.utility.NetworkUtility
import dialog.solutions.viewmodel.SolutionsViewModel
import hints.viewmodel.HintsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The modules LorviVoApp starts Koin with: each registers one definition of this package under its
 * type. View models live as long as their screen, services and storage once per process, and the
 * rest is made anew for each request.
 */
object AppDefinitions {
    /**
     * A factory, so each request passes its own Activity as parameter zero; a single would hand
     * every caller the first Activity.
     */
    val inAppReviewControllerModule = module { factory { InAppReviewControllerDefinition(this, it) as InAppReviewController } }
    /**
     * Resolvable only from a HomeActivity scope; each such scope keeps one BillingManager, and
     * resolving it from the root scope fails.
     */
    val billingManagerModule = module { scope<HomeActivity> { scoped { BillingManagerDefinition(this, it) as BillingManager } } }
    /**
     * One repository per container, handed to every view model definition here; it pulls in
     * packsDaoModule and quizDatabaseModule.
     */
    val unlockLevelRepositoryModule = module { single { UnlockLevelRepositoryDefinition(this, it) as UnlockLevelRepository } }
    /**
     * Made per request, since its Context and dialog callback come from the caller's parameters.
     */
    val authCheckComponentModule = module { factory { AuthCheckComponentDefinition(this, it) as AuthCheckComponent } }
    val rewardedAdManagerModule = module { single { RewardedAdManagerDefinition(this, it) as RewardedAdManager } }
    /**
     * View model bindings are cached per ViewModelStore owner by the ViewModel framework, not by
     * Koin.
     */
    val leaderBoardViewModelModule = module { viewModel { LeaderBoardViewModelDefinition(this, it) as LeaderBoardViewModel } }
    /**
     * LevelsAdapter and PacksAdapter are factories because each needs the caller's own click
     * callback.
     */
    val levelsAdapterModule = module { factory { LevelsAdapterDefinition(this, it) as LevelsAdapter } }
    val homeViewModelModule = module { viewModel { HomeViewModelDefinition(this, it) as HomeViewModel } }
    val loadingProgressDialogModule = module { factory { LoadingProgressDialogDefinition(this, it) as LoadingProgressDialog } }
    val networkUtilityModule = module { single { NetworkUtilityDefinition(this, it) as NetworkUtility } }
    val noNetworkDialogModule = module { factory { NoNetworkDialogDefinition(this, it) as NoNetworkDialog } }
    val packsAdapterModule = module { factory { PacksAdapterDefinition(this, it) as PacksAdapter } }
    val puzzleSelectionStateModule = module { viewModel { PuzzleSelectionStateDefinition(this, it) as PuzzleSelectionState } }
    val earnViewModelModule = module { viewModel { EarnViewModelDefinition(this, it) as EarnViewModel } }
    val preferenceStoreModule = module { single { PreferenceStoreDefinition(this, it) as PreferenceStore } }
    val cloudFunctionsApiModule = module { single { CloudFunctionsApiDefinition(this, it) as CloudFunctionsApi } }
    val hintsViewModelModule = module { viewModel { HintsViewModelDefinition(this, it) as HintsViewModel } }
    /**
     * PacksDao is taken once from the single QuizDatabase and then reused by every resolution.
     */
    val packsDaoModule = module { single { PacksDaoDefinition(this, it) as PacksDao } }
    val quizDatabaseModule = module { single { QuizDatabaseDefinition(this, it) as QuizDatabase } }
    val leaderBoardAdapterModule = module { factory { LeaderBoardAdapterDefinition(this, it) as LeaderBoardAdapter } }
    val levelsViewModelModule = module { viewModel { LevelsViewModelDefinition(this, it) as LevelsViewModel } }
    val imageDialogViewModelModule = module { viewModel { ImageDialogViewModelDefinition(this, it) as ImageDialogViewModel } }
    val splashViewModelModule = module { viewModel { SplashViewModelDefinition(this, it) as SplashViewModel } }
    val gameViewModelModule = module { viewModel { GameViewModelDefinition(this, it) as GameViewModel } }
    val solutionsViewModelModule = module { viewModel { SolutionsViewModelDefinition(this, it) as SolutionsViewModel } }
    val authStateManagerModule = module { single { AuthStateManagerDefinition(this, it) as AuthStateManager } }
}
