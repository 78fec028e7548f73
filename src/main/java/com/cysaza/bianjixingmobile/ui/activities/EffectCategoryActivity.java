/*
 * Shows a list of effect categories under a title given in the launching intent, and returns the
 * user's choice to the caller. The list comes from the "categories" extra when present; otherwise
 * a dialog is shown and a background task loads it. Picking a category sets an OK result holding
 * its name, its url and the whole list, then closes the screen.
 */
package com.cysaza.bianjixingmobile.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.cysaza.bianjixingmobile.R;
import com.cysaza.bianjixingmobile.efs.EfsCategory;

import java.util.ArrayList;

public class EffectCategoryActivity extends BaseActivity {
	
	private String title = "";
	int type = 0;
	boolean hotest = true;	//是否是从“最热”界面过来的
	
	ListView categoryList;
	
	CategoryAdapter categoryAdapter;
	
	String categoryName = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_effectcategory);
		
		categoryList = (ListView)findViewById(android.R.id.list);
		
		TextView titleView = (TextView)findViewById(R.id.effect_title);
		
		findViewById(R.id.back).setOnClickListener(new CategoryBackClickListener(this));

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		type = intent.getIntExtra("type", 0);
		hotest = intent.getBooleanExtra("hotest", true);
		categoryName = intent.getStringExtra("categoryname");
		ArrayList categories = intent.getParcelableArrayListExtra("categories");
		
		titleView.setText(title);
		
		// With no "categories" extra, the adapter stays unset until loading supplies it.
		if(categories == null)
		{
			loadCategories();
		}
		else
		{
			categoryAdapter = new CategoryAdapter(this, categories);
			categoryList.setAdapter(categoryAdapter);
		}		
	}

	/**
	 * 加载类别数据
	 */
	private void loadCategories(){
		CategoryDialog dlg = new CategoryDialog(this);
		// The dialog is shown before the task starts, and the task receives it.
		dlg.show();
		new CategoryLoadTask(this, dlg).execute();
	}
	
	final void onCategorySelected(int idx)
	{
		EfsCategory p = categoryAdapter.getCategory(idx);
		// A null category leaves the screen open and sets no result.
		if(p != null)
		{
			Intent data = new Intent();
			data.putExtra("categoryname", p.name);
			data.putExtra("categoryurl", p.url);
			// Returning the full list lets a caller pass it back as the "categories" extra, so
			// onCreate skips loading.
			data.putParcelableArrayListExtra("categories", categoryAdapter.categories);
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
}
