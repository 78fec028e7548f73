/*
 * Audio format fields stored as given; nothing here derives byteRate or blockAlign from the
 * others.
 */
package com.cysaza.qditorproluno.core.model;

public class TrackInfo {
	public short channels;
	public int sampleRate, byteRate;

	public short blockAlign, sampleSize, format;
}
