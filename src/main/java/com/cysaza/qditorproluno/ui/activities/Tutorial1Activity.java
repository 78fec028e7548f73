/*
 * Tutorial screen shown in timed stages. setupViews posts a runnable one second out. Each
 * advance() call bumps step: the first hides the first panel, shows the second and reposts the
 * runnable, and the second reveals the OK button.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ViewIds;

public class Tutorial1Activity extends Activity {
	
	int step = 0;
	
	View okButton;
	
	Runnable advanceTask;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(Layouts.activity_tutorial1);
	    setupViews();
	}
	
    private void setupViews() {
    	okButton = findViewById(ViewIds.btnOk);
    	okButton.setOnClickListener(new Tutorial1FinishListener(this));
    	
    	advanceTask = new Tutorial1StepRunnable(this);
    	
        okButton.postDelayed(advanceTask, 1000);
	}
	
	/**
	 * Back presses are swallowed, so this screen cannot be left with the back key.
	 */
	@Override
    public void onBackPressed() {
    	// do nothing
    }
	
	/**
	 * Step 1 reposts the runnable and step 2 shows OK without reposting; later calls match no case
	 * and change nothing.
	 */
	final void advance() {
		step++;
		switch (step) {
		case 1:
	        findViewById(ViewIds.tutorial_first1).setVisibility(View.INVISIBLE);
	        findViewById(ViewIds.tutorial_first2).setVisibility(View.VISIBLE);
	        okButton.postDelayed(advanceTask, 1000);
			break;
		case 2:
			okButton.setVisibility(View.VISIBLE);
			break;
		}
	}
}
