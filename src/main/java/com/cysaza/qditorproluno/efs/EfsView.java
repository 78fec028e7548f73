package com.cysaza.qditorproluno.efs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/*
 * thumbnail of a static effect in the store grid; EfsImageLoader sets its background
 */
public class EfsView extends ImageView {

	public EfsView(Context context) {
		super(context);
	}

	public EfsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EfsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
