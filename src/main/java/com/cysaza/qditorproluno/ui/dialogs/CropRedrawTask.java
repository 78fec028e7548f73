/*
 * Rebuilds the crop box when run; CropDialog posts it after a visibility change.
 */
package com.cysaza.qditorproluno.ui.dialogs;

class CropRedrawTask implements Runnable {

	final CropDialog crop;
	
	CropRedrawTask(CropDialog crop) {
		this.crop = crop;
	}
	
	@Override
	public void run() {
		crop.layoutCropBox();
	}
}
