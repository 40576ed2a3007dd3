package com.milanex.puresweat.ui.indrill;

import com.milanex.puresweat.model.IsDrill;

/**
 * View contract for the in-drill screen. Times always cross it as separate minute and second
 * Integers, so callers split any total duration before calling.
 */
public interface InDrillActivityView {

    boolean isDrillPaused();

    boolean isPlaying();

    void pauseDrill();

    void showPause(IsDrill nextDrill, boolean moveToNextDrill);

    void showResume();

    void resetCountdown(Integer leftMinutes, Integer leftSeconds);

    void showCountdown(Integer countdownMinutes, Integer countdownSeconds);

    void startDrill(IsDrill currentDrill, Integer drillRank);

    void startSkipIntro();

    void showDrill(IsDrill currentDrill, Integer drillRank, IsDrill nextDrill);

    void showDrillPreview(String drillMedia, Integer defaultImage);

    void showWorkout(Integer leftMinutes, Integer leftSeconds);

    void showWorkoutRemainder(Integer remainder);

    void restoreDrill(IsDrill currentDrill, Integer drillRank, Integer groupPosition);

    boolean isDrillRestarted();

    void raiseDrillRankInvalid();

    /**
     * Actions the in-drill screen can ask of its presenter, from finding the countdown and workout
     * to moving the skill result through create, pause, resume, skip, stop, complete and restart.
     */
    interface Presenter {

        void findCountdown();

        void findWorkout(boolean skipping);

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

        void resumeDrillMedia(int groupPosition);

        void playCueMedia(long lastPosition);
    }
}
