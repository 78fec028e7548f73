/*
 * Receives the path list that a collector filled once its media query finished.
 */
package com.cysaza.qditorproluno.audio;

import java.util.ArrayList;

public interface PathsCallback {
	abstract public void onPathsLoaded(ArrayList files);
}
