/*
 * Stand-in for the Hourglass countdown timer library, which no registry here serves: written for
 * running the app here. Ticks every interval on the main thread until the time is up; it can be
 * paused and resumed, and starting again restarts the countdown.
 */
package com.ankushgrover.hourglass;

import android.os.Handler;
import android.os.Looper;

public abstract class Hourglass {

    private final long totalMillis;
    private final long intervalMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remaining;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            remaining -= intervalMillis;
            if (remaining <= 0) {
                remaining = 0;
                running = false;
                onTimerFinish();
            } else {
                onTimerTick(remaining);
                handler.postDelayed(this, intervalMillis);
            }
        }
    };

    public Hourglass(long totalMillis, long intervalMillis) {
        this.totalMillis = totalMillis;
        this.intervalMillis = intervalMillis;
    }

    public abstract void onTimerTick(long timeRemaining);

    public abstract void onTimerFinish();

    public void startTimer() {
        handler.removeCallbacks(tick);
        remaining = totalMillis;
        running = true;
        onTimerTick(remaining);
        handler.postDelayed(tick, intervalMillis);
    }

    public void pauseTimer() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void resumeTimer() {
        if (running || remaining <= 0) return;
        running = true;
        handler.postDelayed(tick, intervalMillis);
    }
}
