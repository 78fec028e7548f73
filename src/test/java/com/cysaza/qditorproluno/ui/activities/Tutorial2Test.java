/*
 * Opens the editor through EditorProjects and follows the Tutorial2Activity intent it starts. The
 * tutorial is stepped through by advancing virtual time 3500 at a time and tapping its views until
 * it finishes. The editor is then reopened to check the tutorial is not started a second time.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.content.Intent;
import android.view.View;

import com.cysaza.qditorproluno.AppHost;
import com.cysaza.qditorproluno.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C15: Tutorial 2 over the editor's first start. */
@RunWith(RobolectricTestRunner.class)
public class Tutorial2Test {
    @Test
    public void c15TheFirstEditorStartShowsTutorialTwoOnce() throws Exception {
        EditActivity edit = EditorProjects.open();
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(Tutorial2Activity.class.getName(), next.getComponent().getClassName());
        Tutorial2Activity tutorial = (Tutorial2Activity) AppHost.start(next).get();
        View first = tutorial.findViewById(ViewIds.tutorial_second1);
        // The tutorial's messages appear after a delay; 3500 of virtual time is enough for the
        // second one to become visible.
        AppHost.runFor(3500);
        assertEquals(View.VISIBLE, tutorial.findViewById(ViewIds.msg_tutorial2_txt2).getVisibility());
        first.performClick();
        // INVISIBLE rather than GONE means the tapped view is hidden but keeps its place in the
        // layout.
        assertEquals(View.INVISIBLE, first.getVisibility());
        View done = tutorial.findViewById(ViewIds.t2btn1);
        AppHost.runFor(3500);
        assertEquals(View.VISIBLE, tutorial.findViewById(ViewIds.msg_tutorial2_txt4).getVisibility());
        assertEquals(View.VISIBLE, done.getVisibility());
        // Tapping done finishes the tutorial; whatever stops it from returning must already be
        // stored, since the editor is reopened right after.
        done.performClick();
        assertTrue(tutorial.isFinishing());

        // The next start of the editor goes straight to it.
        edit.finish();
        edit = EditorProjects.open();
        assertEquals(null, shadowOf(edit).getNextStartedActivity());
    }
}
