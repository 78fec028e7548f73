package com.cysaza.qditorproluno.weibo.core;

import android.os.Bundle;

/**
 * Result of sharing a link.
 */
public interface ShareListener {
    void onComplete(Bundle values);

    void onError(String msg, int code);
}
