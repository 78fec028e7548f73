/*
 * Load listener that lowers DataManager.initCount by one, ending the loader thread's wait.
 */
package com.cysaza.qditorproluno.manager;

import com.cysaza.qditorproluno.data.LoadCompleteListener;

class InitCompleteCallback implements LoadCompleteListener {
    @Override
    public void onComplete() {
        DataManager.initCount--;
    }
}
