/*
 * Actions the removal dialog forwards to its owner. The two removal methods receive the dialog,
 * while the rotations and the aspect toggle do not.
 */
package com.cysaza.qditorproluno.ui.dialogs;

// 覆写此接口，用以对应不同的Control
public interface RemoveSelectCallback {

    void removeSelected(RemoveSelectDialog dialog);

    void removeAll(RemoveSelectDialog dialog);

    void rotate90();

    void rotate270();

    void originAspect();
}
