/*
 * Lifecycle of a BackgroundTask: PENDING until executed, RUNNING once submitted, and FINISHED
 * after finish runs.
 */
package com.cysaza.qditorproluno.efs;

public enum Status {

	PENDING, 
	RUNNING, 
	FINISHED;
}
