/*
 * Base activity that holds a screen-dim wake lock while resumed and adds itself to the shared
 * activity stack from onCreate until onDestroy. A new lock is created and acquired on each
 * onResume and released on onPause. Results with RESULT_OK are also passed to QqShare.tencent when
 * it is not null.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.cysaza.qditorproluno.weibo.QqShare;
import com.cysaza.qditorproluno.ui.ActivityStack;

public class WakeLockActivity extends Activity {


    protected String logTag = "BaseActivity";
    
    private PowerManager.WakeLock wakeLock = null;

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && QqShare.tencent != null){
            QqShare.tencent.onActivityResult(requestCode, resultCode, data) ;
         }
	}
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // logTag is taken from the runtime class before anything else, so subclasses get their own
        // tag for logging and the wake lock.
        logTag = getClass().getName();
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
    }

    

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    

    @Override
    protected void onPause() {
        // Releases the lock taken in the matching onResume; skipped if no lock was ever made.
        if (wakeLock != null) {
            wakeLock.release();
        }
        super.onPause();
    }

    

    @Override
    protected void onResume() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A fresh lock is built on every resume and tagged with logTag.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, logTag);
        wakeLock.acquire();
        super.onResume();
    }
}
