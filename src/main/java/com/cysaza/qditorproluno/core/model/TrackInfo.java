package com.cysaza.qditorproluno.core.model;

/**
 * Plain field holder; no values are checked here.
 */
public class TrackInfo {
	public short kind;
	public int offset, length;

	public short channels, sampleSize, format;
}
