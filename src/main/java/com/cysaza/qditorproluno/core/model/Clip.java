/*
 * Clip data record; its time ranges and bitmap header start as empty objects, not null.
 */
package com.cysaza.qditorproluno.core.model;

public class Clip {

	public int index;
	public int keyFrameInterval;
	public TimeRange sourceRange = new TimeRange();
	public TimeRange targetRange = new TimeRange();
	public long duration;

	public BmpInfoHeader bitmapInfo = new BmpInfoHeader();
}
