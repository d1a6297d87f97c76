/*
 * Stores a parsed Lottie animation in public fields that a loader fills: its layers, precomps,
 * assets, fonts, glyphs, markers, bounds and frame range. The time helpers derive a duration from
 * startFrame, endFrame and frameRate. The lookups find a marker by name and a layer by id through
 * layerMap. Warnings are logged and also kept in a set for later reading.
 */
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

public class LottieComposition {
    public Map<String, List<Layer>> precomps;
    public Map<String, LottieImageAsset> images;
    public Map<String, Font> fonts;
    public List<Marker> markers;
    public SparseArrayCompat<FontCharacter> characters;
    /**
     * Keyed by layer id; layerModelForId reads it and returns null for an id it lacks.
     */
    public LongSparseArray<Layer> layerMap;
    public List<Layer> layers;
    public Rect bounds;
    public float startFrame;
    public float endFrame;
    public float frameRate;
    public boolean hasDashPattern;
    public final PerformanceTracker performanceTracker = new PerformanceTracker();
    public final HashSet<String> warnings = new HashSet<>();
    public int maskAndMatteCount = 0;

    /**
     * Warnings go into a set, so a repeated warning is stored once.
     */
    public void addWarning(String warning) {
        Logger.warning(warning);
        this.warnings.add(warning);
    }

    /**
     * A frameRate of 0 makes the quotient infinite, or NaN when the span is also 0. The long cast
     * turns these into Long.MAX_VALUE, Long.MIN_VALUE for a negative span, or 0.
     */
    public float getDuration() {
        // Span divided by frameRate, times 1000, then truncated through long. For example
        // startFrame=0, endFrame=45, frameRate=30 gives 1500.
        return (float) ((long) ((getDurationFrames() / this.frameRate) * 1000.0f));
    }

    public float getDurationFrames() {
        return this.endFrame - this.startFrame;
    }

    public Marker getMarker(String markerName) {
        // Linear search in list order. The first case-insensitive match wins, and no match returns
        // null.
        int size = this.markers.size();
        // For example, a stored name "Intro\r" matches "intro", but "Intro " with a trailing space
        // does not.
        for (int i = 0; i < size; i++) {
            Marker marker = this.markers.get(i);
            // A trailing carriage return on the stored name is ignored when matching
            if (marker.getName().equalsIgnoreCase(markerName) || (marker.getName().endsWith("\r") && marker.getName().substring(0, marker.getName().length() - 1).equalsIgnoreCase(markerName))) {
                return marker;
            }
        }
        return null;
    }

    public Layer layerModelForId(long id) {
        return this.layerMap.get(id, null);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("LottieComposition:\n");
        for (Layer layer : this.layers) {
            // Every layer's text is prefixed with one tab.
            sb.append(layer.toString("\t"));
        }
        return sb.toString();
    }
}
