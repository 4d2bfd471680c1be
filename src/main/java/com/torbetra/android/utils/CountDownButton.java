package com.torbetra.android.utils;

import android.os.CountDownTimer;
import android.widget.Button;

import com.torbetra.android.R;

/**
 * Disables a button and counts the remaining seconds on it; the text and state come back at the end.
 */
public class CountDownButton {
    private final Button button;
    private final long millis;
    private final CharSequence originalText;
    private CountDownTimer timer;

    public CountDownButton(Button button, long millis) {
        this.button = button;
        this.millis = millis;
        this.originalText = button.getText();
    }

    /**
     * Starts the countdown from the full time.
     */
    public void reset() {
        if (timer != null) {
            timer.cancel();
        }
        button.setEnabled(false);
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText(button.getContext().getString(R.string.count_down_seconds,
                        (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                restore();
            }
        }.start();
    }

    /**
     * Ends the countdown early.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        restore();
    }

    private void restore() {
        button.setText(originalText);
        button.setEnabled(true);
    }
}
