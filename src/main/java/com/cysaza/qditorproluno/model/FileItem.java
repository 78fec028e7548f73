package com.cysaza.qditorproluno.model;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * One row of the file browser lists. A row without an icon gets its thumbnail from
 * ThumbnailLoader, which stores it here so the next bind shows it at once.
 */
public class FileItem {
	public Drawable icon;
	public String name;
	/** The size text, or null for a directory. */
	public String size;
	/** The path as listed, ".." for the parent entry. */
	public String fileName;
	/** The absolute path of the file. */
	public String path;

	public FileItem(Drawable icon, String name, String size, String fileName, String path) {
		this.icon = icon;
		this.name = name;
		this.size = size;
		this.fileName = fileName;
		this.path = path;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getTitle() {
		return name;
	}

	public String getDetail() {
		return size;
	}

	public void setThumbnail(BitmapDrawable thumbnail) {
		icon = thumbnail;
	}

	public void release() {
		icon = null;
	}
}
