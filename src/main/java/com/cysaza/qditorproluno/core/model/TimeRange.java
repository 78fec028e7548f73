/*
 * Start and end times plus dimensions, with no checks on order or values.
 */
package com.cysaza.qditorproluno.core.model;

public class TimeRange {
	public long startTime;
	public long endTime;
	public int width, height;
}
