/*
 * Receives one sign-in outcome: its parameters, a page-load failure, or a refusal.
 */
package com.cysaza.qditorproluno.weibo.core;

import android.os.Bundle;

/**
 * Result of a sign-in.
 */
public interface AuthListener {
    void onComplete(Bundle values);

    void onError(NetworkException e);

    void onException(ApiException e);
}
