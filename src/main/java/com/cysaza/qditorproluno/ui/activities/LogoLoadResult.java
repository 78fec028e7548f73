/*
 * Plain holder for one logo request result; each field starts at its Java default.
 */
package com.cysaza.qditorproluno.ui.activities;

import android.graphics.Bitmap;

class LogoLoadResult {
    boolean loaded;
    Bitmap bitmap;
    String path;
    int status;

    LogoLoadResult() {
    }
}
