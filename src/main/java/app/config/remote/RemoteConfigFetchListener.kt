package app.config.remote

import c.e.b.d.l.c_2
import c.e.b.d.l.h_2

object RemoteConfigFetchListener : c_2<Void> {
    override fun a(result: h_2<Void>) {
        // Only a result passing o() goes on to activation; any other outcome is ignored.
        if (result.o()) {
            // Activate the fetched config once both cached config tasks have completed
            val remoteConfig = RemoteConfigHolder.remoteConfig
            // The same two tasks go to the wait and to the continuation, so it sees exactly what
            // it waited on.
            val fetchedConfigs = remoteConfig.d.b()
            val activeConfigs = remoteConfig.e.b()
            c.e.b.d.d.p.a.E1(fetchedConfigs, activeConfigs)
                .i(remoteConfig.c_4, c.e.d.j0.b(remoteConfig, fetchedConfigs, activeConfigs))
        }
    }
}
