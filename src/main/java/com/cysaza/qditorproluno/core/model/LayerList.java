/*
 * Ordered list of layers. remove releases the layer's effect through RenderUtil.releaseEffect
 * before dropping it, and ignores an out-of-range index. get has no such check and throws for a
 * bad index.
 */
package com.cysaza.qditorproluno.core.model;

import com.cysaza.qditorproluno.audio.RenderUtil;

import java.util.ArrayList;

public class LayerList {

	public ArrayList<Layer> layers = null;

	public LayerList() {
		layers = new ArrayList<Layer>();
	}

	public int size() {
		return layers.size();
	}

	public void remove(int index) {
		if (index >= 0 && index < layers.size()) {
			Layer layer = get(index);
			RenderUtil.releaseEffect(layer.effect);
			layers.remove(index);
		}
	}

	public void add(Layer layer) {
		layers.add(layer);
	}

	public Layer get(int index) {
		return (Layer) (layers.get(index));
	}

}
