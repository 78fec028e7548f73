/*
 * Callback the media load callbacks run when QditorData.loadStep reaches zero.
 */
package com.cysaza.qditorproluno.data;

public interface LoadCompleteListener {
   abstract void onComplete();
}
