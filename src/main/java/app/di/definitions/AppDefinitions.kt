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
    val firstModule = module { factory { ActivityNavigatorDefinition(this, it) as InAppReviewController } }
    val secondModule = module { factory { ActivityPresenterDefinition(this, it) as BillingManager } }
    val thirdModule = module { single { ApiServiceDefinition(this, it) as UnlockLevelRepository } }
    val fourthModule = module { factory { AuthCheckDialogDefinition(this, it) as AuthCheckComponent } }
    val fifthModule = module { single { CacheDataSourceDefinition(this, it) as RewardedAdManager } }
    val sixthModule = module { viewModel { HintViewModelDefinition(this, it) as LeaderBoardViewModel } }
    val seventhModule = module { factory { LevelItemClickDefinition(this, it) as LevelsAdapter } }
    val eighthModule = module { viewModel { LevelListViewModelDefinition(this, it) as HomeViewModel } }
    val ninthModule = module { factory { LoadingProgressDialogDefinition(this, it) as LoadingProgressDialog } }
    val tenthModule = module { single { NetworkUtilityDefinition(this, it) as NetworkUtility } }
    val eleventhModule = module { factory { NoNetworkDialogDefinition(this, it) as NoNetworkDialog } }
    val twelfthModule = module { factory { PacksItemClickDefinition(this, it) as PacksAdapter } }
    val thirteenthModule = module { viewModel { PacksViewModelDefinition(this, it) as PuzzleSelectionState } }
    val fourteenthModule = module { viewModel { PlayViewModelDefinition(this, it) as EarnViewModel } }
    val fifteenthModule = module { single { PreferencesStoreDefinition(this, it) as PreferenceStore } }
    val sixteenthModule = module { single { PresenterFactoryDefinition(this, it) as CloudFunctionsApi } }
    val seventeenthModule = module { viewModel { ProfileViewModelDefinition(this, it) as HintsViewModel } }
    val eighteenthModule = module { single { QuizDaoDefinition(this, it) as PacksDao } }
    val nineteenthModule = module { single { QuizDatabaseDefinition(this, it) as QuizDatabase } }
    val twentiethModule = module { factory { ResultPresenterDefinition(this, it) as LeaderBoardAdapter } }
    val twentyFirstModule = module { viewModel { ScoreViewModelDefinition(this, it) as LevelsViewModel } }
    val twentySecondModule = module { viewModel { SettingsViewModelDefinition(this, it) as ImageDialogViewModel } }
    val twentyThirdModule = module { viewModel { ShareViewModelDefinition(this, it) as SplashViewModel } }
    val twentyFourthModule = module { viewModel { StatsViewModelDefinition(this, it) as GameViewModel } }
    val twentyFifthModule = module { viewModel { SubscriptionViewModelDefinition(this, it) as SolutionsViewModel } }
    val twentySixthModule = module { single { SyncDataSourceDefinition(this, it) as AuthStateManager } }
}
