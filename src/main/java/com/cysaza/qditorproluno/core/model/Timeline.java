/*
 * Holds audio format, frame count and audio bit rate, plus a fixed package-visible link to its
 * project.
 */
package com.cysaza.qditorproluno.core.model;

public class Timeline {

	public TrackInfo info;
	public int frameCount;
	public int audioBitRate;

	final Project project;

	public Timeline(Project project) {
		this.project = project;
	}
}
