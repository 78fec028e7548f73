package com.cysaza.qditorproluno.weibo.core;

import java.util.ArrayList;

/**
 * Request parameters in the order they were put; sent as the query of a GET or the form of a POST.
 */
public class RequestParams {
    ArrayList<String> keys = new ArrayList<String>();
    ArrayList<String> values = new ArrayList<String>();

    public void put(String key, String value) {
        int index = keys.indexOf(key);
        if (index >= 0) {
            values.set(index, value);
        } else {
            keys.add(key);
            values.add(value);
        }
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }
}
