/*
 * Plays a two-slide tutorial in timed steps. Setup hides every hint text, arrow and the button,
 * then posts a step runnable one second out. Each advance() call raises step and changes a slide
 * background, showing a hint text and arrow for steps 1 to 5. It reposts the runnable at every
 * step except 3 and 6. Step 3 halts the timed chain on the first slide and sets thirdStepDone, and
 * step 6 shows the button.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysaza.qditorproluno.DrawableRes;
import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ViewIds;

public class Tutorial2Activity extends Activity {
	
	/**
	 * Counts advance() calls: 0 before the first and 6 once the button is shown.
	 */
	private int step=0;
	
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
	
	LinearLayout slide1Layout;
	LinearLayout slide2Layout;
	Button nextButton;
	
	/**
	 * Set only at step 3, where the timed chain stops on the first slide.
	 */
	boolean thirdStepDone=false;
	
	/**
	 * Created before setupViews, which posts it.
	 */
	Runnable stepTask;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(Layouts.activity_tutorial2);
	    
	    stepTask = new Tutorial2StepRunnable(this);
	    
	    setupViews();
	}
	
    private void setupViews() {
    	
    	slide1Layout = (LinearLayout)findViewById(ViewIds.tutorial_second1);
    	// The first slide starts visible and clickable; the second starts hidden.
    	slide1Layout.setVisibility(View.VISIBLE);
    	slide1Layout.setOnClickListener(new Tutorial2NextClickListener(this));

    	slide2Layout = (LinearLayout)findViewById(ViewIds.tutorial_second2);
    	slide2Layout.setVisibility(View.INVISIBLE);
    	
    	//set texts default invisible
    	msgText1 = (TextView) findViewById(ViewIds.msg_tutorial2_txt1);
    	msgText1.setVisibility(View.INVISIBLE);
    	msgText2 = (TextView) findViewById(ViewIds.msg_tutorial2_txt2);
    	msgText2.setVisibility(View.INVISIBLE);
    	msgText3 = (TextView) findViewById(ViewIds.msg_tutorial2_txt3);
    	msgText3.setVisibility(View.INVISIBLE);
    	msgText4 = (TextView) findViewById(ViewIds.msg_tutorial2_txt4);
    	msgText4.setVisibility(View.INVISIBLE);
    	msgText7 = (TextView) findViewById(ViewIds.msg_tutorial2_txt7);
    	msgText7.setVisibility(View.INVISIBLE);
    	
    	//set arrows default invisible
    	arrow1 = (ImageView) findViewById(ViewIds.t2arrow1);
    	arrow1.setVisibility(View.INVISIBLE);
    	arrow2 = (ImageView) findViewById(ViewIds.t2arrow2);
    	arrow2.setVisibility(View.INVISIBLE);
    	arrow3 = (ImageView) findViewById(ViewIds.t2arrow3);
    	arrow3.setVisibility(View.INVISIBLE);
    	arrow4 = (ImageView) findViewById(ViewIds.t2arrow4);
    	arrow4.setVisibility(View.INVISIBLE);
    	arrow7 = (ImageView) findViewById(ViewIds.t2arrow7);
    	arrow7.setVisibility(View.INVISIBLE);
    	
    	nextButton = (Button) findViewById(ViewIds.t2btn1);
    	nextButton.setOnClickListener(new Tutorial2FinishListener(this));
    	
    	nextButton.setVisibility(View.INVISIBLE);
    	
    	// Posts the step runnable to run one second after setup.
    	nextButton.postDelayed(stepTask, 1000);
	}
    
    @Override
    public void onBackPressed() {
    	// do nothing
    }
    
    final void advance() {
    	step++;
    	switch(step){
    	// Steps 1 and 2 change the first slide's background, show one hint text and arrow, and
    	// repost the runnable.
    	case 1:
    		slide1Layout.setBackgroundResource(DrawableRes.tutorial_second_bg2);
    		msgText1.setVisibility(View.VISIBLE);
        	arrow1.setVisibility(View.VISIBLE);
        	nextButton.postDelayed(stepTask, 1000);
    		break;
    	case 2:
    		slide1Layout.setBackgroundResource(DrawableRes.tutorial_second_bg3);
    		msgText7.setVisibility(View.VISIBLE);
    		arrow7.setVisibility(View.VISIBLE);
    		nextButton.postDelayed(stepTask, 1000);
    		break;
    	case 3:
    		slide1Layout.setBackgroundResource(DrawableRes.tutorial_second_bg7);
    		msgText2.setVisibility(View.VISIBLE);
    		arrow2.setVisibility(View.VISIBLE);
    		// No repost here, so the chain stays at step 3 until advance() is called again from
    		// outside this method.
    		thirdStepDone=true;
    		break;
    	// Steps 4 and 5 set the second slide's background, show its hint text and arrow, and
    	// repost.
    	case 4:
    		slide2Layout.setBackgroundResource(DrawableRes.tutorial_second_bg5);
    		msgText3.setVisibility(View.VISIBLE);
    		arrow3.setVisibility(View.VISIBLE);
    		nextButton.postDelayed(stepTask, 1000);
    		break;
    	case 5:
    		slide2Layout.setBackgroundResource(DrawableRes.tutorial_second_bg6);
    		msgText4.setVisibility(View.VISIBLE);
    		arrow4.setVisibility(View.VISIBLE);
    		nextButton.postDelayed(stepTask, 1000);
    		break;
    	case 6:
    		// Last stage: the button appears and nothing is reposted.
    		nextButton.setVisibility(View.VISIBLE);
    		break;
    	}
    	
    }
    
}
