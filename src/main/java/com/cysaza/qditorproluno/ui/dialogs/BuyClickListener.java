/*
 * Handles the trial dialog's Buy button: it opens a purchase page, whose address ends with
 * AppConfig.appKey, through an ACTION_VIEW intent, closes the dialog once the activity starts,
 * then tells the dialog's listener.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cysaza.qditorproluno.data.AppConfig;
import com.cysaza.qditorproluno.audio.Logger;

/**
 * Buy按钮点击监听器 Buy Button Click Listener
 * 
 */
class BuyClickListener implements View.OnClickListener {

	final TrialMessageDialog outer;

	private final Context context;

	BuyClickListener(TrialMessageDialog trialMessageDialog, Context context_) {
		outer = trialMessageDialog;
		
		context = context_;
	}

	@Override
	public void onClick(View v) {
		try {
			// 打开浏览器进入购买页面
			String url = "http://www.pay.example/arpay.php?act=pay&type=mobile&id=" + AppConfig.appKey;
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));

			// Throws ActivityNotFoundException when nothing can view the URI; the catch then skips
			// cancel(), so the dialog stays open.
			context.startActivity(i);
			outer.cancel();
		} catch (ActivityNotFoundException e) {
			Logger.logError("TrialMsgDlg", "error", e);
		}
		// Runs after both the success and the caught-failure paths, so onBuy is called either way.
		if (outer.listener != null) {
			outer.listener.onBuy(outer);
		}
	}
}
