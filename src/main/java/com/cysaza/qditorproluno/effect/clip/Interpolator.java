/*
 * Maps a time to a value from equally spaced samples, either by linear interpolation between
 * neighbours or by taking the nearest sample, and clamps to the first or last sample outside the
 * range.
 */
package com.cysaza.qditorproluno.effect.clip;

public class Interpolator {
	public int mode;
	public int linear;
	public double[] values;
	public int count;
	public double startTime;
	public double endTime;
	public double interval;

	public Interpolator() {
		mode = 0;
		linear = 1;
		values = null;
		count = 0;
		startTime = 0;
		endTime = 0;
		interval = 0;
	}

	/**
	 * Call after setValues, since endTime depends on count and interval.
	 */
	public void setStartTime(double time) {
		startTime = time;
		endTime = startTime + interval * (count - 1);
	}

	public void setValues(double[] argValues, int num, double interval2) {
		values = argValues;
		count = num;
		interval = interval2;
	}

	public double valueAt(double time) {
		if (count == 0) {
			return 0;
		}
		if (time <= startTime) {
			return values[0];
		} else if (endTime <= time) {
			return values[count - 1];
		} else {
			if (linear == 1) {
				double r = time - startTime;
				int q = (int) (r / interval);
				double l = interval * q, m = l + interval;
				// For example, with start 0, interval 10 and values {0,10,40}, time 15 gives q 1
				// and (5*10+5*40)/10 = 25.
				return ((m - r) * values[q] + (r - l) * values[q + 1]) / (m - l);
			} else {
				int q = (int) ((time - startTime) / interval + 0.5);
				return (values[q]);
			}
		}
	}
};
