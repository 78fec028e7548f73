package com.cysaza.qditorproluno.efs;

import android.content.Context;

/*
 * effect store setup for the whole application
 */
public class EfsManager {

	/*
	 * start listening for finished effect downloads
	 */
	public static void init(Context context){
		Downloads.register(context);
	}

	/*
	 * stop listening for finished effect downloads
	 */
	public static void release(Context context){
		Downloads.unregister(context);
	}
}
