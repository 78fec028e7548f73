package com.cysaza.qditorproluno.ui.clips;

/**
 * Receives the list position of the file row that was tapped.
 */
public interface FileClickCallback 
{
	void onFileClick(int position);
}
