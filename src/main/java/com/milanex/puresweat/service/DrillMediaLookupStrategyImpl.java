/*
 * Builds media descriptions for drills (preview and video URLs, a default drawable, and timed
 * audio cues) and keeps them in a 60-entry LRU cache keyed by drill id. find converts every drill
 * carried by a workout result at once and fills the cache, while get answers from the cache or, on
 * a miss, loads the drill through the Realm drill facade and converts it. Both paths go through
 * toMedia, so the two always build media the same way. head and list only report a 501 failure.
 */
package com.milanex.puresweat.service;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.LruCache;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.model.IsDrillMedia;
import com.milanex.puresweat.model.IsWorkoutResults;
import com.milanex.puresweat.service.handler.AbstractFallbackHandler;
import com.milanex.puresweat.service.model.DrillCueProxy;
import com.milanex.puresweat.service.model.DrillMediaProxy;
import com.milanex.puresweat.service.model.DrillProxy;
import com.milanex.puresweat.service.realm.RealmDrillServiceFacade;

import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.TimeUnit;

final class DrillMediaLookupStrategyImpl extends AbstractReadOnlyServiceFacade<IsDrillMedia> implements DrillMediaLookupStrategy {
    // Services
    private final Context context;
    /**
     * Consulted only when get misses the cache.
     */
    private final RealmDrillServiceFacade drillService;
    // Fields
    private final String previewPrefix;
    private final String videoPrefix;
    private final String videoSuffix;
    @SuppressWarnings("all")
    private final LruCache<String, IsDrillMedia> drillMediaCache = new LruCache<>(60);

    public DrillMediaLookupStrategyImpl(
            Context context,
            Properties serviceProperties,
            RealmDrillServiceFacade drillService) {
        this.context = context;
        this.drillService = drillService;
        this.previewPrefix = serviceProperties.getProperty(ServiceParameters.PreviewPrefix.getKey());
        this.videoPrefix = serviceProperties.getProperty(ServiceParameters.VideoPrefix.getKey());
        this.videoSuffix = serviceProperties.getProperty(ServiceParameters.VideoSuffix.getKey());
    }

    @Override
    public void find(IsWorkoutResults results, final Handler<List<IsDrillMedia>> handler) {
        final IsDrill drills[] = results.getDrills();
        // A null or empty drill array throws IllegalArgumentException before the handler is called
        // at all.
        Preconditions.checkArgument(drills != null && drills.length > 0, "Invalid workout drills");
        // The handler is called synchronously, on the caller's thread.
        handler.onSuccess(findDefaults(Lists.newArrayList(drills)));
    }

    @Override
    public void get(final String id, final Handler<IsDrillMedia> handler) {
        // A hit answers synchronously; a miss answers whenever the drill facade calls back.
        IsDrillMedia media = drillMediaCache.get(id);

        if (media == null) {
            // Only onSuccess is overridden here; every other callback is left to
            // AbstractFallbackHandler, which is given the caller's handler.
            drillService.get(id, new AbstractFallbackHandler<DrillProxy>(handler) {
                @Override
                public void onSuccess(DrillProxy drill) {
                    DrillMediaProxy media = toMedia(drill, context.getResources());
                    // Cache model
                    drillMediaCache.put(id, media);
                    // The cache is filled before the handler runs, so a get made from inside the
                    // handler for the same id is a cache hit.
                    handler.onSuccess(media);
                }
            });
        } else {
            handler.onSuccess(media);
        }
    }

    @Override
    public void head(String id, Handler<String> handler) {
        handler.onFailure(501, "Not implemented");
    }

    @Override
    public void list(Handler<Iterable<IsDrillMedia>> handler) {
        handler.onFailure(501, "Not implemented");
    }

    protected List<IsDrillMedia> findDefaults(Iterable<IsDrill> drills) {
        final List<IsDrillMedia> medias = Lists.newArrayList();
        final Resources resources = context.getResources();

        for (final IsDrill listedDrill : drills) {
            // Each drill must be a DrillProxy; any other IsDrill implementation throws
            // ClassCastException here.
            final DrillProxy drill = (DrillProxy) listedDrill;
            final DrillMediaProxy media = toMedia(drill, resources);

            // Add to cache
            drillMediaCache.put(listedDrill.getId(), media);

            // Add to list
            medias.add(media);
        }
        return medias;
    }

    protected DrillMediaProxy toMedia(final DrillProxy drill, final Resources resources) {
        final DrillMediaProxy media = new DrillMediaProxy();
        final String skill = drill.getDescription();
        // Looks up a drawable named after the description, e.g. "ball_handling" gives
        // "skill_ball_handling"; getIdentifier returns 0 when no such drawable exists.
        final int defaultImageId = resources.getIdentifier("skill_" + skill, "drawable", context.getPackageName());
        final String videoName = drill.getVideo();
        final List<DrillCueProxy> drillCues = media.getAudioCuesList();
        final DrillCueProxy introCue = new DrillCueProxy();
        final DrillCueProxy midCue = new DrillCueProxy();
        final DrillCueProxy endCue = new DrillCueProxy();
        final DrillCueProxy restartCue = new DrillCueProxy();
        // A new generator seeded with uptime is made on each call, so each conversion can pick
        // different cue clips.
        final Random random = new Random(SystemClock.uptimeMillis());
        int endCueIndex;
        String midCueName;
        String endCueName;

        // Pick the mid cue clip
        int clipIndex = random.nextInt(7);

        // Add Intro Cue
        introCue.setFilePath(drill.getAudio().replace('-', '_'));
        // The intro cue plays the drill's own audio path (hyphens swapped for underscores above)
        // between its intro start and end.
        introCue.setStart(drill.getIntroStart());
        introCue.setEnd(drill.getIntroEnd());
        drillCues.add(introCue);

        // Ball-handling drills pick the end clip from 0..3 and start it 10 s before the end, while
        // all other skills pick from 0..2 and start it 30 s before the end.
        if ("ball_handling".equals(skill)) {
            endCueIndex = random.nextInt(4);
            // The mid clip index is 0..6, so for example 3 gives "raw/b_03" here or "raw/a_03" in
            // the other branch.
            midCueName = String.format(Locale.US, "raw/b_%02d", clipIndex);
            endCueName = String.format(Locale.US, "raw/d_%02d", endCueIndex);
            // Add Mid Cue
            midCue.setResourceId(resources.getIdentifier(midCueName, null, context.getPackageName()));
            // The duration is halved as an integer before being converted, e.g. 45 s gives 22 s,
            // or 22000 ms.
            midCue.setStart((int) TimeUnit.SECONDS.toMillis(drill.getDuration() / 2));
            midCue.setEnd(0);
            drillCues.add(midCue);

            // Add End Cue
            endCue.setResourceId(resources.getIdentifier(endCueName, null, context.getPackageName()));
            // For example, 45 s gives 35000 ms; a duration under 10 s gives a negative start.
            endCue.setStart((int) TimeUnit.SECONDS.toMillis(drill.getDuration() - 10));
            endCue.setEnd(0);
            drillCues.add(endCue);
        } else {
            // This index of 0..2 maps to raw/c_00 through raw/c_02.
            endCueIndex = random.nextInt(3);
            midCueName = String.format(Locale.US, "raw/a_%02d", clipIndex);
            endCueName = String.format(Locale.US, "raw/c_%02d", endCueIndex);
            // Add Mid Cue
            midCue.setResourceId(resources.getIdentifier(midCueName, null, context.getPackageName()));
            midCue.setStart((int) TimeUnit.SECONDS.toMillis(drill.getDuration() / 2));
            midCue.setEnd(0);
            drillCues.add(midCue);

            // Add End Cue
            endCue.setResourceId(resources.getIdentifier(endCueName, null, context.getPackageName()));
            // For a 60 s drill this is 30000 ms, the same start as the mid cue.
            endCue.setStart((int) TimeUnit.SECONDS.toMillis(drill.getDuration() - 30));
            endCue.setEnd(0);
            drillCues.add(endCue);
        }

        // Add Restart Cue
        restartCue.setResourceId(resources.getIdentifier("raw/alright_lets_try_that_again", null, context.getPackageName()));
        // The restart cue is stored on the media itself, not in the audio cue list.
        restartCue.setStart(0);
        restartCue.setEnd(0);
        media.setRestartCue(restartCue);

        // Model
        media.setPreviewUrl(previewPrefix + videoName + videoSuffix);
        // Preview and video URLs share the same suffix and differ only in their prefix.
        media.setVideoUrl(videoPrefix + videoName + videoSuffix);
        // This is 0 when no matching drawable was found.
        media.setDefaultImage(defaultImageId);
        return media;
    }
}
