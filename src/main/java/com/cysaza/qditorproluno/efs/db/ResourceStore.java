/*
 * Wraps ResourceDbHelper with per-table inserts and lookups keyed by the download id. Every method
 * opens the database itself and closes it before returning. Errors are only logged, so on failure
 * callers get an empty string, false, or nothing stored.
 */
package com.cysaza.qditorproluno.efs.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cysaza.qditorproluno.efs.DownloadTask;

public class ResourceStore {

	private ResourceDbHelper dbHelper;
	public ResourceStore (Context context){
		dbHelper = new ResourceDbHelper(context);					
	}


	/**
	 * Returns the gif column for this id, or an empty string when there is no row or the query
	 * throws. The id is bound as text, so 42 becomes "42".
	 */
	public String getGif (long id){
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
		Cursor cursor=null;  
		String g = "";
		try {
			cursor=db.query("gif_resource", new String[]{"gif"}, "id=?", new String[]{id+""}, null, null, null);
			if(cursor.moveToFirst())
				g=cursor.getString(0);										
		} catch (Exception e) {
			Log.i("db", "e",e);
		}finally{
			db.close();
			if(cursor!=null)
				cursor.close();
		}
		return g;
	}

	/**
	 * Closes the helper's database, which DownloadThread does once its insert is done.
	 */
	public void close(){
		if(dbHelper!=null)
			dbHelper.close();
	}
	
	/**
	 * The transaction is marked successful only if execSQL returns. A failing insert, such as a
	 * repeated id breaking the primary key, is therefore rolled back and only logged.
	 */
	public void insertAnim(DownloadTask task){
		SQLiteDatabase db = dbHelper.getWritableDatabase(); 
		  db.beginTransaction();
			try {										
				db.execSQL("insert into anim_resource(id,name) values (?,?)",
						new Object[]{task.id,task.name});
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.i("db", "e",e);
			}finally{
				db.endTransaction();
				db.close();
			}
	}
	
	/**
	 * Same pattern as insertAnim, also storing value in the gif column.
	 */
	public void insertGif(DownloadTask task , String value){
		SQLiteDatabase db = dbHelper.getWritableDatabase(); 
		  db.beginTransaction();
			try {										
				db.execSQL("insert into gif_resource(id,name,gif) values (?,?,?)",
						new Object[]{task.id,task.name,value});
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.i("db", "e",e);
			}finally{
				db.endTransaction();
				db.close();
			}
	}
	
	/**
	 * Mirrors getGif against picture_resource.
	 */
	public String getPicture (long id){
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
		Cursor cursor=null;  
		String g = "";
		try {
			cursor=db.query("picture_resource", new String[]{"picture"}, "id=?", new String[]{id+""}, null, null, null);
			if(cursor.moveToFirst())
				g=cursor.getString(0);										
		} catch (Exception e) {
			Log.i("db", "e",e);
		}finally{
			db.close();
			if(cursor!=null)
				cursor.close();
		}
		return g;
	}
	
	/**
	 * Same transaction pattern as insertAnim, writing into other_resources.
	 */
	public void insertOther(DownloadTask task){
		SQLiteDatabase db = dbHelper.getWritableDatabase(); 
		  db.beginTransaction();
			try {										
				db.execSQL("insert into other_resources(id,name) values (?,?)",
						new Object[]{task.id,task.name});
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.i("db", "e",e);
			}finally{
				db.endTransaction();
				db.close();
			}
	}
	
	/**
	 * Same pattern as insertAnim, also storing value in the picture column.
	 */
	public void insertPicture(DownloadTask task , String value){
		SQLiteDatabase db = dbHelper.getWritableDatabase();		  
		  db.beginTransaction();
			try {										
				db.execSQL("insert into picture_resource(id,name,picture) values (?,?,?)",
						new Object[]{task.id,task.name,value});
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.i("db", "e",e);
			}finally{
				db.endTransaction();
				db.close();
			}
	}	
	
	/**
	 * True when at least one row has this id. The return inside try still runs the finally block
	 * that closes the database and cursor, and the result is false on no match or any exception.
	 */
	public boolean hasOther(long id){
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
		Cursor cursor=null;  
		try {
			cursor=db.query("other_resources", new String[]{"id"}, "id=?", new String[]{id+""}, null, null, null);
			if(cursor.getCount()!=0)				
				return true;
		} catch (Exception e) {
			Log.i("db", "e",e);
		}finally{
			db.close();
			if(cursor!=null)
				cursor.close();
		}
		return false;
	}
	
	/**
	 * Mirrors hasOther against anim_resource.
	 */
	public boolean hasAnim(long id){
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
		Cursor cursor=null;  
		try {
			cursor=db.query("anim_resource", new String[]{"id"}, "id=?", new String[]{id+""}, null, null, null);
			if(cursor.getCount()!=0)				
				return true;
		} catch (Exception e) {
			Log.i("db", "e",e);
		}finally{
			db.close();
			if(cursor!=null)
				cursor.close();
		}
		return false;
	}
}
