/*
 * Callback for the end of DataManager startup, run on the loader thread or, if startup is already
 * done, on the caller's thread.
 */
package com.cysaza.qditorproluno.manager;

public interface InitCompleteListener {
    void onInitComplete();
}
