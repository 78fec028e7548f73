package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ViewIds;

/**
 * 试用消息对话框 Trial message dialog
 * 
 */
public class TrialMessageDialog extends PopupDialog {
	TrialMessageListener listener;

	/**
	 * 初始化方法 Initialization method
	 * 
	 * @param context
	 * @param msgId 
	 */
	public TrialMessageDialog(Context context, int msgId) {
		// With a null listener, Buy and Cancel only close the dialog and fire no callback.
		this(context, msgId, null);
	}

	/**
	 * 构造函数 Constructor
	 * 
	 * @param context 上下文 Context context
	 * @param msgId 消息内容 Message text resource
	 * @param listener_ 消息对话框监听器 Message dialog listener
	 */
	public TrialMessageDialog(Context context, int msgId, TrialMessageListener listener_) {
		super(context);

		// 创建对话框布局页面 Create a dialog layout page
		setContentView(Layouts.dialog_trialmsg);
		// Click handlers read this field when clicked, not when they are built.
		listener = listener_;

		TextView msgCaptionTW = (TextView) findViewById(ViewIds.txtmsgcaption);
		// msgId is a string resource id, resolved by setText(int).
		msgCaptionTW.setText(msgId);

		View btnBuy = findViewById(ViewIds.btnBuy);
		btnBuy.setOnClickListener(new BuyClickListener(this, context));

		View btnCancel = findViewById(ViewIds.btnCancel);
		btnCancel.setOnClickListener(new TrialMessageCancelClickListener(this));
	}
}
