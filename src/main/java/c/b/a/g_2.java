package c.b.a;

import android.graphics.Rect;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class g_2 {
    public Map<String, List<c.b.a.b0.l.e_2>> c_4;
    public Map<String, n_2> d;
    public Map<String, c.b.a.b0.c_2> e;
    public List<c.b.a.b0.h_2> f;
    public g.f.i_2<c.b.a.b0.d_2> g;
    public g.f.e_2<c.b.a.b0.l.e_2> h;
    public List<c.b.a.b0.l.e_2> i;
    public Rect j;
    public float k;
    public float l;
    public float m;
    public boolean n;
    public final v a = new v();
    public final HashSet<String> b = new HashSet<>();
    public int o = 0;

    /**
     * Names go into a set, so a repeated name is stored once.
     */
    public void a(String str) {
        c.b.a.e0.c_2.b(str);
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

    public c.b.a.b0.h_2 d(String str) {
        // Linear search in list order. The first case-insensitive match wins, and no match returns
        // null.
        int size = this.f.size();
        for (int i = 0; i < size; i++) {
            c.b.a.b0.h_2 font = this.f.get(i);
            // A trailing carriage return on the stored name is ignored when matching
            if (font.a.equalsIgnoreCase(str) || (font.a.endsWith("\r") && font.a.substring(0, font.a.length() - 1).equalsIgnoreCase(str))) {
                return font;
            }
        }
        return null;
    }

    public c.b.a.b0.l.e_2 e(long id) {
        return this.h.f(id, null);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("LottieComposition:\n");
        for (c.b.a.b0.l.e_2 layer : this.i) {
            // Every layer's text is prefixed with one tab.
            sb.append(layer.a("\t"));
        }
        return sb.toString();
    }
}
