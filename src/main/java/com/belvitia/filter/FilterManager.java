/*
 * Builds the editor's filter menu as parallel type and name lists, creates a new filter for a
 * chosen type, and maps a 0 to 100 slider onto a filter's parameter range. getFilterState returns
 * a fresh FilterState on each call. createFilter returns a ParamFilter with its own min, max and
 * start value for adjustable kinds, and a plain ag for the rest. FilterAdjuster tells the two
 * apart by type and writes the slider value into ParamFilter.value.
 */
package com.belvitia.filter;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.ag;

/**
 * The picture editor's filters: their list with names (in the order of the filter icons), the
 * filter of each kind, and the adjuster that sets a filter's strength from the slider (0 to 100).
 */
public class FilterManager {

    public enum FilterType {
        ORIGINAL, CONTRAST, SEPIA, GRAYSCALE, VIGNETTE, CROSSHATCH, KUWAHARA, BULGE_DISTORTION, GLASS_SPHERE
    }

    /** The filters on offer; filters and items are the same list, names runs alongside. */
    public static class FilterState {
        public final List<FilterType> filters = new ArrayList<FilterType>();
        /**
         * The same object as filters, so anything added through either shows in both; names[i]
         * labels filters[i].
         */
        public final List<FilterType> items = filters;
        public final List<String> names = new ArrayList<String>();

        /**
         * Adding a type and its name together is what keeps the two lists the same length and in
         * step.
         */
        void add(FilterType type, String name) {
            filters.add(type);
            names.add(name);
        }
    }

    public static FilterState getFilterState() {
        FilterState state = new FilterState();
        // The order here sets the shared index of each type and name, with ORIGINAL at 0.
        state.add(FilterType.ORIGINAL, "原图");
        state.add(FilterType.CONTRAST, "对比度");
        state.add(FilterType.SEPIA, "怀旧");
        state.add(FilterType.GRAYSCALE, "黑白");
        state.add(FilterType.VIGNETTE, "暗角");
        state.add(FilterType.CROSSHATCH, "素描");
        state.add(FilterType.KUWAHARA, "油画");
        state.add(FilterType.BULGE_DISTORTION, "哈哈镜");
        state.add(FilterType.GLASS_SPHERE, "水晶球");
        return state;
    }

    /** A filter with one parameter, set between min and max. */
    static class ParamFilter extends ag {
        final float min;
        final float max;
        float value;

        ParamFilter(float min, float max, float value) {
            this.min = min;
            this.max = max;
            this.value = value;
        }

        void adjust(int percent) {
            // Linear map with no clamping: CONTRAST (0 to 2) at 60 gives 0 + 2 * 60 / 100 = 1.2,
            // BULGE_DISTORTION (-1 to 1) at 50 gives 0, and 150 on 0 to 2 gives 3.
            value = min + (max - min) * percent / 100f;
        }
    }

    /** A new filter of this kind; each kind has its own class. */
    public static ag createFilter(FilterType type) {
        // ORIGINAL reaches the default branch, so it and GRAYSCALE get no parameter and
        // hasAdjustment is false for both.
        switch (type) {
            case CONTRAST:
                // Arguments are min, max and the starting value, which lies inside the range for
                // every case.
                return new ParamFilter(0f, 2f, 1.2f) { };
            case SEPIA:
                return new ParamFilter(0f, 2f, 1f) { };
            case GRAYSCALE:
                return new ag() { };
            case VIGNETTE:
                return new ParamFilter(0f, 1f, 0.3f) { };
            case CROSSHATCH:
                return new ParamFilter(0f, 0.06f, 0.03f) { };
            case KUWAHARA:
                return new ParamFilter(0f, 10f, 3f) { };
            case BULGE_DISTORTION:
                return new ParamFilter(-1f, 1f, 0.5f) { };
            case GLASS_SPHERE:
                return new ParamFilter(0f, 1f, 0.25f) { };
            default:
                return new ag() { };
        }
    }

    /** Sets a filter's strength from the slider, when the filter has one. */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        public boolean hasAdjustment() {
            // True for the ParamFilter cases of createFilter; GRAYSCALE, ORIGINAL and any other
            // filter give false.
            return filter instanceof ParamFilter;
        }

        public void adjust(int percent) {
            // Filters without a parameter ignore the call, so callers need not check hasAdjustment
            // first.
            if (hasAdjustment()) {
                ((ParamFilter) filter).adjust(percent);
            }
        }
    }
}
