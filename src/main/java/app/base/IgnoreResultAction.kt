/*
 * No-op progress callback for callers that rely on progressLiveData instead.
 */
package app.base

import com.lorvivo.mathriddles.puzzles.model.ResultData
import com.lorvivo.mathriddles.puzzles.model.UserProgressData

val IgnoreResultAction: (ResultData<List<UserProgressData>>) -> Unit = {
    // no-op
}
