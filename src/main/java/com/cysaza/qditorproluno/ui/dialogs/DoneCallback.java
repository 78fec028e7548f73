package com.cysaza.qditorproluno.ui.dialogs;

//回调接口
public interface DoneCallback {
}
