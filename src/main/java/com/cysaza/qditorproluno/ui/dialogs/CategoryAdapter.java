/*
 * Supplies the rows of the category dialog's list. Each row shows a category name, is highlighted
 * when it matches the dialog's current selection, and gets a click listener carrying its position
 * so the dialog can resolve the pick. The list is held untyped, and each element is cast to
 * EfsCategory when read.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cysaza.qditorproluno.ColorResources;
import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.efs.EfsCategory;

import java.util.ArrayList;

class CategoryAdapter extends BaseAdapter {
	ArrayList categories = null;
	final EffectCategoryDialog dialog;
	public CategoryAdapter(EffectCategoryDialog dlg, ArrayList ary) {
		dialog = dlg;
		categories = ary;
	}
	
	public EfsCategory getCategory(int position)
	{
		// A null list yields null here, but getCount then reports zero, so the list never asks for
		// a row.
		return categories == null ? null : (EfsCategory)(categories.get(position)); 
	}

	@Override
	public int getCount() {
		return categories == null ? 0 : categories.size();
	}
	
	@Override
	public Object getItem(int position) {
		return getCategory(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		if(convertView == null)
		{
			//inflate a new view
			LayoutInflater inflater =
				LayoutInflater.from(context);
			convertView = inflater.inflate(
					Layouts.item_effectcategory,
					parent, false);
		}
		
		EfsCategory category = getCategory(position);
		
		// With no selected name the first row is highlighted; otherwise every row whose name
		// equals the selected name is highlighted.
		boolean isThis = (dialog.selectedCategory == null && position == 0) 
				|| (dialog.selectedCategory != null && category.name.equals(dialog.selectedCategory));
			
		((TextView)convertView.findViewById(ViewIds.txtTitle)).setText(category.name);
		
		final View item = convertView.findViewById(ViewIds.item);
		if(isThis)
		{
			int selectColor = context.getResources().getColor(ColorResources.item_selected);
			item.setBackgroundColor(selectColor);
		}
		else
		{
			item.setBackgroundResource(DrawableRes.list_item_bg);
		}
		
		// A fresh listener is set on every bind, so a recycled row reports its current position
		// rather than the one it was inflated for.
		item.setOnClickListener(new CategoryItemClickListener(this,position));
		return convertView;
	}

}
