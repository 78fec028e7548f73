/*
 * Applies export progress and completion messages to the owning size dialog on the handler's
 * thread. Message 7 carries the current time in arg1; message 10 carries the result as 1 or 0.
 * Both are posted by the dialog's updateProgress and onExportFinished.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.os.Handler;
import android.os.Message;

import com.cysaza.qditorproluno.data.QditorData;
import com.cysaza.qditorproluno.ui.activities.EditActivity;
import com.cysaza.qditorproluno.ui.activities.PlayerActivity;

class ExportHandler extends Handler {
	final ExportSizeDialog dialog;
	ExportHandler(ExportSizeDialog dlg)
	{
		dialog = dlg;
	}
	
	@Override
	public void handleMessage(Message aMsg)
	{
		switch (aMsg.what)
        {
        case 7:
        	// Percent of the total duration: arg1 of 15000 with a duration of 60000 gives 25.
        	// Integer math, so anything under one percent shows as 0.
        	dialog.progressBar.setProgress(aMsg.arg1*100/dialog.duration);
            break;
        case 10:           
        	if(aMsg.arg1 == 1)
        		dialog.progressBar.setProgress(100);
        	dialog.stopExport();
            dialog.cancel();
            if(dialog.callback != null)
			{
				dialog.callback.onExported(dialog.exportPath);
			}
            // Only a successful export with notifyEditor set sends message 27, to the edit or
            // player activity chosen by the default action style. In that case context2 must be
            // that activity type, or the cast fails.
            final boolean shouldAnimate = (aMsg.arg1 > 0) ? true : false;
            if (dialog.notifyEditor && shouldAnimate)
            {
                if(QditorData.defaultActionStyle == 0)
                {
                    
            		Message msg = ((EditActivity)dialog.context2).uiHandler.obtainMessage();
            		msg.what = 27;
            		((EditActivity)dialog.context2).uiHandler.sendMessage(msg);            		
                }
                else if(QditorData.defaultActionStyle == 1)
                {
                	Message msg = ((PlayerActivity)dialog.context2).handler.obtainMessage();
            		msg.what = 27;
            		((PlayerActivity)dialog.context2).handler.sendMessage(msg);            		
                }
            }
			break;
        }
		super.handleMessage(aMsg);
	}
}
