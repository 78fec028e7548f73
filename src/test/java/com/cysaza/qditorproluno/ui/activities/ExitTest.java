package com.cysaza.qditorproluno.ui.activities;

import com.cysaza.qditorproluno.AppHost;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.manager.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A22: Back twice within 2.5 s leaves the home screen and ends the process; a configuration change
 * does not.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    /** The process's end is the host's: it is caught and recorded instead of ending the test run. */
    private static void catchExit(int[] exitStatus) {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
    }

    @Test
    public void a22BackTwiceWithinTheDelayExitsTheApp() throws Exception {
        AppHost.install();
        ActivityController<? extends android.app.Activity> home = AppHost.startAgain(true);
        assertTrue(AppHost.runUntil(() -> DataManager.isInitialized() && ((MainActivity) home.get()).loadingDialog == null));

        int[] exitStatus = {-1};
        catchExit(exitStatus);
        // A configuration change makes the home screen anew: the app goes on.
        try {
            home.recreate();
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(-1, exitStatus[0]);
        MainActivity main = (MainActivity) home.get();
        assertTrue(AppHost.runUntil(() -> main.loadingDialog == null));

        main.onBackPressed();
        assertEquals(main.getString(ResourceIds.msg_retry_back), ShadowToast.getTextOfLatestToast());
        AppHost.runFor(3000);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        catchExit(exitStatus);
        try {
            home.destroy();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(0, exitStatus[0]);
    }
}
