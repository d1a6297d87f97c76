package c.b.a;

import com.airbnb.lottie.LottieAnimationView;

import java.util.concurrent.Callable;

public class e_2 implements Callable {
    public final LottieAnimationView b;
    public final int a;

    public e_2(LottieAnimationView lottieAnimationView, int resId) {
        this.b = lottieAnimationView;
        this.a = resId;
    }

    @Override // java.util.concurrent.Callable
    public Object call() {
        LottieAnimationView lottieAnimationView = this.b;
        // The third argument comes from h_2.h only when v is set; otherwise it is null.
        if (lottieAnimationView.v) {
            return h_2.e(lottieAnimationView.getContext(), this.a, h_2.h(lottieAnimationView.getContext(), this.a));
        }
        return h_2.e(lottieAnimationView.getContext(), this.a, null);
    }
}
