/*
 * Runs a countdown on a Button or a TextView with a CountDownTimer. Each constructor builds the
 * timer for one kind of view and sets only that view's field, so start and stop act on that single
 * view. start disables the button and runs the timer. onFinish re-enables the view, restores the
 * original text and notifies the optional OnFinishListener.
 */
package com.alveren.ugc.common;

import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import com.alveren.ugc.R;

/**
 * 按钮倒计时帮助类
 */
public class CountDownButtonHelper {
    private Button button;
    private TextView textView;
    private CountDownTimer countDownTimer;
    private OnFinishListener listener;

    public CountDownButtonHelper(Button button, String str, int time, int countDownInterval) {
        this.button = button;
        // time and countDownInterval are both in seconds, and the tick period is cut by 10 ms. For
        // example, time 60 and interval 1 give a 60000 ms timer that ticks every 990 ms.
        countDownTimer = new CountDownTimer(time * 1000, 1000 * countDownInterval - 10) {

            @Override
            public void onTick(long millisUntilFinished) {
                // 在这里处理倒计时的显示
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                button.setBackgroundResource(R.drawable.rect_yanzhengma_gray);
                // Adding 15 ms before dividing rounds slightly short remainders up: 59985 ms shows
                // 60, and 59000 ms shows 59.
                button.setText((millisUntilFinished + 15) / 1000 + "S" + str);
                Log.e("CountDownButtonHelper", "time = " + millisUntilFinished + " text = " + ((millisUntilFinished + 15) / 1000));
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(str);
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public CountDownButtonHelper(TextView textView, String str, int time, int countDownInterval) {
        this.textView = textView;

        // The TextView version only logs on each tick; its text changes only in onFinish.
        countDownTimer = new CountDownTimer(time * 1000, 1000 * countDownInterval - 10) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.e("CountDownButtonHelper", "time = " + millisUntilFinished + " text = " + ((millisUntilFinished + 15) / 1000));
            }

            @Override
            public void onFinish() {
                textView.setEnabled(true);
                textView.setText(str);
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public void start() {
        // 设置倒计时中的按钮处理
        if (button != null) {
            button.setEnabled(false);
            countDownTimer.start();
        }
        if (textView != null) {
            textView.setEnabled(true);
            countDownTimer.start();
        }
    }

    public void stop() {
        if (button != null) {
            button.setEnabled(false);
            // cancel does not call onFinish, so the button keeps its countdown text and stays
            // disabled.
            countDownTimer.cancel();
        }
        if (textView != null) {
            textView.setEnabled(false);
            countDownTimer.cancel();
        }
    }

    /**
     * The listener is read when the timer finishes, so it can be set before or after start.
     */
    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        public void finish();
    }

}
