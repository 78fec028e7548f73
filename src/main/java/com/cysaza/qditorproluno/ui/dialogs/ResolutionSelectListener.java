/*
 * Applies a resolution picked in the spinner to the export dialog: it stores the index and label,
 * then sets width and height from a fixed table for indices 0 to 5.
 */
package com.cysaza.qditorproluno.ui.dialogs;

class ResolutionSelectListener implements ItemSelectListener {
	final ResolutionClickListener parentClickListener;
	ResolutionSelectListener(ResolutionClickListener lst)
	{
		parentClickListener = lst;
	}

	@Override
	public void onItemSelected(int which, String text) {
		parentClickListener.dialog.resolutionIndex = which;
		parentClickListener.dialog.resolutionView.setText(text);
		// Any other index keeps the previous size while the label and index still change. Of these
		// sizes, only index 5 (1280x720) has its height kept rather than recomputed by
		// startExport.
		switch(which)
		{
		case 0 :
			parentClickListener.dialog.width = 400;
			parentClickListener.dialog.height = 300;
			break;
		case 1 :
			parentClickListener.dialog.width = 480;
			parentClickListener.dialog.height = 360;
			break;
		case 2 :
			parentClickListener.dialog.width = 640;
			parentClickListener.dialog.height = 480;
			break;
		case 3 :
			parentClickListener.dialog.width = 720;
			parentClickListener.dialog.height = 540;
			break;
		case 4 :
			parentClickListener.dialog.width = 960;
			parentClickListener.dialog.height = 720;
			break;
		case 5 :
			parentClickListener.dialog.width = 1280;
			parentClickListener.dialog.height = 720;
			break;	
		}
	}
};
