/*
 * Holds one clip and a fixed package-visible link to its owning project.
 */
package com.cysaza.qditorproluno.core.model;

public class Track {

	public Clip clip;
	final Project project;

	public Track(Project project) {
		this.project = project;
	}
}
