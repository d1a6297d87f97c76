package c.b.a;

import com.airbnb.lottie.LottieAnimationView;

import java.util.Map;
import java.util.concurrent.Callable;

public class f_2 implements Callable {
    public final LottieAnimationView b;
    public final String a;

    public f_2(LottieAnimationView lottieAnimationView, String assetName) {
        this.b = lottieAnimationView;
        this.a = assetName;
    }

    @Override // java.util.concurrent.Callable
    public Object call() {
        // When v is set, the third argument is "asset_" plus the name, so "a.json" gives
        // "asset_a.json". Otherwise it is null.
        LottieAnimationView lottieAnimationView = this.b;
        if (lottieAnimationView.v) {
            Map<String, u<g_2>> cache = h_2.a_4;
            return h_2.b(lottieAnimationView.getContext(), this.a, "asset_" + this.a);
        }
        return h_2.b(lottieAnimationView.getContext(), this.a, null);
    }
}
