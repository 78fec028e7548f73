/*
 * Mutable record of one download, plus the view holder whose button shows its status.
 */
package com.cysaza.qditorproluno.efs;

/*
 * download task code 
 */
public class DownloadTask {
	public long id ;
	public String name;
	public String url;
	public int type ;
	public String path;
	public EfsDownloadHolder viewHolder;
	public int progress;
    public int state;
    
}
