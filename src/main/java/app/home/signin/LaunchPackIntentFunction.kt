package app.home.signin

import android.content.Intent
import com.lorvivo.mathriddles.puzzles.model.PackDataWithProgress

/**
 * Puts the pack data as the "packData" extra
 * into the intent of the launched activity.
 */
class LaunchPackIntentFunction(
    val progress: PackDataWithProgress
) : (Intent) -> Unit {
    /**
     * The receiving side must read the same "packData" key. Renaming either side breaks the
     * hand-off.
     */
    override fun invoke(intent: Intent) {
        intent.putExtra("packData", progress)
    }
}
