/*
 * Declares the drill details contract: the view shows a drill and its preview, and the nested
 * Presenter fetches the details and opens the video.
 */
package com.milanex.puresweat.ui.indrill;

import com.milanex.puresweat.model.IsDrill;

public interface InDrillDetailsActivityView {

    void showDrill(IsDrill drill);

    void showDrillPreview(String mediaUrl, Integer defaultImage);

    interface Presenter {

        void fetchDrillDetails(String workoutId, Integer drillRank, Integer groupPosition);

        void playVideo(String workoutId, Integer drillRank, Integer groupPosition, boolean fromDetail);

    }
}
