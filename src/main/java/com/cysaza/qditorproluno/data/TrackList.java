/*
 * Keeps an ordered list of tracks, each a LayerList of Layers wrapping an EffectClip. It records
 * the deepest track in maxDepth and raises initialColumns to match, and remembers the selected
 * track index.
 */
package com.cysaza.qditorproluno.data;

import com.cysaza.qditorproluno.core.model.Layer;
import com.cysaza.qditorproluno.core.model.LayerList;
import com.cysaza.qditorproluno.effect.clip.EffectClip;

import java.util.ArrayList;

// A list of tracks, each holding a stack of effect layers.
public class TrackList {
	
	/**
	 * Reassigns the same defaults the field initializers already set.
	 */
	public TrackList() {
		initialColumns = 4;
		initialRows = 5;
	}
	
	public int getTrackCount() {
		return this.tracks.size();
	}
	
	/**
	 * Returns the effect of the track's first layer. index must be a valid track index, or
	 * ArrayList throws.
	 */
	public EffectClip getEffect(int index) {
		return this.tracks.get(index).layers.get(0).effect;
	}

	/**
	 * A new track always starts with exactly one layer, so maxDepth becomes at least 1.
	 */
	public void addTrack(EffectClip effect) {
		LayerList layers = new LayerList();
		Layer layer = new Layer();
		layer.effect = effect;
		layers.add(layer);
		tracks.add(layers);
		if (1 > maxDepth)
			maxDepth = 1;
	}

	/**
	 * A trackNum of -1 is ignored. Otherwise the effect is stacked on that track, and maxDepth and
	 * initialColumns grow to its new layer count: adding a fifth layer raises initialColumns from
	 * 4 to 5.
	 */
	public void addEffect(EffectClip effect, int trackNum) {
		if (trackNum != -1) {
			LayerList layers = this.tracks.get(trackNum);
			Layer layer = new Layer();
			layer.effect = effect;
			layers.add(layer);
			if (layers.size() > maxDepth)
				maxDepth = layers.size();
			if (layers.size() > initialColumns)
				initialColumns = layers.size();
		}
	}

	public int getMaxDepth() {
		return maxDepth;
	}

	public void setMaxDepth(int maxDepth) {
		this.maxDepth = maxDepth;
	}

	/**
	 * The selected track, -1 for none.
	 */
	public void setCurrentIndex(int index) {
		currentIndex = index;
	}

	/**
	 * Calls loadThumbnail on every layer's effect across all tracks.
	 */
	public void refreshEffects() {
		for (int i=0; i<tracks.size(); i++) {
			LayerList layers = this.tracks.get(i);
			for (int j=0; j<layers.size(); j++) {
				Layer layer = layers.layers.get(j);
				layer.effect.loadThumbnail();
			}
		}
	}

	/**
	 * Removes layers from last to first, then the track itself; tracks after it shift down by one
	 * index.
	 */
	public void removeTrack(int trackNum) {
		for (int i=this.tracks.get(trackNum).size()-1; i>=0; i--) {
			this.tracks.get(trackNum).remove(i);
		}
		tracks.remove(trackNum);
		return;
	}
	
	/**
	 * Releases each layer before emptying its list, and then empties the track list.
	 */
	public void clear() {
		for (int i=0; i<tracks.size(); i++) {
			LayerList layers = this.tracks.get(i);
			for (int j=0; j<layers.size(); j++) {
				 Layer layer = layers.layers.get(j);
				 layer.release();
			}
			layers.layers.clear();
		}
		tracks.clear();
	}
	
	public ArrayList<LayerList> tracks = new ArrayList<LayerList>();
	private int maxDepth = 0;
	public int currentIndex = -1;
	public int initialColumns = 4;
	public int initialRows = 5;
}
