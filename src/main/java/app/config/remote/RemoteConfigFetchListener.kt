package app.config.remote

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

object RemoteConfigFetchListener : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        // Only a successful result goes on to activation; any other outcome is ignored.
        if (task.isSuccessful) {
            // Activate the fetched config
            val remoteConfig = RemoteConfigHolder.remoteConfig
            remoteConfig.activate()
        }
    }
}
