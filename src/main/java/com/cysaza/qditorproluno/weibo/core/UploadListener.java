package com.cysaza.qditorproluno.weibo.core;

import android.os.Bundle;

/**
 * Result of a video upload or a video state query.
 */
public interface UploadListener {
    void onComplete(Bundle response);

    void onError(int errorCode);
}
