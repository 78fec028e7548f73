/*
 * Runs a timed, tap-gated tutorial sequence on top of two full-screen layouts. onCreate inflates
 * the layout, builds stepRunnable, and initViews hides every hint text, arrow and the next button,
 * then posts stepRunnable one second later. Each call to advanceStep bumps step and, for that
 * value, swaps a background and reveals one hint text plus its arrow. Steps 1, 2, 4 and 5 re-post
 * stepRunnable so the next step follows a second later. Step 3 sets stepDone and posts nothing, so
 * the chain pauses until advanceStep is called again from elsewhere. Step 6 shows the next button.
 */
package com.cysaza.bianjixingmobile.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysaza.bianjixingmobile.R;

/**
 * 第2次新手教程
 */
public class Tutorial2Activity extends Activity {

	/**
	 * Number of advanceStep calls so far; 0 before the first, and any value above 6 matches no
	 * case.
	 */
	private int step = 0;

	/**
	 * Set only at step 3, the one step that does not re-post stepRunnable.
	 */
	boolean stepDone = false;

	LinearLayout firstLayout;
	LinearLayout secondLayout;
	private TextView msgText1;
	private TextView msgText2;
	private TextView msgText3;
	private TextView msgText4;
	private TextView msgText7;
	private ImageView arrow1;
	private ImageView arrow2;
	private ImageView arrow3;
	private ImageView arrow4;
	private ImageView arrow7;

	Button nextButton;
	Runnable stepRunnable;

	/**
	 * Empty on purpose, without calling super, so the back key cannot close the tutorial.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_tutorial2);

		// Must exist before initViews, which posts it at its end.
		stepRunnable = new StepRunnable(this);

		this.initViews();
	}

	/**
	 * Package-private and final so helper objects in this package can drive the sequence; each
	 * call moves exactly one step forward.
	 */
	final void advanceStep() {
		step++;
		switch (step) {
		case 1:
			firstLayout.setBackgroundResource(R.drawable.tutorial_second_bg2);
			msgText1.setVisibility(View.VISIBLE);
			arrow1.setVisibility(View.VISIBLE);
			// Posting through nextButton uses that view's message queue; the button is still
			// invisible here, which does not stop the post.
			nextButton.postDelayed(stepRunnable, 1000);
			break;
		case 2:
			firstLayout.setBackgroundResource(R.drawable.tutorial_second_bg3);
			msgText7.setVisibility(View.VISIBLE);
			arrow7.setVisibility(View.VISIBLE);
			nextButton.postDelayed(stepRunnable, 1000);
			break;
		case 3:
			firstLayout.setBackgroundResource(R.drawable.tutorial_second_bg7);
			msgText2.setVisibility(View.VISIBLE);
			arrow2.setVisibility(View.VISIBLE);
			// No re-post here: the automatic chain stops and waits for an outside call.
			stepDone = true;
			break;
		case 4:
			secondLayout.setBackgroundResource(R.drawable.tutorial_second_bg5);
			msgText3.setVisibility(View.VISIBLE);
			arrow3.setVisibility(View.VISIBLE);
			nextButton.postDelayed(stepRunnable, 1000);
			break;
		case 5:
			secondLayout.setBackgroundResource(R.drawable.tutorial_second_bg6);
			msgText4.setVisibility(View.VISIBLE);
			arrow4.setVisibility(View.VISIBLE);
			nextButton.postDelayed(stepRunnable, 1000);
			break;
		case 6:
			// Last step only reveals the button; calls after this do nothing.
			nextButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void initViews() {
		firstLayout = (LinearLayout) findViewById(R.id.tutorial_second1);
		firstLayout.setVisibility(View.VISIBLE);
		firstLayout.setOnClickListener(new FirstLayoutClickListener(this));
		secondLayout = (LinearLayout) findViewById(R.id.tutorial_second2);
		secondLayout.setVisibility(View.INVISIBLE);
		msgText1 = (TextView) findViewById(R.id.msg_tutorial2_txt1);
		msgText1.setVisibility(View.INVISIBLE);
		msgText2 = (TextView) findViewById(R.id.msg_tutorial2_txt2);
		msgText2.setVisibility(View.INVISIBLE);
		msgText3 = (TextView) findViewById(R.id.msg_tutorial2_txt3);
		msgText3.setVisibility(View.INVISIBLE);
		msgText4 = (TextView) findViewById(R.id.msg_tutorial2_txt4);
		msgText4.setVisibility(View.INVISIBLE);
		msgText7 = (TextView) findViewById(R.id.msg_tutorial2_txt7);
		msgText7.setVisibility(View.INVISIBLE);

		arrow1 = (ImageView) findViewById(R.id.t2arrow1);
		arrow1.setVisibility(View.INVISIBLE);
		arrow2 = (ImageView) findViewById(R.id.t2arrow2);
		arrow2.setVisibility(View.INVISIBLE);
		arrow3 = (ImageView) findViewById(R.id.t2arrow3);
		arrow3.setVisibility(View.INVISIBLE);
		arrow4 = (ImageView) findViewById(R.id.t2arrow4);
		arrow4.setVisibility(View.INVISIBLE);
		arrow7 = (ImageView) findViewById(R.id.t2arrow7);
		arrow7.setVisibility(View.INVISIBLE);

		nextButton = (Button) findViewById(R.id.t2btn1);
		nextButton.setOnClickListener(new NextButtonClickListener(this));
		nextButton.setVisibility(View.INVISIBLE);

		// Starts the chain: step 1 shows one second after setup.
		nextButton.postDelayed(stepRunnable, 1000);
	}

}
