/*
 * Drives a repeating tick on a Handler for a fixed total duration, measuring elapsed time against
 * SystemClock.uptimeMillis. start() or restart() sets a start time in the inner Chronometer and
 * posts it. Each run reports the elapsed time to the Ticker and reposts itself after interval
 * until totalTime is reached, then calls onFinish. stop() removes pending runs, and isStopped() is
 * true after either stop() or a finish.
 */
package com.milanex.puresweat.widget;

import android.os.Handler;
import android.os.SystemClock;

public class ProgressBarTimer {

    /**
     * The no-argument Handler binds to the constructing thread's Looper. Ticks run on that thread,
     * so the object must be created on a thread that has a Looper.
     */
    private final Handler handler = new Handler();

    private final long totalTime;
    private final Chronometer chronometer;

    private boolean stopped;

    public ProgressBarTimer(long totalTime, long interval, Ticker ticker) {
        this.totalTime = totalTime;
        chronometer = new Chronometer(ticker, interval);
    }

    public void restart(int elapsedTimeMs) {
        // Backdating the start resumes part-way through: restart(1500) makes the first tick report
        // about 1500 ms.
        chronometer.setStartTime(SystemClock.uptimeMillis() - elapsedTimeMs);
        stopped = false;
        handler.post(chronometer);
    }

    public void start() {
        chronometer.setStartTime(SystemClock.uptimeMillis());
        stopped = false;
        handler.post(chronometer);
    }

    public void stop() {
        handler.removeCallbacks(chronometer);
        stopped = true;
    }

    public boolean isStopped() {
        return stopped || chronometer.isFinish();
    }


    private final class Chronometer implements Runnable {

        private final long interval;
        private final Ticker ticker;

        private long startTime;
        private boolean finished;

        public Chronometer(Ticker ticker, long interval) {
            this.interval = interval;
            this.ticker = ticker;
        }

        public void setStartTime(long startTime) {
            // A new start runs the timer again, so an earlier finish no longer counts.
            this.startTime = startTime;
            this.finished = false;
        }

        @Override
        public void run() {
            long elapsedTime = SystemClock.uptimeMillis() - startTime;

            // With totalTime 3000 and interval 1000, ticks report about 0, 1000 and 2000 ms, and
            // the run near 3000 ms finishes. Handler delays can push the reported values later.
            if (elapsedTime < totalTime) {
                ticker.onTick(elapsedTime);
                // Reposting this same Runnable keeps the chain going, and stop() removing it ends
                // the chain.
                handler.postDelayed(this, interval);
            } else {
                finished = true;
                ticker.onFinish();
            }
        }

        private boolean isFinish() {
            return finished;
        }

    }


    public interface Ticker {

        /**
         * Method for doing something while time is ticking.
         *
         * @param elapsedTime Time in milliseconds passed since the beginning of the crono.
         */
        void onTick(long elapsedTime);

        /**
         * Method for doing something when the chronometer ends.
         */
        void onFinish();
    }

}
