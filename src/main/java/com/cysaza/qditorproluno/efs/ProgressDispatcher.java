/*
 * Posted by Downloads.dispatch. When it runs, it hands the added clip's type and subtype to
 * whatever progress listener is set at that moment.
 */
package com.cysaza.qditorproluno.efs;

/*
 * download progress dispatcher
 */
class ProgressDispatcher implements Runnable{

	//private variables
	private final int type ;
	private final int subtype ;
	
	/*
	 * constructs
	 */
	ProgressDispatcher(int type ,int subtype){
		this.type = type ;
		this.subtype = subtype;
	}

	/*
	 * override run
	 */
	
	@Override
	public void run() {
		Downloads.progressListener.onProgress(type ,subtype);		
	}
		
	
	
}
