/*
 * The constructor creates the timeline and track, each holding a back-reference to this project.
 */
package com.cysaza.qditorproluno.core.model;

public class Project {
	public String name;
	public String description;
	public Timeline timeline;
	public Track track;

	public Project() {
		timeline = new Timeline(this);
		track = new Track(this);
	}
}
