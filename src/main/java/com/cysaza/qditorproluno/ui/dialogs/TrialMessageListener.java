package com.cysaza.qditorproluno.ui.dialogs;

/**
 * 消息对话框监听器 Message Dialog Listener
 * 
 * 
 */
public interface TrialMessageListener {
	/**
	 * 取消操作 Cancel operation
	 * 
	 * @param dialog 对话框 dialog box
	 */
	void onCancel(TrialMessageDialog dialog);

	/**
	 * 购买操作 Buy operation
	 * 
	 * @param dialog 对话框 dialog box
	 */
	void onBuy(TrialMessageDialog dialog);
}
