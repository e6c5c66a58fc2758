/*
 * Text watcher that shows or hides a clear button based only on whether the text is empty after
 * each change.
 */
package com.alveren.ugc.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入框有内容时显示清除按钮，内容为空时隐藏。
 */
public class MyAddTextChangedListener implements TextWatcher {

    private View deleteView;

    public MyAddTextChangedListener(View deleteView) {
        this.deleteView = deleteView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            // GONE rather than INVISIBLE, so the hidden button takes no layout space; a
            // programmatic setText triggers this too.
            deleteView.setVisibility(View.GONE);
        } else {
            deleteView.setVisibility(View.VISIBLE);
        }
    }
}
