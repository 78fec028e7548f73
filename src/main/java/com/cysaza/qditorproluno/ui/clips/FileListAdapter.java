/*
 * List adapter for FileItem rows. Each row shows an icon, a title and an optional detail line.
 * Rows without their own icon show a placeholder and ask ThumbnailLoader for a thumbnail. The kind
 * of thumbnail depends on the mode. Row taps are passed as positions to the registered
 * FileClickCallback.
 */
package com.cysaza.qditorproluno.ui.clips;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.data.ThumbnailLoader;
import com.cysaza.qditorproluno.model.FileItem;

import java.util.List;

public class FileListAdapter extends BaseAdapter
{

	// listener
	FileClickCallback listener;

	// data
	private List files;
	/**
	 * Mode 1 asks the loader for kind 0 and mode 2 for kind 1. Any other mode, including the
	 * default 0, loads no thumbnails.
	 */
	private int mode;


	private Drawable placeholderIcon;
	private ThumbnailLoader iconLoader;

	public FileListAdapter(Context context)
	{
		Resources res = context.getResources();
		placeholderIcon = res.getDrawable(DrawableRes.file);
		iconLoader = new ThumbnailLoader(context);
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public void setListener(FileClickCallback listener)
	{
		this.listener = listener;
	}

	/**
	 * Set the files to represent in this adapter.
	 * 
	 * @param fileItems the file.
	 */
	public void setFiles(List fileItems)
	{
		this.files = fileItems;
	}

	public FileItem getFile(int position)
	{
		return (FileItem) files.get(position);
	}

	@Override
	public int getCount()
	{
		// Before setFiles is called, or after it is given null, the list counts as empty rather
		// than throwing.
		int count = 0;
		if (files != null)
		{
			count = files.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		return getFile(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final View view;
		// Every recycled row has the same item_file layout, so it is reused as is and all of its
		// fields are reset below.
		if (convertView != null)
		{
			view = convertView;
		}
		else
		{
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			view = inflater.inflate(Layouts.item_file, parent, false);
		}

		FileItem file = getFile(position);

		Drawable icon = file.getIcon();
		String title = file.getTitle();
		String detail = file.getDetail();

		ImageView imgIcon = (ImageView) view.findViewById(ViewIds.imgIcon);
		TextView txtTitle = (TextView) view.findViewById(ViewIds.txtTitle);
		TextView txtDetail = (TextView) view.findViewById(ViewIds.txtDetail);

		imgIcon.setImageDrawable((icon == null) ? placeholderIcon : icon);

		// A null title is shown as empty text, so a recycled row never keeps the previous file's
		// title.
		txtTitle.setText((title == null) ? "" : title);

		// Detail is hidden entirely when null. It is made visible again on rebind because a
		// recycled row may have been hidden before.
		if (detail == null)
		{
			txtDetail.setVisibility(View.GONE);
		}
		else
		{
			txtDetail.setVisibility(View.VISIBLE);
			txtDetail.setText(detail);
		}

		// Start display of thumbnail
		imgIcon.setTag(Integer.valueOf(position));
		// Files that already provide an icon are shown directly and never sent to the loader.
		if (icon == null)
		{
			if (mode == 1)
			{
				iconLoader.loadThumbnail(file, 0, imgIcon, position, placeholderIcon);
			}
			else if (mode == 2)
			{
				iconLoader.loadThumbnail(file, 1, imgIcon, position, placeholderIcon);
			}
		}

		View itemView = view.findViewById(ViewIds.item_file);
		// A new listener is attached on each bind so that the click reports this row's current
		// position, not the one it had before recycling.
		itemView.setOnClickListener(new FileClickListener(this, position));

		return view;
	}
}
