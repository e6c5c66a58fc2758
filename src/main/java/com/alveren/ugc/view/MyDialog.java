package com.alveren.ugc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alveren.ugc.R;

/**
 * 确认对话框：提示语，确定（setOk）与取消（setCanel）两个按钮
 */
public class MyDialog {

    private final Dialog dialog;
    private final TextView tvOk;
    private final TextView tvCancel;

    public MyDialog(Context context, String message, String okText, String cancelText) {
        dialog = new Dialog(context, R.style.MyDialogTheme);
        View view = View.inflate(context, R.layout.dialog_my, null);
        ((TextView) view.findViewById(R.id.tv_dialog_message)).setText(message);
        tvOk = (TextView) view.findViewById(R.id.tv_dialog_ok);
        tvCancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        tvOk.setText(okText);
        tvCancel.setText(cancelText);
        dialog.setContentView(view);
    }

    public void setOk(View.OnClickListener listener) {
        tvOk.setOnClickListener(listener);
    }

    public void setCanel(View.OnClickListener listener) {
        tvCancel.setOnClickListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShow() {
        return dialog.isShowing();
    }
}
