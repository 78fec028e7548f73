/*
 * Holds one effect's id, name, thumbnail, count and DownloadTask; the package-visible fields are
 * set by the full constructor or assigned directly.
 */
package com.cysaza.qditorproluno.efs;

public class EffectEntry {
	long	id;
	String	name;
	String	thumb;
	int   count;
	
	DownloadTask    item;
	
	public EffectEntry() {
		
	}
	
	public EffectEntry(long id, String name, String thumb, int count, DownloadTask item) {
		this.id		= id;
		this.name	= name;
		this.thumb	= thumb;
		this.count  = count;
		this.item	= item;
	}

	public long getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getThumb() {
		return thumb;
	}
	
	public DownloadTask getItem() {
		return item;
	}
}
