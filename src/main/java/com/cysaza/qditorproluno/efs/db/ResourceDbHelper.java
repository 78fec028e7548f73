/*
 * Opens the version-1 SQLite database resource.db and creates its four tables, each keyed by an
 * integer id. gif_resource and picture_resource also store a text value, while anim_resource and
 * other_resources hold only a name.
 */
package com.cysaza.qditorproluno.efs.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ResourceDbHelper extends SQLiteOpenHelper{

	public ResourceDbHelper(Context context) {
		super(context, "resource.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL("create table if not exists gif_resource(" +
				"id integer  primary key," +
				"name text," +
				"gif text);");
		
		db.execSQL("create table if not exists picture_resource(" +
				"id integer  primary key," +
				"name text," +
				"picture text);");
		
		db.execSQL("create table if not exists anim_resource(" +
				"id integer  primary key," +
				"name text);");
		
		db.execSQL("create table if not exists other_resources(" +
				"id integer  primary key," +
				"name text);");

	}

	/**
	 * This method is empty, so raising the version above 1 would leave the existing tables as they
	 * are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
