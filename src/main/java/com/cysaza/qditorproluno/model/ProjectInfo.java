package com.cysaza.qditorproluno.model;

import android.graphics.Bitmap;

/**
 * One saved .efs project as ProjectXmlManager lists it.
 */
public class ProjectInfo {
	public String absolutePath = "";
	/** The project file's name inside StorageUtil.projectDir. */
	public String fileName = "";
	public String name = "";
	public String exportFile = "";
	public String modifyDate = "";
	/** In milliseconds. */
	public long duration;
	/** The thumbnail file, relative to StorageUtil.projectDir. */
	public String thumbPath = "";
	public Bitmap thumbnail;
	public UploadInfo uploadInfo = new UploadInfo();

	/**
	 * The duration as mm:ss.
	 */
	public String getDurationText() {
		return String.format("%02d:%02d", duration / 60000, (duration % 60000) / 1000);
	}
}
