/*
 * Shows a titled list of effect categories and reports the tapped one to a pick listener. Callers
 * must pass data through setCategoryData before the dialog is created, because onCreate reads the
 * title and list to build the adapter. The adapter and its rows read selectedCategory back from
 * this dialog to decide highlighting, and call selectCategory with the tapped position.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.Styles;
import com.cysaza.qditorproluno.efs.EfsCategory;

import java.util.ArrayList;

public class EffectCategoryDialog extends BaseDialog {
	private ListView categoryList;
    private CategoryAdapter adapter;
    private String title = "";
    /**
     * Null means no prior choice, in which case the adapter highlights the first row.
     */
    String selectedCategory = null;
    ArrayList categories = null;
	private CategoryPickListener listener;
	public EffectCategoryDialog(Context context, CategoryPickListener l) {
		super(context,  Styles.BaseDialogAniTheme);
		listener = l;
	}
	
	final void selectCategory(int index)
	{
		EfsCategory category = adapter.getCategory(index);
		if(category != null)
		{
			// The dialog is cancelled before the listener is notified, and both happen only when a
			// category exists at that index.
			cancel();
			if(listener != null)
			{
				listener.onCategoryPicked(category.name,category.url);
			}
		}
		
	}
	
	public void setCategoryData(String t, String selected, ArrayList categoryList)
	{
		title = t;
		selectedCategory = selected;
		categories = categoryList;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(Layouts.dialog_effectcategory);
		categoryList = (ListView) findViewById(android.R.id.list);
		
		TextView titleText = (TextView) findViewById(ViewIds.effect_title);
    	if(titleText != null)
    	{
    		titleText.setText(title);
    	}
    	
    	View backView = findViewById(ViewIds.back);
    	if(backView != null)
    	{
    		backView.setOnClickListener(new BackClickListener(this));
    	}
    	
		adapter = new CategoryAdapter(this,categories);
        categoryList.setAdapter(adapter);
	}				
}
