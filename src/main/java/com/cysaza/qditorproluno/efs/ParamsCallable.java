/*
 * Callable that carries the params array, which executeOnExecutor sets before the task is
 * submitted.
 */
package com.cysaza.qditorproluno.efs;

import java.util.concurrent.Callable;

abstract class ParamsCallable
	implements Callable
{

	 Object params[];
	
}
