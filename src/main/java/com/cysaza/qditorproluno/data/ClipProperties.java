/*
 * A mutable holder for one clip's transform (scale, translation, rotation), timing, track, layer,
 * source and effect indices, flags, lock state, z-order and RectF bounds. copyFrom overwrites
 * every field from another instance, and isSameAs checks whether two instances describe the same
 * clip.
 */
package com.cysaza.qditorproluno.data;

import android.graphics.RectF;

public class ClipProperties {
	
	/**
	 * label starts as an empty string rather than null. bounds starts null, so isSameAs needs
	 * bounds set on both objects before it is called.
	 */
	public ClipProperties() {
		label = "";
	}
	
	/**
	 * bounds is assigned by reference, so after the copy both objects share one RectF, and editing
	 * its edges through either object changes both.
	 */
	public void copyFrom(ClipProperties other) {
		this.scaleX = other.scaleX;
		this.scaleY = other.scaleY;
		this.translateX = other.translateX;
		this.translateY = other.translateY;
		this.rotation = other.rotation;
		this.startTime = other.startTime;
		this.trackIndex = other.trackIndex;
		this.layerIndex = other.layerIndex;
		this.sourceIndex = other.sourceIndex;
		this.effectIndex = other.effectIndex;
		this.muted = other.muted;
		this.duration = other.duration;
		this.label = other.label;
		this.visible = other.visible;
		this.locked = other.locked;
		this.bounds = other.bounds;
		this.lockState = other.lockState;
		this.zOrder = other.zOrder;
	}
	
	// Compares all properties except visible, locked and zOrder;
	// bounds are compared with a small tolerance.
	public boolean isSameAs(ClipProperties other) {
		// Everything except bounds is compared exactly. Each bounds edge matches if it differs by
		// no more than 0.001: a left of 10.0 against 10.0008 matches, but against 10.002 it does
		// not. Both bounds must be non-null.
		return (this.scaleX == other.scaleX &&
				this.scaleY == other.scaleY &&
				this.translateX == other.translateX &&
				this.translateY == other.translateY &&
				this.rotation == other.rotation &&
				this.startTime == other.startTime &&
				this.trackIndex == other.trackIndex &&
				this.layerIndex == other.layerIndex &&
				this.sourceIndex == other.sourceIndex &&
				this.effectIndex == other.effectIndex &&
				this.muted == other.muted &&
				this.duration == other.duration &&
				(this.label == null ? other.label == null : this.label.equals(other.label)) &&
				this.lockState == other.lockState &&
				!(Math.abs(this.bounds.left - other.bounds.left) > 0.001f) &&
				!(Math.abs(this.bounds.right - other.bounds.right) > 0.001f) &&
				!(Math.abs(this.bounds.top - other.bounds.top) > 0.001f) &&
				!(Math.abs(this.bounds.bottom - other.bounds.bottom) > 0.001f));
	}
	
	public String label;
	public float scaleX;
	public float scaleY;
	public float translateX;
	public float translateY;
	public float rotation;
	public long startTime;
	public long duration;
	public int trackIndex;
	public int layerIndex;
	public int sourceIndex;
	public int effectIndex;
	public int zOrder;
	public boolean visible;
	public boolean muted;
	public boolean locked;
	public RectF bounds;
	public int lockState;
}
