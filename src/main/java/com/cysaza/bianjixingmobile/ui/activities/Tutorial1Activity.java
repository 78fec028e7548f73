/*
 * Reveals a two-part tutorial overlay one step at a time: stepRunner is posted on okButton a
 * second after creation and again after steps 1 and 2, and advanceStep shows each step's text,
 * arrow and image before finally showing the OK button.
 */
package com.cysaza.bianjixingmobile.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cysaza.bianjixingmobile.R;

public class Tutorial1Activity extends Activity {
	View okButton;
	int stepIndex = 0;
	Runnable stepRunner;

	/**
	 * Past step 3 no case matches and nothing is reposted, so extra calls change nothing.
	 */
	final void advanceStep() {
		stepIndex++;
		switch (stepIndex) {
		case 1:
			this.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
			this.findViewById(R.id.imgArrow1).setVisibility(View.VISIBLE);
			this.findViewById(R.id.tutorial1).setVisibility(View.VISIBLE);
			okButton.postDelayed(stepRunner, 1000);
			break;

		case 2:
			this.findViewById(R.id.textView2).setVisibility(View.VISIBLE);
			this.findViewById(R.id.imgArrow2).setVisibility(View.VISIBLE);
			this.findViewById(R.id.tutorial2).setVisibility(View.VISIBLE);
			okButton.postDelayed(stepRunner, 1000);
			break;

		case 3:
			okButton.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial1);

		okButton = findViewById(R.id.btnOk);
		okButton.setOnClickListener(new OkClickListener(this));

		stepRunner = new TutorialStepTask(this);

		okButton.postDelayed(stepRunner, 1000);
	}

	/**
	 * The back key is ignored.
	 */
	@Override
	public void onBackPressed() {
	}
}
