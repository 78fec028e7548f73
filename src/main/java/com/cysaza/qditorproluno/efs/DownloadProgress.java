/*
 * Mutable snapshot of a download that queryDownload fills; -1 means the value is not yet known.
 */
package com.cysaza.qditorproluno.efs;

public class DownloadProgress {
	public int		bytesSoFar		= -1;
	public int		totalSize		= -1;
	public int		status			= 0;
	public boolean	error			= false;
}
