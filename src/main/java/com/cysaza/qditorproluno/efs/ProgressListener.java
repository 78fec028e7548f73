package com.cysaza.qditorproluno.efs;

/*
 *default progress listener
 */
public interface ProgressListener {

	//abstract function
	public void onProgress(int type, int subType);
}
