/*
 * Builds workout scores by merging drill runs fetched through the remote runs facade with workout
 * summaries stored through the summary facade, resolving each run's drill through the drills
 * facade. Every public call is posted to thread(), and results reach callers through handler
 * callbacks. list and page use the remote runs when they arrive and fall back to stored summaries
 * alone when that call fails. The summarize and total calls build on list and page and pass the
 * scores to WorkoutSummaryScoreProcessor. Runs with no stored summary get new summaries handed to
 * WorkoutSummaryJobCreator, and stored summaries with unpushed runs can be handed to
 * WorkoutResultJobCreator.
 */
package com.milanex.puresweat.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.milanex.puresweat.model.IsSkillScore;
import com.milanex.puresweat.model.IsWorkoutScore;
import com.milanex.puresweat.service.handler.AbstractFallbackHandler;
import com.milanex.puresweat.service.handler.AbstractLoggingHandler;
import com.milanex.puresweat.service.jobs.WorkoutResultJobCreator;
import com.milanex.puresweat.service.jobs.WorkoutSummaryJobCreator;
import com.milanex.puresweat.service.model.DrillProxy;
import com.milanex.puresweat.service.model.DrillRunProxy;
import com.milanex.puresweat.service.model.WorkoutSummary;
import com.milanex.puresweat.service.realm.RealmDrillServiceFacade;
import com.milanex.puresweat.service.realm.RealmWorkoutSummaryServiceFacade;
import com.milanex.puresweat.service.retrofit.RetrofitRunsServiceFacade;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import timber.log.Timber;

/**
 * The default implementation of the {@link WorkoutSummarizorStrategy} service.
 */
final class WorkoutSummerizorStrategyImpl extends AbstractReadOnlyServiceFacade<IsWorkoutScore> implements WorkoutSummarizorStrategy {

  /**
   * Source of the DrillProxy for every run turned into a skill score; it is passed into the nested
   * handlers rather than read from the outer instance.
   */
  final RealmDrillServiceFacade drillsService;
  final RealmWorkoutSummaryServiceFacade summaryService;

  /**
   * Used only by list and page, where its answer decides between the merge path and the local-only
   * path.
   */
  private final RetrofitRunsServiceFacade runsService;

  public WorkoutSummerizorStrategyImpl(
    RealmDrillServiceFacade drillsService,
    RealmWorkoutSummaryServiceFacade summaryService,
    RetrofitRunsServiceFacade runsService
  ) {
    this.drillsService = drillsService;
    this.runsService = runsService;
    this.summaryService = summaryService;
  }

  /**
   * Looks up one stored summary by id and answers with a WorkoutScoreAdapter built from its drill
   * runs; remote runs are not consulted here.
   */
  @Override
  public void get(String workoutSummaryId, ApplicationServiceFacade.Handler<IsWorkoutScore> handler) {
    thread().post(() -> summaryService.get(workoutSummaryId, new AbstractFallbackHandler<WorkoutSummary>(handler) {
      @Override
      public void onSuccess(WorkoutSummary summary) {
        // The adapter is keyed by the summary's workout result id, and each drill run is added as
        // a skill score once its drill resolves; a run whose drill fails to resolve is only
        // logged, as list and page do, so the handler is answered once.
        final WorkoutScoreAdapter workoutScoreAdapter = new WorkoutScoreAdapter(summary.getWorkoutResultId());

        for (final DrillRunProxy proxy : summary.getDrills()) {
          drillsService.get(proxy.getDrillId(), new AbstractLoggingHandler<DrillProxy>() {
            @Override
            public void onSuccess(DrillProxy drill) {
              workoutScoreAdapter.add(new SkillScoreAdapter(drill, proxy));
            }
          });
        }

        // The adapter passed here is the same object the drill callbacks add to, so what it holds
        // when the caller gets it depends on whether those lookups have answered by then.
        handler.onSuccess(workoutScoreAdapter);
      }
    }));
  }

  /**
   * Passes the summary facade's head answer straight through, after moving onto thread().
   */
  @Override
  public void head(String workoutScoreId, ApplicationServiceFacade.Handler<String> handler) {
    thread().post(() -> summaryService.head(workoutScoreId, new AbstractFallbackHandler<String>(handler) {
      @Override
      public void onSuccess(String head) {
        handler.onSuccess(head);
      }
    }));
  }

  /**
   * On failure the code and message are logged and the stored summaries alone become the answer;
   * on success the remote runs are merged with the stored summaries by WorkoutScoreSyncHandler.
   */
  @Override
  public void list(final ApplicationServiceFacade.Handler<Iterable<IsWorkoutScore>> handler) {
    thread().post(() -> runsService.list(new ApplicationServiceFacade.Handler<Iterable<DrillRunProxy>>() {
      @Override
      public void onFailure(Integer errorCode, String errorMessage) {
        Timber.w("Could not reach drill runs service, code %d: %s", errorCode, errorMessage);
        summaryService.list(new WorkoutScoreAdapterHandler(drillsService, handler));
      }

      @Override
      public void onSuccess(Iterable<DrillRunProxy> drillRuns) {
        summaryService.list(new WorkoutScoreSyncHandler(drillsService, handler, drillRuns));
      }
    }));
  }

  /**
   * Same split as list, with from and size given to both the remote page and the stored page, so
   * the two pages are cut independently of each other.
   */
  @Override
  public void page(final int from, final int size, final ApplicationServiceFacade.Handler<Iterable<IsWorkoutScore>> handler) {
    thread().post(() -> runsService.page(from, size, new ApplicationServiceFacade.Handler<Iterable<DrillRunProxy>>() {
      @Override
      public void onFailure(Integer errorCode, String errorMessage) {
        Timber.w("Could not reach drill runs service, code %d: %s", errorCode, errorMessage);
        summaryService.page(from, size, new WorkoutScoreAdapterHandler(drillsService, handler));
      }

      @Override
      public void onSuccess(Iterable<DrillRunProxy> drillRuns) {
        summaryService.page(from, size, new WorkoutScoreSyncHandler(drillsService, handler, drillRuns));
      }
    }));
  }

  /**
   * Schedules one WorkoutResultJobCreator job per stored summary that PartialSummaryPredicate
   * accepts; a failed listing goes to AbstractLoggingHandler rather than to any caller.
   */
  @Override
  public void schedulePartialScores() {
    thread().post(() -> summaryService.list(new AbstractLoggingHandler<Iterable<WorkoutSummary>>() {
      @Override
      public void onSuccess(Iterable<WorkoutSummary> summaries) {
        for (WorkoutSummary summary : Iterables.filter(summaries, new PartialSummaryPredicate())) {
          WorkoutResultJobCreator.schedule(summary);
        }
      }
    }));
  }

  /**
   * Reduces every score from list through a new WorkoutSummaryScoreProcessor, so no processor
   * state carries over between calls.
   */
  @Override
  public void summarizeSkillScores(final ApplicationServiceFacade.Handler<Map<String, IsSkillScore>> handler) {
    thread().post(() -> list(new AbstractFallbackHandler<Iterable<IsWorkoutScore>>(handler) {
      @Override
      public void onSuccess(Iterable<IsWorkoutScore> scores) {
        WorkoutSummaryScoreProcessor processor = new WorkoutSummaryScoreProcessor();
        Map<String, IsSkillScore> result = processor.processWorkoutScores(scores);
        handler.onSuccess(result);
      }
    }));
  }

  /**
   * Same as the other overload, but over the first page only, via page(0, size).
   */
  @Override
  public void summarizeSkillScores(final Integer size, final ApplicationServiceFacade.Handler<Map<String, IsSkillScore>> handler) {
    thread().post(() -> page(0, size, new AbstractFallbackHandler<Iterable<IsWorkoutScore>>(handler) {
      @Override
      public void onSuccess(Iterable<IsWorkoutScore> scores) {
        WorkoutSummaryScoreProcessor processor = new WorkoutSummaryScoreProcessor();
        Map<String, IsSkillScore> result = processor.processWorkoutScores(scores);
        handler.onSuccess(result);
      }
    }));
  }

  /**
   * Totals the first page of scores into one Integer with processWorkoutTotal.
   */
  @Override
  public void totalWorkoutScore(final Integer size, final ApplicationServiceFacade.Handler<Integer> handler) {
    thread().post(() -> page(0, size, new AbstractFallbackHandler<Iterable<IsWorkoutScore>>(handler) {
      @Override
      public void onSuccess(Iterable<IsWorkoutScore> scores) {
        WorkoutSummaryScoreProcessor processor = new WorkoutSummaryScoreProcessor();
        Integer result = processor.processWorkoutTotal(scores);
        handler.onSuccess(result);
      }
    }));
  }

  /**
   * Merge path for list and page: turns remote runs plus stored summaries into one score per
   * workout result id.
   */
  static final class WorkoutScoreSyncHandler extends AbstractFallbackHandler<Iterable<WorkoutSummary>> {

    private final Iterable<DrillRunProxy> drillRuns;
    private final ApplicationServiceFacade.Handler<Iterable<IsWorkoutScore>> listHandler;
    private final RealmDrillServiceFacade realmDrills;

    public WorkoutScoreSyncHandler(RealmDrillServiceFacade realmDrills, ApplicationServiceFacade.Handler<Iterable<IsWorkoutScore>> listHandler, Iterable<DrillRunProxy> drillRuns) {
      super(listHandler);
      this.drillRuns = drillRuns;
      this.listHandler = listHandler;
      this.realmDrills = realmDrills;
    }

    @Override
    public void onSuccess(Iterable<WorkoutSummary> workoutSummaries) {
      Map<String, WorkoutSummary> workoutSummaryMap = Maps.newHashMap();
      Map<String, WorkoutScoreAdapter> scoreMap = Maps.newHashMap();
      Map<String, DrillProxy> drillMap = Maps.newHashMap();

      Set<WorkoutSummary> generatedWorkoutSummaries = Sets.newHashSet();

      // uniqueIndex throws if two stored summaries share a workout result id and rejects a null
      // id, so each stored summary needs a distinct non-null one; copying into a HashMap lets new
      // summaries be added below.
      workoutSummaryMap.putAll(Maps.uniqueIndex(workoutSummaries, WorkoutSummary::getWorkoutResultId));

      for (DrillRunProxy drillRun : drillRuns) {
        // drillMap is filled by SkillScoreAdapterHandler as drills resolve, so once a drill id has
        // resolved, later runs of that drill skip the drills facade.
        DrillProxy drillProxy = drillMap.get(drillRun.getDrillId());
        String workoutResultId = drillRun.getWorkoutId();

        // A run without a workout id is grouped by drill id plus finish time in milliseconds:
        // drill id "abc" finished at 1500 ms gives "abc1500", so only runs of the same drill
        // finishing in the same millisecond share a score.
        if (Strings.isNullOrEmpty(workoutResultId))
          workoutResultId = drillRun.getDrillId() + String.valueOf(drillRun.getFinishedDate().getTime());

        // get the workout summary if it's already created or if it's in the summaries set
        WorkoutSummary workoutSummary = workoutSummaryMap.get(workoutResultId);
        WorkoutScoreAdapter adapter = scoreMap.get(workoutResultId);

        // A run whose id matches no stored summary gets a new summary, marked pushed. It is
        // recorded in generatedWorkoutSummaries so it is scheduled below, and later runs with the
        // same id reuse it through the map.
        if (workoutSummary == null) {
          workoutSummary = new WorkoutSummary();
          workoutSummary.setId(UUID.randomUUID().toString());
          workoutSummary.setCreated(drillRun.getFinishedDate());
          workoutSummary.setPushed(true);
          workoutSummary.setWorkoutResultId(workoutResultId);
          workoutSummary.setUserId(drillRun.getUserId());
          workoutSummaryMap.put(workoutResultId, workoutSummary);
          generatedWorkoutSummaries.add(workoutSummary);
        }

        // Only generated summaries collect runs here, while stored summaries keep their own drill
        // lists. The created date is held at the earliest finish time: runs finishing at 5000 ms
        // and then 2000 ms leave it at 2000.
        if (generatedWorkoutSummaries.contains(workoutSummary)) {
          Date summaryCreationDate = workoutSummary.getCreated();
          Date drillCreationDate = drillRun.getFinishedDate();
          workoutSummary.getDrills().add(drillRun);

          if (summaryCreationDate == null || (drillCreationDate != null && summaryCreationDate.after(drillRun.getFinishedDate()))) {
            workoutSummary.setCreated(drillRun.getFinishedDate());
          }
        }

        // One adapter per workout result id is shared by every run with that id, so its workoutMax
        // spans all of them.
        if (adapter == null) {
          adapter = new WorkoutScoreAdapter(workoutResultId);
          scoreMap.put(workoutResultId, adapter);
        }

        SkillScoreAdapterHandler handler = new SkillScoreAdapterHandler(drillMap, drillRun, adapter);

        // A drill already resolved is applied at once; otherwise the drills facade is asked and
        // the score is added when it answers.
        if (drillProxy == null) {
          realmDrills.get(drillRun.getDrillId(), handler);
        } else {
          handler.onSuccess(drillProxy);
        }
      }

      // Stored summaries still holding unpushed runs are added on top of the remote runs. If
      // remote runs already built an adapter for that workout, only the unpushed runs are added
      // and runs marked pushed are left to the remote list; otherwise every run of the summary is
      // used.
      for (WorkoutSummary summary : Iterables.filter(workoutSummaries, new PartialSummaryPredicate())) {
        WorkoutScoreAdapter scoreAdapter = scoreMap.get(summary.getWorkoutResultId());

        final Iterable<DrillRunProxy> filteredDrills;

        if (scoreAdapter == null) {
          filteredDrills = summary.getDrills();

          scoreAdapter = new WorkoutScoreAdapter(summary.getWorkoutResultId());
          scoreMap.put(summary.getWorkoutResultId(), scoreAdapter);
        } else {
          filteredDrills = Iterables.filter(summary.getDrills(), Predicates.not(DrillRunProxy::getPushed));
        }

        for (DrillRunProxy proxy : filteredDrills) {
          DrillProxy drillProxy = drillMap.get(proxy.getDrillId());
          SkillScoreAdapterHandler handler = new SkillScoreAdapterHandler(drillMap, proxy, scoreAdapter);

          if (drillProxy == null) {
            realmDrills.get(proxy.getDrillId(), handler);
          } else {
            handler.onSuccess(drillProxy);
          }
        }
      }

      // Generated summaries go to WorkoutSummaryJobCreator in one batch, and only when there is at
      // least one.
      if (!generatedWorkoutSummaries.isEmpty()) {
        WorkoutSummaryJobCreator.schedule(generatedWorkoutSummaries);
      }

      // The identity transform only widens the element type to IsWorkoutScore, giving a lazy view
      // of scoreMap.values(). A stored summary that no remote run matches and that the predicate
      // rejects yields no score.
      listHandler.onSuccess(Iterables.transform(scoreMap.values(), (WorkoutScoreAdapter input) -> {
          return input;
        }));
    }


  }

  /**
   * Local-only path used when the remote runs call fails: one score per stored summary, in the
   * order given, from every run of each summary.
   */
  static final class WorkoutScoreAdapterHandler extends AbstractFallbackHandler<Iterable<WorkoutSummary>> {

    private final ApplicationServiceFacade.Handler<Iterable<IsWorkoutScore>> listHandler;
    private final RealmDrillServiceFacade realmDrills;

    public WorkoutScoreAdapterHandler(RealmDrillServiceFacade realmDrills, ApplicationServiceFacade.Handler<Iterable<IsWorkoutScore>> listHandler) {
      super(listHandler);
      this.listHandler = listHandler;
      this.realmDrills = realmDrills;
    }

    @Override
    public void onSuccess(Iterable<WorkoutSummary> summaries) {
      Map<String, DrillProxy> drillMap = Maps.newHashMap();
      List<IsWorkoutScore> scores = Lists.newArrayList();
      for (WorkoutSummary summary : summaries) {
        // drillMap is shared across all summaries, so a drill id already resolved for one summary
        // is not looked up again for the next.
        WorkoutScoreAdapter adapter = new WorkoutScoreAdapter(summary.getWorkoutResultId());

        for (DrillRunProxy proxy : summary.getDrills()) {
          DrillProxy drillProxy = drillMap.get(proxy.getDrillId());
          SkillScoreAdapterHandler handler = new SkillScoreAdapterHandler(drillMap, proxy, adapter);

          if (drillProxy == null) {
            realmDrills.get(proxy.getDrillId(), handler);
          } else {
            handler.onSuccess(drillProxy);
          }
        }

        scores.add(adapter);
      }
      listHandler.onSuccess(scores);
    }

  }

  static final class WorkoutScoreAdapter implements IsWorkoutScore {
    /**
     * Uses SkillScoreAdapter's drill-id equality, so a second run of the same drill in one workout
     * is not stored and the first one added stays.
     */
    private final Set<SkillScoreAdapter> skillScores = Sets.newHashSet();
    private final String workoutResultId;

    /**
     * Largest getMaxScore passed to add; starts at 0, so a workout with no skill scores keeps 0.
     */
    private Integer workoutMax = 0;

    public WorkoutScoreAdapter(String workoutResultId) {
      this.workoutResultId = workoutResultId;
    }

    /**
     * Before a skill score's maxScore is set, getMaxScore falls back to its drill seconds, so
     * workoutMax becomes the longest run: runs of 90 and 150 seconds leave it at 150.
     */
    public void add(SkillScoreAdapter adapter) {
      if (adapter.getMaxScore() > workoutMax) {
        workoutMax = adapter.getMaxScore();
      }

      skillScores.add(adapter);
    }


    @Override
    public Iterable<IsSkillScore> getSkillScores() {
      // The transform is lazy and writes workoutMax into each skill score every time it is
      // iterated, so a skill score carries the workout's max only after being read through here;
      // getTotal relies on that.
      return Iterables.transform(skillScores, new Function<SkillScoreAdapter, IsSkillScore>() {
        @Override
        public IsSkillScore apply(SkillScoreAdapter input) {
          input.maxScore(workoutMax);
          return input;
        }
      });
    }

    @Override
    public String getWorkoutResultId() {
      return workoutResultId;
    }

  }

  /**
   * Callback for one drill lookup: caches the drill in the shared map under its id, then adds the
   * run's skill score to the workout adapter.
   */
  private static final class SkillScoreAdapterHandler extends AbstractLoggingHandler<DrillProxy> {

    private final Map<String, DrillProxy> drillProxyMap;
    private final DrillRunProxy drillRunProxy;
    private final WorkoutScoreAdapter scoreAdapter;

    public SkillScoreAdapterHandler(Map<String, DrillProxy> drillProxyMap, DrillRunProxy drillRunProxy, WorkoutScoreAdapter scoreAdapter) {
      this.drillProxyMap = drillProxyMap;
      this.drillRunProxy = drillRunProxy;
      this.scoreAdapter = scoreAdapter;
    }

    @Override
    public void onSuccess(DrillProxy drill) {
      drillProxyMap.put(drill.getId(), drill);
      scoreAdapter.add(new SkillScoreAdapter(drill, drillRunProxy));
    }
  }

  /**
   * Skill score for one drill run; equals and hashCode use the drill id only.
   */
  static final class SkillScoreAdapter implements IsSkillScore {
    /**
     * Rebuilds the adapter in the order writeToParcel uses: drill, run, then maxScore as an int.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
      @Override
      public SkillScoreAdapter createFromParcel(Parcel parcel) {
        return new SkillScoreAdapter(parcel);
      }

      @Override
      public SkillScoreAdapter[] newArray(int size) {
        return new SkillScoreAdapter[size];
      }
    };

    private final DrillProxy drill;
    private final DrillRunProxy drillRunProxy;
    /**
     * Null until maxScore(...) is called; getMaxScore falls back on null, while getTotal and
     * writeToParcel unbox it.
     */
    private Integer maxScore;

    public SkillScoreAdapter(Parcel parcel) {
      this.drill = parcel.readParcelable(SkillScoreAdapter.class.getClassLoader());
      this.drillRunProxy = parcel.readParcelable(SkillScoreAdapter.class.getClassLoader());
      this.maxScore = parcel.readInt();
    }

    public SkillScoreAdapter(DrillProxy drill, DrillRunProxy drillRunProxy) {
      Preconditions.checkArgument(drill != null);
      Preconditions.checkArgument(drillRunProxy != null);

      this.drill = drill;
      this.drillRunProxy = drillRunProxy;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }

      if (o instanceof SkillScoreAdapter) {
        return Objects.equals(((SkillScoreAdapter) o).drill.getId(), drill.getId());
      }

      return false;
    }

    public Integer getMaxScore() {
      return maxScore == null ? drillRunProxy.getDrillSeconds() : maxScore;
    }

    @Override
    public Integer getRawScore() {
      return this.drillRunProxy.getDrillSeconds();
    }

    /**
     * Drill seconds converted to minutes and rounded half up: 90 seconds is 1.5, giving 2, while
     * 89 seconds gives 1.
     */
    @Override
    public Integer getScore() {
      return new BigDecimal(((double) this.drillRunProxy.getDrillSeconds().intValue()) / 60.0).setScale(0, RoundingMode.HALF_UP).intValue();
    }

    /**
     * Answers with the name of the drill's skill, not a separate id.
     */
    @Override
    public String getSkillId() {
      return drill.getSkillProxy().getName();
    }

    /**
     * Applies the same rounding to the workout max: 150 seconds is 2.5, giving 3. maxScore must be
     * set first, since intValue is called on it.
     */
    @Override
    public Integer getTotal() {
      return new BigDecimal(((double) this.maxScore.intValue()) / 60.0).setScale(0, RoundingMode.HALF_UP).intValue();
    }

    @Override
    public int hashCode() {
      return Objects.hashCode(drill.getId());
    }

    public SkillScoreAdapter maxScore(Integer maxScore) {
      this.maxScore = maxScore;
      return this;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
      // The write order here must match the Parcel constructor's read order.
      parcel.writeParcelable(drill, 0);
      parcel.writeParcelable(drillRunProxy, 0);
      parcel.writeInt(maxScore);
    }

  }

  /**
   * Accepts a summary whose pushed flag is null or false and that has at least one run whose
   * pushed flag is false; a summary marked pushed is never accepted, whatever its runs say.
   */
  static final class PartialSummaryPredicate implements Predicate<WorkoutSummary> {

    @Override
    public boolean apply(WorkoutSummary workoutSummary) {
      if (workoutSummary.getPushed() == null || workoutSummary.getPushed().equals(false)) {
        return Iterables.tryFind(workoutSummary.getDrills(), Predicates.not(DrillRunProxy::getPushed)).isPresent();
      }

      return false;
    }

  }

}
