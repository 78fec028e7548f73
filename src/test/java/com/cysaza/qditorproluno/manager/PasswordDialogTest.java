/*
 * Drives the login dialog from a running home screen. AppHost.startAgain(true) gives the main
 * activity, a handler message raises the dialog, and the test reads it back as Robolectric's
 * latest dialog. It then fills both fields and clicks the dialog's three buttons in turn, checking
 * the toast, the started intent and whether the activity is finishing. The dialog and the activity
 * stay shared across the steps, so their order matters: Back comes last because it ends the
 * screen.
 */
package com.cysaza.qditorproluno.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.cysaza.qditorproluno.AppHost;
import com.cysaza.qditorproluno.ResourceIds;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.ui.dialogs.PasswordDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login dialog as the program joins it: the home screen's message handler opens it on message
 * 44 (which nothing in the program sends). The login server refuses every login, Buy opens the pay
 * page and Back leaves the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordDialogTest {
    @Test
    public void loginIsRefusedBuyOpensThePayPageAndBackLeaves() throws Exception {
        AppHost.install();
        Activity main = AppHost.startAgain(true).get();
        new MessageHandler(main).sendEmptyMessage(44);
        // The message is only queued by sendEmptyMessage; running the looper for 100 ms lets it be
        // handled before the latest dialog is read.
        AppHost.runFor(100);
        PasswordDialog login = (PasswordDialog) ShadowDialog.getLatestDialog();

        ((EditText) login.findViewById(ViewIds.username)).setText("user");
        ((EditText) login.findViewById(ViewIds.password)).setText("secret");
        login.findViewById(ViewIds.btn_login).performClick();
        // runUntil returns whether the condition came true, so this fails if the refusal toast
        // never shows.
        assertTrue(AppHost.runUntil(() -> main.getString(ResourceIds.msg_invalid_pwd).equals(ShadowToast.getTextOfLatestToast())));
        // A refused login leaves the dialog open for another try.
        assertTrue(login.isShowing());

        login.findViewById(ViewIds.btn_buy).performClick();
        // Robolectric records the activities started from main; the next one must be the page that
        // Buy opened as a view intent.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.videoeditor.example/arpay.php?act=pay&type=mobile&id=5e1f00d0c0ffee42", page.getDataString());

        login.findViewById(ViewIds.btnBack).performClick();
        // Back both closes the dialog and finishes the screen behind it.
        assertFalse(login.isShowing());
        assertTrue(main.isFinishing());
    }
}
