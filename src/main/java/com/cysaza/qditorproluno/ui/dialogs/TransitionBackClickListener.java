/*
 * Back button of TransitionDialog: it drops the dialog's effect reference and closes the dialog
 * without writing any combo selection into the clip.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.view.View;

/**
 * 取消按钮点击监听器
 * 
 * 
 */
class TransitionBackClickListener implements View.OnClickListener {

	final TransitionDialog outer;

	TransitionBackClickListener(TransitionDialog transitionDialog) {
		this.outer = transitionDialog;
	}

	@Override
	public void onClick(View v) {
		outer.effect = null;// 特效对象
		outer.cancel();// 取消对话框
	}
}
