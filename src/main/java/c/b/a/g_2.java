package c.b.a;

import android.graphics.Rect;

import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;

import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.PerformanceTracker;
import com.airbnb.lottie.model.Font;
import com.airbnb.lottie.model.FontCharacter;
import com.airbnb.lottie.model.Marker;
import com.airbnb.lottie.model.layer.Layer;
import com.airbnb.lottie.utils.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class g_2 {
    public Map<String, List<Layer>> c_4;
    public Map<String, LottieImageAsset> d;
    public Map<String, Font> e;
    public List<Marker> f;
    public SparseArrayCompat<FontCharacter> g;
    public LongSparseArray<Layer> h;
    public List<Layer> i;
    public Rect j;
    public float k;
    public float l;
    public float m;
    public boolean n;
    public final PerformanceTracker a = new PerformanceTracker();
    public final HashSet<String> b = new HashSet<>();
    public int o = 0;

    /**
     * Names go into a set, so a repeated name is stored once.
     */
    public void a(String str) {
        Logger.warning(str);
        this.b.add(str);
    }

    public float b() {
        // Span divided by m, times 1000, then truncated through long. For example k=0, l=45, m=30
        // gives 1500.
        return (float) ((long) ((c() / this.m) * 1000.0f));
    }

    public float c() {
        return this.l - this.k;
    }

    public Marker d(String str) {
        // Linear search in list order. The first case-insensitive match wins, and no match returns
        // null.
        int size = this.f.size();
        for (int i = 0; i < size; i++) {
            Marker font = this.f.get(i);
            // A trailing carriage return on the stored name is ignored when matching
            if (font.getName().equalsIgnoreCase(str) || (font.getName().endsWith("\r") && font.getName().substring(0, font.getName().length() - 1).equalsIgnoreCase(str))) {
                return font;
            }
        }
        return null;
    }

    public Layer e(long id) {
        return this.h.get(id, null);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("LottieComposition:\n");
        for (Layer layer : this.i) {
            // Every layer's text is prefixed with one tab.
            sb.append(layer.toString("\t"));
        }
        return sb.toString();
    }
}
