/*
 * Evaluates a curve given as parallel arrays of key times and values, holding the end values
 * outside the key range and, between keys, either taking the nearest key or blending linearly, as
 * interpolationMode chooses.
 */
package com.cysaza.qditorproluno.effect.clip;

public class KeyframeCurve
{
    public double[] values;
    public double[] times;
    public int count;
    public int kind;
    public int interpolationMode;
    
    public KeyframeCurve() {
        this.kind = 0;
        // Any mode other than 0 blends linearly, so the default 1 is linear.
        this.interpolationMode = 1;
        this.values = null;
        this.times = null;
        this.count = 0;
    }
    
    /**
     * Keeps the passed arrays themselves; times must be ascending and both arrays at least count
     * long.
     */
    public void setData(final double[] times, final double[] values, final int count) {
        this.values = values;
        this.times = times;
        this.count = count;
    }
    
    /**
     * Linear example: times 0 and 10 with values 0 and 100 give 25 at time 2.5; mode 0 switches to
     * the later key from the midpoint on, so time 5 gives 100. No keys gives 0.
     */
    public double interpolate(final double time) {
        double result = 0.0;
        if (this.count == 0) {
            return 0.0;
        }
        final int last = this.count - 1;
        if (time <= this.times[0]) {
            return this.values[0];
        }
        if (this.times[last] <= time) {
            return this.values[last];
        }
        for (int i = 0; i < last; ++i) {
            if (this.times[i] == time) {
                return this.values[i];
            }
            if (this.times[i] < time && time < this.times[i + 1]) {
                switch (this.interpolationMode) {
                    case 0: {
                        // nearest keyframe
                        result = this.values[i];
                        if ((this.times[i] + this.times[i + 1]) / 2.0 <= time) {
                            result = this.values[i + 1];
                            break;
                        }
                        break;
                    }
                    default: {
                        result = (this.values[i] * (this.times[i + 1] - time) + this.values[i + 1] * (time - this.times[i])) / (this.times[i + 1] - this.times[i]);
                        break;
                    }
                }
                return result;
            }
        }
        // Reached only when no interval held time, as with unsorted times.
        return 0.0;
    }
    
    /**
     * Rescales in place, so arrays shared through setData change for every holder.
     */
    public void scale(final double timeScale, final double valueScale) {
        for (int i = 0; i < this.count; ++i) {
            this.values[i] *= valueScale;
            this.times[i] *= timeScale;
        }
    }
}
