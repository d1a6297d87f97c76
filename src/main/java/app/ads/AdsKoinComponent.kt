package app.ads

import android.content.Context

class AdsKoinComponent(context: Context) : c.f.b.d.a.a, m.a.c.d.a {
    /**
     * Resolved on first access only; concurrent first calls still get one instance.
     */
    private val lazyRepository = lazy(
        LazyThreadSafetyMode.SYNCHRONIZED
    ) { e().a.a().a(PreferenceStore::class, null, null) }

    override fun e(): m.a.c.a = c.f.e.v.e_2.w()
}
