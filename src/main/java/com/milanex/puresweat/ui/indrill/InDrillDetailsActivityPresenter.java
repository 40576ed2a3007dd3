/*
 * Loads one drill's details for the details screen and opens the video screen. fetchDrillDetails
 * fetches the workout's results, picks a drill by groupPosition and then fetches that drill's
 * media. On success it remembers the video URL and has the view show the preview and the drill.
 * playVideo packs the ids and the remembered URL into an intent for VideoActivity, so the URL is
 * null until a media fetch has succeeded.
 */
package com.milanex.puresweat.ui.indrill;

import android.content.Intent;
import android.os.Bundle;

import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.model.IsDrillMedia;
import com.milanex.puresweat.model.IsWorkoutResults;
import com.milanex.puresweat.mvp.ActivityController;
import com.milanex.puresweat.service.ApplicationMediator;
import com.milanex.puresweat.service.handler.AbstractFallbackHandler;
import com.milanex.puresweat.service.handler.AbstractLoggingHandler;
import com.milanex.puresweat.ui.video.VideoActivity;

public class InDrillDetailsActivityPresenter implements
        InDrillDetailsActivityView.Presenter {

    // Dependencies.

    private final ActivityController activityController;

    private final ApplicationMediator applicationMediator;

    private final InDrillDetailsActivityView view;

    /**
     * Written only by a successful media fetch and read by playVideo.
     */
    private String videoUrl;

    // Presenter implementation.

    public InDrillDetailsActivityPresenter(ActivityController activityController, ApplicationMediator applicationMediator, InDrillDetailsActivityView view) {
        this.applicationMediator = applicationMediator;
        this.view = view;
        this.activityController = activityController;
    }

    @Override
    public void fetchDrillDetails(String workoutId, Integer drillRank, final Integer groupPosition) {
        applicationMediator.workoutResults().get(workoutId,
                new AbstractLoggingHandler<IsWorkoutResults>() {
                    @Override
                    public void onSuccess(IsWorkoutResults results) {
                        IsDrill[] drills = results.getDrills();
                        if (drills != null && groupPosition >= 0 && drills.length > groupPosition) {
                            IsDrill drill = drills[groupPosition];
                            applicationMediator.drillMedia().get(drill.getId(),
                                    new AbstractFallbackHandler<IsDrillMedia>(this) {
                                        @Override
                                        public void onSuccess(IsDrillMedia media) {
                                            String mediaUrl = media.getPreviewUrl();
                                            Integer defaultImage = media.getDefaultImage();
                                            videoUrl = media.getVideoUrl();

                                            // The preview is set up before the drill's name and
                                            // emphasis points are shown.
                                            view.showDrillPreview(mediaUrl, defaultImage);
                                            view.showDrill(drill);
                                        }
                                    });
                        }
                    }
                }
        );
    }

    @Override
    public void playVideo(String workoutId, Integer drillRank, Integer groupPosition, boolean fromDetail) {
        Intent intent = activityController.createIntent(VideoActivity.class);
        Bundle bundle = new Bundle();

        // These keys match the extras the details activity reads, plus video_url and fromDetail
        // for the video screen.
        bundle.putString("workout_id", workoutId);
        bundle.putInt("drill_rank", drillRank);
        bundle.putInt("group_position", groupPosition);
        bundle.putString("video_url", videoUrl);
        bundle.putBoolean("fromDetail", fromDetail);
        intent.putExtras(bundle);

        activityController.startActivity(intent);
    }


}
