/*
 * Declares both sides of the in-drill screen. The view side holds the methods a screen implements
 * to show or restore drills, countdowns, workout totals and pause state. The nested Presenter
 * moves a skill result through create, pause, resume, skip, stop, complete and restart, and drives
 * media playback.
 */
package com.milanex.puresweat.ui.indrill;

import com.milanex.puresweat.model.IsDrill;

/**
 * View contract for the in-drill screen. Times cross it in seconds; only playCueMedia takes
 * milliseconds.
 */
public interface InDrillActivityView {

    boolean isDrillPaused();

    boolean isPlaying();

    void pauseDrill();

    void showPause(IsDrill drill, boolean pause);

    void showResume();

    void resetCountdown(Integer countdown, Integer countdownDone);

    void showCountdown(Integer countdown, Integer elapsedTime);

    void startDrill(IsDrill drill, Integer elapsedTime);

    void startSkipIntro();

    void showDrill(IsDrill drill, Integer elapsedTime, IsDrill nextDrill);

    void showDrillPreview(String mediaUrl, Integer mediaResId);

    void showWorkout(Integer workoutTime, Integer workoutElapsed);

    void showWorkoutRemainder(Integer remainder);

    void restoreDrill(IsDrill drill, Integer elapsedTime, Integer drillTime);

    boolean isDrillRestarted();

    void raiseDrillRankInvalid();

    interface Presenter {

        void findCountdown();

        void findWorkout(boolean drillSwitching);

        void createSkillResult();

        void pauseSkillResult();

        void resumeSkillResult();

        void playFullMedia();

        void playMiddleMedia();

        void restoreSkillResult();

        void skipSkillResult();

        void stopSkillResult();

        void completeSkillResult();

        void restartSkillResult();

        /**
         * elapsed is a primitive int, so unlike the Integer times on the view side it can never be
         * null.
         */
        void resumeDrillMedia(int elapsed);

        void playCueMedia(long millisLeft);
    }
}
