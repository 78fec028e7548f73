/*
 * Base undo-history record: kind tags the operation, and release frees any held clips but does
 * nothing here.
 */
package com.cysaza.qditorproluno.manager;

public class HistoryEntry {
    public int kind;

    public void release() {
    }
}
