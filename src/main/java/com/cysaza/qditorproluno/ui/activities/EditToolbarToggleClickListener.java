package com.cysaza.qditorproluno.ui.activities;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cysaza.qditorproluno.AnimRes;

class EditToolbarToggleClickListener implements View.OnClickListener
{
    final EditActivity activity;

    EditToolbarToggleClickListener(EditActivity edit)
    {
        activity = edit;
    }

    @Override
    public void onClick(View v)
    {
        // Disabling the hide button first stops it from taking further taps while the grid hides.
        activity.btnHideResource.setEnabled(false);
        Animation outAnimation;
        if(activity.portrait)
            outAnimation = AnimationUtils.loadAnimation(activity, AnimRes.move_out_left);
        else
            outAnimation = AnimationUtils.loadAnimation(activity, AnimRes.move_out_up);
        // The animation starts before the grid turns invisible, so the grid slides out instead of
        // vanishing at once.
        activity.resourceGrid.startAnimation(outAnimation);
        activity.resourceGrid.setVisibility(View.INVISIBLE);
        activity.btnShowResource.setVisibility(View.VISIBLE);
        // bringToFront keeps the show button above its siblings so it can take taps.
        activity.btnShowResource.bringToFront();
        activity.btnShowResource.setEnabled(true);
    }

}
