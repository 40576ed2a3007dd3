/*
 * Shows the workout builder page and fills its progress bar from 1 to 100 over about 1.5 seconds
 * on a background thread.
 */
package com.milanex.puresweat.ui.choices;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milanex.puresweat.R;
import com.milanex.puresweat.widget.WorkoutBuilderBar;

public final class ChoicesBuilderFragment extends Fragment {
    @BindView(R.id.workoutBuilderProgress) WorkoutBuilderBar workoutBuilderBar;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choices_builder, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Must run after onCreateView, because the bar is bound there.
     */
    public void updateBuilderProgress() {
        Handler handler = new Handler(Looper.getMainLooper());
        int updateSpeed = 15;

        // Counting runs off the main thread so the sleeps don't block the UI. Each value is posted
        // to the main looper, because views must be updated there. 100 steps of 15 ms take about
        // 1500 ms.
        new Thread(() -> {
            int progress = 0;

            while (progress < 100) {
                progress++;
                // Copies the counter into an effectively final local so the lambda can capture it.
                int finalProgress = progress;
                handler.post(() -> {
                    workoutBuilderBar.setProgress(finalProgress);
                });
                try {
                    Thread.sleep(updateSpeed);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop by jumping straight to 100.
                    progress = 100;
                }
            }
        }).start();
    }
}
