package com.cysaza.qditorproluno.audio;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner weakly and hands each message on to handleOwnerMessage while the
 * owner is alive; messages that arrive after the owner is gone are dropped.
 */
public abstract class ActivityHandler extends Handler {
    private final WeakReference<Object> owner;

    public ActivityHandler(Object owner) {
        this.owner = new WeakReference<Object>(owner);
    }

    public abstract void handleOwnerMessage(Object owner, Message msg);

    @Override
    public void handleMessage(Message msg) {
        Object target = owner.get();
        if (target != null) {
            handleOwnerMessage(target, msg);
        }
    }
}
