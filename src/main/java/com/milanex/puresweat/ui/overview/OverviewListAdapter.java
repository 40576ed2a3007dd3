package com.milanex.puresweat.ui.overview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.milanex.puresweat.R;
import com.milanex.puresweat.model.IsDrillMedia;
import com.milanex.puresweat.model.IsSkillResult;
import com.milanex.puresweat.model.IsWorkoutResults;
import com.milanex.puresweat.service.model.DrillProxy;
import com.milanex.puresweat.shared.DrillTimeFormat;
import com.milanex.puresweat.shared.WorkoutMediaPlayer;

import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.NoSuchElementException;

import timber.log.Timber;

/**
 * The adapter for the overview list.
 */
final class OverviewListAdapter extends BaseExpandableListAdapter {

    /**
     * A video is 16:9, so its height is 0.5625 of its width.
     */
    private static final double VID_RATIO = 0.5625;
    /**
     * The list of items that were already used.
     */
    private final List<OverviewListItem> items = Lists.newArrayList();
    /**
     * The context to inflate the views to.
     */
    private final Context context;
    /**
     * The list containing the information of each drill's media.
     */
    private final List<IsDrillMedia> drillMediaList;
    /**
     * The workout results.
     */
    private final IsWorkoutResults workoutResults;
    /**
     * The ordering to select a skill result for display.
     */
    private final Ordering<IsSkillResult> skillResultOrdering = Ordering.from(new SkillResultsComparator());
    /**
     * Keeps the position of the group that is expanded.
     */
    private int expandedPosition = -1;
    /**
     * The internal delegate.
     */
    private Delegate delegate;
    /**
     * The connection manager to check for network information.
     */
    private final ConnectivityManager connectionManager;
    /**
     * The media player used for the previews.
     */
    private WorkoutMediaPlayer mediaPlayer;
    /**
     * The parent list for the items.
     */
    private ExpandableListView parentList;
    /**
     * The reference to the textureView of the player.
     */
    private TextureView playerTextureView;
    /**
     * The surface made over the texture view's current texture, handed to the player.
     */
    private Surface playerSurface;

    /**
     * Sole constructor.
     *
     * @param context          to inflate the views to.
     * @param workoutResults   The workout results.
     * @param drillMediaList   The list of information for each drill's media.
     */
    public OverviewListAdapter(final Context context, final IsWorkoutResults workoutResults,
                        final List<IsDrillMedia> drillMediaList) {
        this.context = context;
        this.drillMediaList = drillMediaList;
        this.workoutResults = workoutResults;
        this.mediaPlayer = new WorkoutMediaPlayer();
        this.connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // One TextureView is shared by every child row. resetPlayer moves it into whichever row is
        // being bound, so only one row at a time can show video.
        this.playerTextureView = new TextureView(context);
        this.playerTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // One surface is made per texture, and the one over the previous texture released;
                // a size change or a new frame hands the player that same surface. Each callback
                // checks for null because stopMediaPlayer drops the player while the texture can
                // still deliver callbacks.
                if (playerSurface != null) {
                    playerSurface.release();
                }
                playerSurface = new Surface(surface);
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(playerSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(playerSurface);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false means the TextureView does not release the SurfaceTexture
                // itself. stopMediaPlayer releases it instead.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(playerSurface);
                }
            }
        });
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions (see getGroupId and getChildId), so they stay stable only while
        // the drill array keeps its order.
        return true;
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        // Every group has exactly one child: the preview row for that drill.
        return 1;
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        // Items are built and appended, each at its own position, up to the first position beyond
        // the cache that is asked for. Later calls return the entry at that index.
        while (groupPosition >= items.size()) {
            items.add(createOverviewItem(workoutResults, items.size()));
        }
        return items.get(groupPosition);
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return false;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             final boolean isLastChild, View convertView, final ViewGroup parent) {
        // This is null when no inflater service is available, hence the check below.
        final View view = ensureConvertView(convertView, R.layout.item_overview_child);

        if (view != null) {
            ImageView imgDrillPrev = view.findViewById(R.id.imgDrillPrev);
            LinearLayout txtOverViewVideo = view.findViewById(R.id.txtOverViewVideo);
            final FrameLayout previewCover = view.findViewById(R.id.OverViewDetailsCover);
            final FrameLayout previewLayout = view.findViewById(R.id.OverViewDetailsPreview);
            final View overviewItemProgress = view.findViewById(R.id.OverviewItemProgress);

            final IsDrillMedia drillMedia = getGroup(groupPosition).getDrillMedia();
            final boolean hasDefaultImage = (drillMedia != null) && (drillMedia.getDefaultImage() != 0);
            final boolean hasVideo = (drillMedia != null) && !Strings.isNullOrEmpty(drillMedia.getPreviewUrl());
            // Cover and spinner are shown on every bind. They are hidden only when playback starts
            // or a prepared player resumes.
            previewCover.setVisibility(View.VISIBLE);
            overviewItemProgress.setVisibility(View.VISIBLE);
            // Detaches the shared TextureView from its previous row and places it in this row's
            // preview container.
            resetPlayer(playerTextureView, previewLayout);

            // Video is used only with a preview URL and a connected or connecting network.
            // Otherwise the default image is shown, and failing that the offline placeholder.
            if (hasVideo && isOnline()) {
                final ViewGroup.LayoutParams params = previewLayout.getLayoutParams();
                final ViewGroup.LayoutParams paramsCover = previewCover.getLayoutParams();
                // The context must be an Activity here, or this cast throws ClassCastException.
                Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                // The height is derived from the screen width at 16:9. For example, 1080 px wide
                // gives round(1080 × 0.5625) = 608 px.
                params.height = (int) Math.round(size.x * VID_RATIO);
                imgDrillPrev.setVisibility(View.GONE);
                previewLayout.setVisibility(View.VISIBLE);
                try {
                    // A player already prepared for this URL is resumed directly instead of being
                    // prepared again.
                    if (mediaPlayer.isPrepared(drillMedia.getPreviewUrl())) {
                        previewCover.setVisibility(View.GONE);
                        overviewItemProgress.setVisibility(View.GONE);
                        mediaPlayer.start();
                    } else {
                        mediaPlayer.setDataSource(drillMedia.getPreviewUrl());
                        // If the player reports it is offline, the row falls back to the drill's
                        // default image.
                        mediaPlayer.setOfflineListener(player -> {
                            initializeDefaultDrillMedia(imgDrillPrev, previewLayout, drillMedia.getDefaultImage());
                        });
                        // The sizes are applied only once the video is prepared. The cover takes
                        // the computed height and the video's own width.
                        mediaPlayer.setOnPreparedListener(mp -> {
                            paramsCover.height = params.height;
                            paramsCover.width = mp.getVideoWidth();
                            previewLayout.setLayoutParams(params);
                            previewCover.setLayoutParams(paramsCover);
                            mp.setLooping(true);
                            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                            mp.start();
                            previewCover.setVisibility(View.GONE);
                            overviewItemProgress.setVisibility(View.GONE);
                        });
                        // prepareAsync returns at once. Playback starts later, in the prepared
                        // listener above.
                        mediaPlayer.prepareAsync();
                    }
                } catch (IOException | IllegalStateException e) {
                    // Errors are only logged, so the cover and spinner stay visible.
                    Timber.wtf(e);
                }
                // The preview is stopped before the details open. The delegate must be set before
                // any row is tapped, or this throws NullPointerException.
                previewLayout.setOnClickListener(clicked -> {
                    mediaPlayer.stop();
                    delegate.onDrillDetails(groupPosition);
                });
            } else if (hasDefaultImage) {
                initializeDefaultDrillMedia(imgDrillPrev, previewLayout, drillMedia.getDefaultImage());
            } else {
                // With neither a usable video nor a default image, the bundled offline placeholder
                // is shown.
                final RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .fitCenter();
                Glide.with(context)
                    .load(R.drawable.img_offline)
                    .apply(requestOptions)
                    .into(imgDrillPrev);
            }
            imgDrillPrev.setOnClickListener(clicked -> {
                delegate.onDrillDetails(groupPosition);
            });
            txtOverViewVideo.setOnClickListener(clicked -> {
                // The URL is null when the drill has no media, so the delegate must accept null.
                delegate.onPlayVideo(groupPosition, (drillMedia == null ? null : drillMedia.getVideoUrl()));
            });
        }

        return view;
    }

    /**
     * Initializes the default drill media image in the given image view.
     *
     * @param imageView The image view to display the image.
     * @param previewLayout The preview layout to hide.
     * @param defaultImage The image to be displayed.
     */
    private void initializeDefaultDrillMedia(final ImageView imageView, final FrameLayout previewLayout,
                                             final Integer defaultImage) {
        final RequestOptions requestOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .fitCenter();
        // Hiding the preview container also hides the shared TextureView inside it.
        imageView.setVisibility(View.VISIBLE);
        previewLayout.setVisibility(View.GONE);
        Glide.with(context)
            .load(defaultImage)
            .apply(requestOptions)
            .into(imageView);
    }

    @Override
    public int getGroupCount() {
        // A null drills array counts as zero groups.
        return workoutResults.getDrills() == null ? 0 : workoutResults.getDrills().length;
    }

    /**
     * Returns the position of the expandable group that is expanded.
     *
     * @return the position of the expandable group.
     */
    public int getExpandedPosition() {
        return expandedPosition;
    }

    @Override
    public OverviewListItem getGroup(final int groupPosition) {
        // The group's item is the cached one of getChild, so state set on it, such as expanded, is
        // seen by later calls.
        return (OverviewListItem) getChild(groupPosition, 0);
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
                             View convertView, final ViewGroup parent) {
        final OverviewListItem overviewItem = getGroup(groupPosition);
        // Assumes every drill in the results is a DrillProxy.
        final DrillProxy drill = (DrillProxy) overviewItem.getDrill();

        final View view = ensureConvertView(convertView, R.layout.item_overview);
        // The list is kept so that click handlers and onGroupExpanded can expand and collapse
        // other groups.
        parentList = (ExpandableListView) parent;
        if (overviewItem.isExpanded()) {
            parentList.expandGroup(groupPosition);
        }
        if (view != null) {
            final TextView title = view.findViewById(R.id.item_overview_title);
            final TextView subtitle = view.findViewById(R.id.item_overview_subtitle);
            final TextView time = view.findViewById(R.id.item_overview_time);
            final ImageView imgDrillCheck = view.findViewById(R.id.imgDrillCheck);
            final View topBar = view.findViewById(R.id.viewSubwayTopBar);
            final View bottomBar = view.findViewById(R.id.viewSubwayBottomBar);
            final ImageView imgMore = view.findViewById(R.id.imgMore);
            // The subtitle resource is looked up by name. getIdentifier returns 0 when no
            // "skill_<name>" string exists, and getString(0) then throws
            // Resources.NotFoundException.
            final int skillStringRes = context.getResources().getIdentifier("skill_" + drill.getSkillProxy().getName(),
                "string", context.getPackageName());

            title.setText(drill.getName());
            subtitle.setText(context.getResources().getString(skillStringRes));
            time.setText(DrillTimeFormat.formatAdaptiveClock(drill.getDuration(),
                context.getResources(), R.string.overview_drill_time));
            imgDrillCheck.setImageDrawable(context.getResources().getDrawable(
                overviewItem.isCompleted() ? R.drawable.ic_blue_check : R.drawable.no_check));

            // Don't display the sides of subway bar if there is only one drill
            int drillCount = getGroupCount();
            if (drillCount > 1) {
                // The first row hides its top bar and the last row hides its bottom bar. With 3
                // drills, row 0 shows only the bottom bar, row 1 shows both, and row 2 shows only
                // the top bar.
                topBar.setVisibility(groupPosition > 0 ? View.VISIBLE : View.GONE);
                bottomBar.setVisibility(groupPosition < (getGroupCount() - 1) ? View.VISIBLE : View.GONE);
            } else {
                topBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
            }

            imgMore.setImageResource(isExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);

            // A title tap toggles selection and only ever expands. Collapsing is left to the
            // list's own handling.
            title.setOnClickListener(clicked -> {
                clicked.setSelected(!clicked.isSelected());
                if (parentList != null) {
                    parentList.expandGroup(groupPosition);
                }
            });
        }
        return view;
    }

    /**
     * Called by the ListView when an expandable group is collapsed to pause the playback.
     *
     * @param groupPosition The position of the expandable group collapsed.
     */
    @Override
    public void onGroupCollapsed(final int groupPosition) {
        final OverviewListItem overviewItem = getGroup(groupPosition);

        // The player is paused rather than stopped, so playback can resume on the same player.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // -1 means no group is expanded.
        expandedPosition = -1;
        overviewItem.setExpanded(false);
    }

    /**
     * Called by the ListView when an expandable group is expanded.
     *
     * @param groupPosition The group position expanded.
     */
    @Override
    public void onGroupExpanded(final int groupPosition) {
        final OverviewListItem overviewItem = getGroup(groupPosition);

        if (parentList != null) {
            // Collapsing every other group keeps at most one group open, matching the single
            // shared preview view.
            for (int i = 0; i < getGroupCount(); i++) {
                if (i != groupPosition) {
                    parentList.collapseGroup(i);
                }
            }
        }
        expandedPosition = groupPosition;
        overviewItem.setExpanded(true);
    }

    /**
     * Sets the delegate for this adapter.
     *
     * @param delegate The internal delegate.
     */
    void setDelegate(final Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Stops the media player playback.
     */
    void stopMediaPlayer() {
        // The texture is read before the player is released. It is released last because the
        // destroy callback returns false.
        SurfaceTexture surfaceTexture = playerTextureView.getSurfaceTexture();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.setDisplay(null);
            mediaPlayer.release();
            // After this call the adapter holds no player. The texture listeners skip their work
            // when it is null.
            mediaPlayer = null;
        }

        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
    }

    /**
     * Creates a new overview item containing the drill and its latest result for provided
     * position.
     *
     * @param workoutResults The workout results with the data.
     * @param position       The position of the rank for this drill.
     * @return a new created overview item.
     */
    private OverviewListItem createOverviewItem(final IsWorkoutResults workoutResults, final int position) {
        // Keeps only results whose rank equals this position. Results with a null rank never
        // match.
        final Iterable<IsSkillResult> skillResults = Iterables.filter(
            Lists.newArrayList(workoutResults.getSkillResults()),
            new SkillResultsForDrillRank(position));
        IsSkillResult skillResult;
        IsDrillMedia drillMedia = null;
        OverviewListItem overviewListItem;

        // When the media list is shorter than the drill list, the item gets null media.
        if (position < drillMediaList.size()) {
            drillMedia = drillMediaList.get(position);
        }

        // Ordering.max throws NoSuchElementException when no result matches. The catch treats that
        // as a drill not performed.
        try {
            // First we try to display the latest result
            skillResult = skillResultOrdering.max(skillResults);
            overviewListItem = new OverviewListItem(skillResult.getDrill(), drillMedia, skillResult);
        } catch (NoSuchElementException e) {
            // If that result is not found, then the drill wasn't performed. Create an incomplete
            // overview entry
            overviewListItem = new OverviewListItem(workoutResults.getDrills()[position], drillMedia, null);
        }

        return overviewListItem;
    }

    /**
     * Ensures that the given convert view is not null, inflating the drill view if needed.
     *
     * @param convertView The convert view (may be null).
     * @param drillLayout The layout to inflate.
     * @return The convert view (with the inflated view if needed).
     */
    private View ensureConvertView(View convertView, final int drillLayout) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (layoutInflater != null) {
                // With a null parent, the inflated root's layout_* attributes are not applied.
                convertView = layoutInflater.inflate(drillLayout, null);
            }
        }
        return convertView;
    }

    /**
     * Checks if there's a connection to the network.
     *
     * @return true if there's a connection.
     */
    private boolean isOnline() {
        // When no ConnectivityManager is available, the device is treated as online and video is
        // attempted.
        boolean isOnline = true;
        if (connectionManager != null) {
            NetworkInfo activeNetwork = connectionManager.getActiveNetworkInfo();
            isOnline = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        }
        return isOnline;
    }

    /**
     * Resets the given textureView and normalizes it inside the container passed.
     *
     * @param textureView The texture view to reset.
     * @param container The container.
     */
    private void resetPlayer(final TextureView textureView, final FrameLayout container) {
        // A view can have only one parent, so it is removed first. addView would otherwise throw
        // IllegalStateException.
        if (textureView.getParent() != null) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        container.addView(textureView);
    }

    /**
     * Interface definition for callbacks related to user actions to the adapter.
     */
    public interface Delegate {

        /**
         * Plays the video of a media drill.
         *
         * @param groupPosition The position of the group to play.
         * @param url The URL of the video.
         */
        void onPlayVideo(final int groupPosition, final String url);

        /**
         * Shows the details of the provided drill position.
         *
         * @param position The position of the drill.
         */
        void onDrillDetails(final int position);
    }

    /**
     * Predicate for filtering out only results of drills ranked.
     */
    private static final class SkillResultsForDrillRank implements Predicate<IsSkillResult> {

        /**
         * The rank.
         */
        private final int rank;

        /**
         * Sole constructor.
         *
         * @param rank The rank.
         */
        public SkillResultsForDrillRank(final int rank) {
            this.rank = rank;
        }

        @Override
        public boolean apply(final IsSkillResult skillResult) {
            final Integer skillResultRank = skillResult.getRank();
            return skillResultRank != null && skillResultRank.equals(rank);
        }
    }

    /**
     * Comparator for skill results.
     */
    private static final class SkillResultsComparator implements Comparator<IsSkillResult> {

        @Override
        public int compare(final IsSkillResult lhs, final IsSkillResult rhs) {
            // Compare the result by their finish date or start date if both
            // are null.
            final Date lhsDate = lhs.getEnded();
            final Date rhsDate = rhs.getEnded();
            // Under nullsLast a null date ranks highest. So when only one result has an end date,
            // max picks the one without. Start dates are compared only when both end dates are
            // null.
            return lhsDate == null && rhsDate == null
                ? Ordering.natural().nullsLast().compare(lhs.getStarted(), rhs.getStarted())
                : Ordering.natural().nullsLast().compare(lhsDate, rhsDate);
        }
    }
}
