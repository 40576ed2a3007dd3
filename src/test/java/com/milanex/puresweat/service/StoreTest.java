/*
 * Exercises the store-backed facades against the bundled assets. Each test starts from a fresh
 * Robolectric application whose store has been filled from the skills, series and workouts
 * bundles. Calls are made through handlers and awaited with AppFixture.await. The tests cover
 * bundle versioning, workout lookup and generation, score summaries, parcels, CSV export and
 * permutation output, and transactions that several facades share. The helpers at the bottom build
 * detached model objects that are passed into those facades.
 */
package com.milanex.puresweat.service;

import static com.milanex.puresweat.AppFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.evernote.android.job.JobManager;
import com.milanex.puresweat.AppFixture;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.model.IsSeries;
import com.milanex.puresweat.model.IsSkill;
import com.milanex.puresweat.model.IsSkillScore;
import com.milanex.puresweat.model.IsWorkout;
import com.milanex.puresweat.model.IsWorkoutParameters;
import com.milanex.puresweat.model.IsWorkoutScore;
import com.milanex.puresweat.model.Length;
import com.milanex.puresweat.model.Level;
import com.milanex.puresweat.model.Partner;
import com.milanex.puresweat.service.csv.CsvRows;
import com.milanex.puresweat.service.handler.AssetSeriesSyncHandler;
import com.milanex.puresweat.service.handler.AssetSkillsSyncHandler;
import com.milanex.puresweat.service.handler.AssetWorkoutsSyncHandler;
import com.milanex.puresweat.service.model.Bundle;
import com.milanex.puresweat.service.model.DrillProxy;
import com.milanex.puresweat.service.model.DrillRunProxy;
import com.milanex.puresweat.service.model.SeriesProxy;
import com.milanex.puresweat.service.model.SkillProxy;
import com.milanex.puresweat.service.model.SkillResult;
import com.milanex.puresweat.service.model.WorkoutProxy;
import com.milanex.puresweat.service.model.WorkoutResult;
import com.milanex.puresweat.service.model.WorkoutSummary;
import com.milanex.puresweat.service.realm.RealmBundleServiceFacade;
import com.milanex.puresweat.service.realm.RealmDrillServiceFacade;
import com.milanex.puresweat.service.realm.RealmSeriesServiceFacade;
import com.milanex.puresweat.service.realm.RealmSkillServiceFacade;
import com.milanex.puresweat.service.realm.RealmWorkoutExporter;
import com.milanex.puresweat.service.realm.RealmWorkoutResultServiceFacade;
import com.milanex.puresweat.service.realm.RealmWorkoutServiceFacade;
import com.milanex.puresweat.service.realm.RealmWorkoutSummaryServiceFacade;
import com.milanex.puresweat.service.retrofit.RetrofitAsyncProvider;
import com.milanex.puresweat.service.retrofit.RetrofitConsumerClients;
import com.milanex.puresweat.service.retrofit.RetrofitRunsServiceFacade;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The data layer's jobs over the in-memory store, with the facades wired as ApplicationMediatorImpl
 * wires them, then the store rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shared by every helper that opens assets, preferences or the files directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final RealmBundleServiceFacade bundles = new RealmBundleServiceFacade();
    private final RealmDrillServiceFacade realmDrills = new RealmDrillServiceFacade();
    /**
     * The lookup strategy wraps the store facade; tests call only the strategy.
     */
    private final WorkoutLookupStrategyImpl workouts = new WorkoutLookupStrategyImpl(new RealmWorkoutServiceFacade());
    /**
     * These three depend on the properties read from the assets, so they are assigned in setUp
     * rather than at declaration.
     */
    private CompositeTokenServiceFacade tokens;
    private RealmWorkoutSummaryServiceFacade realmScores;
    private WorkoutSummerizorStrategyImpl scores;

    @Before
    public void setUp() throws IOException {
        // The job manager is created before any facade is built.
        JobManager.create(app);
        final Properties properties = new Properties();
        try (InputStream stream = app.getAssets().open("services.properties")) {
            properties.load(stream);
        }
        final RetrofitConsumerClients clients = new RetrofitConsumerClients();
        // The retrofit provider, the token facade and the runs facade all read the same loaded
        // properties. The provider and the runs facade also share one client set.
        final RetrofitAsyncProvider provider = new RetrofitAsyncProvider(properties, clients,
                new CompositeConsumerServiceFacade(app, properties, clients));
        tokens = new CompositeTokenServiceFacade(app, properties, provider);
        // The local summaries and the summarizing strategy both go through the token facade, so
        // the scores are tied to the stored session below.
        realmScores = new RealmWorkoutSummaryServiceFacade(tokens);
        scores = new WorkoutSummerizorStrategyImpl(realmDrills, realmScores,
                new RetrofitRunsServiceFacade(provider, tokens, properties));

        // Realm must be initialized before installAssets writes the bundles into the default
        // instance.
        Realm.init(app);
        installAssets();
        // A stored session, as a sign-in leaves it.
        app.getSharedPreferences("_pureSweat", 0).edit().putString("_access:u1", "t1")
                .putLong("_era:u1", 1).commit();
        // Runs only after the preferences commit, so the token facade's listing sees the stored u1
        // entry.
        await(tokens::list);
    }

    @Test
    public void importsTheBundlesAgainOnlyWhenNewer() {
        // The five skills come back in the bundle's row order.
        final Iterable<IsSkill> skills = await(new RealmSkillServiceFacade()::list);
        assertEquals(Arrays.asList("ball_handling", "shooting", "finishing_moves", "mid_range_moves", "passing"),
                Lists.newArrayList(Iterables.transform(skills, IsSkill::getName)));
        assertEquals(8, Realm.getDefaultInstance().where(SeriesProxy.class).count());
        // In w2's skills key the names are joined by a pipe.
        final WorkoutProxy w2 = find(WorkoutProxy.class, "id", "w2");
        assertEquals("ball_handling|shooting", w2.getSkillsKey());
        assertEquals(2, w2.getSeries().length);

        // The skill is removed, but its skills bundle record stays.
        write(r -> find(SkillProxy.class, "name", "passing").deleteFromRealm());
        // Because the stored bundle is not older than the asset, the import is skipped and passing
        // stays missing.
        installAssets();
        assertNull(find(SkillProxy.class, "name", "passing"));

        // The skills bundle record is swapped for one with version 0. The next install then sees
        // the asset as newer and imports the skills again, which brings passing back.
        write(r -> {
            find(Bundle.class, "type", "skills").deleteFromRealm();
            final Bundle older = new Bundle();
            older.setId("skills_0");
            older.setType("skills");
            older.setVersion(0L);
            r.insert(older);
        });
        installAssets();
        assertNotNull(find(SkillProxy.class, "name", "passing"));
    }

    @Test
    public void findsAStoredWorkoutOrGeneratesOneFromTheSeriesOfItsLevel() throws InterruptedException {
        // The skills are passed as shooting then ball_handling, yet they still find w2, whose key
        // lists them in the other order.
        assertEquals("w2", id(await(h -> workouts.createWorkout(
                parameters(Length.Short, Level.High, "shooting", "ball_handling"), h))));
        // The bundle's series carry their level.
        final IsWorkout middle = await(h -> workouts.createWorkout(parameters(Length.Quick, Level.Middle, "shooting"), h));
        // For the Middle level, the first series chosen is 221, which comes from the bundle.
        assertEquals("221", middle.getSeries()[0].getId());

        // No stored workout exists for College shooting, so the new series 202 is the only source
        // a workout can be generated from.
        await(h -> new RealmSeriesServiceFacade().synchronize(
                Arrays.asList(series("202", "shooting-15", Level.College)), h));
        final IsWorkout generated = await(h -> workouts.createWorkout(parameters(Length.Quick, Level.College, "shooting"), h));
        assertEquals("shooting", generated.getSkills()[0].getName());
        assertEquals("202", generated.getSeries()[0].getId());
        // A second identical request returns the same id, because the generated workout was stored
        // and is now found by lookup.
        assertEquals(id(generated), id(await(h -> workouts.createWorkout(
                parameters(Length.Quick, Level.College, "shooting"), h))));

        // A series synchronized again unchanged is no change, under its stored skill name too.
        final IsSeries finishing = series("321", "finishing-15", Level.High);
        await(h -> new RealmSeriesServiceFacade().synchronize(Arrays.asList(finishing), h));
        Thread.sleep(2); // a bundle a millisecond
        // The second synchronize with the same content returns an empty iterable, meaning nothing
        // changed.
        assertTrue(Iterables.isEmpty(await(h -> new RealmSeriesServiceFacade().synchronize(Arrays.asList(finishing), h))));
    }

    @Test
    public void scoresSkillsFromLocalSummariesWhenTheServerIsAway() {
        // Drill d1 is linked to the stored ball_handling skill by drill(), which places the run's
        // seconds under that skill.
        storeDrill("d1", "102");
        // The summary holds one unpushed run of 120 seconds for d1, and the expected raw score
        // equals those 120 seconds.
        await(h -> realmScores.create(summary("s1", run("r1", 120)), h));

        final Map<String, IsSkillScore> byskill = await(scores::summarizeSkillScores);
        assertEquals(120, (int) byskill.get("ball_handling").getRawScore());
    }

    @Test
    public void aSummaryWhoseDrillIsMissingIsAnsweredOnce() {
        // No drill is stored in this test, so run r2's drill id d1 matches nothing.
        await(h -> realmScores.create(summary("s2", run("r2", 60)), h));
        final List<Object> answers = new ArrayList<>();
        scores.get("s2", new ApplicationServiceFacade.Handler<IsWorkoutScore>() {
            @Override
            public void onFailure(Integer code, String message) {
                answers.add(code);
            }

            @Override
            public void onSuccess(IsWorkoutScore score) {
                answers.add(score);
            }
        });
        // The test first waits for any answer, then drains the main looper so that a late second
        // callback would also be counted.
        AppFixture.idleUntil(() -> !answers.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers.size());
    }

    @Test
    public void aRunWithoutSecondsAndAResultWithoutRankGoThroughAParcel() {
        final Parcel parcel = Parcel.obtain();
        // Both objects are written into one parcel in sequence. After rewinding to position 0,
        // they must be read back in that same order.
        new DrillRunProxy().writeToParcel(parcel, 0);
        final SkillResult result = new SkillResult();
        result.setId(1L);
        result.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The run never had its seconds set and the result never had a rank, and both come back as
        // null rather than zero.
        assertNull(new DrillRunProxy(parcel).getDrillSeconds());
        assertNull(new SkillResult(parcel).getRank());
    }

    @Test
    public void writesEveryChoiceOfTheSkills() throws IOException {
        // The output directory is passed with a trailing slash, and the generator writes a single
        // file into the empty temporary folder.
        ChoicePermutationsGenerator.main("src/main/assets/bundles/skills-1.csv", folder.getRoot() + "/");
        final List<String> rows = Files.readAllLines(folder.getRoot().listFiles()[0].toPath());
        // 5 single skills for the first length; 5 + 10 pairs + 10 triples for the other three.
        assertEquals(3 * 2 * 5 + 3 * 3 * 2 * 25, rows.size());
        // Each row has six quoted fields, and unused skill slots are written as empty strings.
        assertTrue(rows.contains("\"15\",\"high_school\",\"0\",\"shooting\",\"\",\"\""));
        assertTrue(rows.contains("\"60\",\"college_pro\",\"1\",\"ball_handling\",\"passing\",\"shooting\""));
    }

    @Test
    public void exportsTheStoredWorkoutsAsAWorkoutsBundle() throws IOException {
        new RealmWorkoutExporter(app).exportWorkouts();
        // Only the first file in the files directory whose name begins with workouts- is read.
        final File file = app.getFilesDir().listFiles((dir, name) -> name.startsWith("workouts-"))[0];
        try (InputStream stream = new FileInputStream(file)) {
            final List<String[]> rows = Lists.newArrayList(new CsvRows().read(stream));
            // Row 1 is w2, and its first eight fields match the asset's layout. The ninth field is
            // not checked, and fields ten and eleven are its series ids.
            assertEquals(4, rows.size());
            final List<String> w2 = Arrays.asList(rows.get(1));
            assertEquals(Arrays.asList("w2", "30", "0", "high_school", "ball_handling", "shooting", "",
                    "ball_handling|shooting"), w2.subList(0, 8));
            assertEquals(Arrays.asList("122", "222"), w2.subList(9, 11));
        }
    }

    @Test
    public void aFacadeJoinsTheOpenTransactionAndRollsBackWithIt() {
        final AtomicReference<Integer> failure = new AtomicReference<>();
        // onSuccess runs synchronously inside the drill sync's open transaction, which is why
        // failure can be read straight after the call returns.
        realmDrills.synchronize(Arrays.asList(drill("d9", "101")), new ApplicationServiceFacade.Handler<Iterable<IsDrill>>() {
            @Override
            public void onFailure(Integer code, String message) {
                failure.set(code);
            }

            @Override
            public void onSuccess(Iterable<IsDrill> drills) {
                // This series sync joins the open transaction, so its row is visible inside that
                // transaction only.
                await(h -> new RealmSeriesServiceFacade().synchronize(
                        Arrays.asList(series("999", "shooting-15", Level.High)), h));
                assertNotNull(find(SeriesProxy.class, "id", "999"));
                throw new IllegalStateException("a later step fails");
            }
        });
        // The exception thrown in onSuccess comes back as failure code -1. The drill, the series
        // and the drills bundle record all roll back together.
        assertEquals(-1, (int) failure.get());
        assertNull(find(DrillProxy.class, "id", "d9"));
        assertNull(find(SeriesProxy.class, "id", "999"));
        assertNull(find(Bundle.class, "type", "drills"));
    }

    @Test
    public void aLookupLeavesOutADrillLinkedToNoStoredSkill() throws InterruptedException {
        // Both drills belong to series 122. The sleeps keep their bundle versions distinct.
        storeDrill("d1", "122");
        Thread.sleep(2); // a bundle a millisecond
        storeDrill("d2", "122");
        Thread.sleep(2);
        // Synchronized again under a skill the store lacks, so its link becomes null.
        final DrillProxy unlinked = (DrillProxy) drill("d2", "122");
        final SkillProxy unknown = new SkillProxy();
        unknown.setName("dribbling");
        unlinked.setSkillProxy(unknown);
        await(h -> realmDrills.synchronize(Arrays.<IsDrill>asList(unlinked), h));

        final Iterable<DrillProxy> found = await(h -> realmDrills.lookup(
                Arrays.<IsSeries>asList(find(SeriesProxy.class, "id", "122")), h));
        // Only d1 is returned, because d2's skill link is now null.
        assertEquals(Arrays.asList("d1"), Lists.newArrayList(Iterables.transform(found, DrillProxy::getId)));
    }

    @Test
    public void aCatalogueSyncHandsOnTheWorkoutsWithTheirNewSeries() {
        final List<String> names = Lists.newArrayList();
        // As the catalogue sync runs it: within the drill sync's transaction.
        write(r -> {
            final Iterable<IsWorkout> synced = await(h -> workouts.synchronizeApiWorkouts(null, Arrays.asList(
                    series("122", "ball_handling-10", Level.High), series("222", "shooting-10", Level.High)), null, h));
            for (final IsWorkout workout : synced) {
                if ("w2".equals(id(workout))) {
                    names.addAll(Lists.transform(Arrays.asList(workout.getSeries()), IsSeries::getName));
                }
            }
        });
        // w2's series now carry the names passed in, -10 in place of the bundle's -15.
        assertEquals(Arrays.asList("ball_handling-10", "shooting-10"), names);
    }

    @Test
    public void todaysResultsReachBackToMidnightInTheAfternoonToo() {
        final TimeZone zone = TimeZone.getDefault();
        // A zone where it is now past 18:00.
        final int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset is (54 - hour) % 24 - 12, which always puts local time in the 18:00 hour. For
        // example, at 10 UTC this gives 44 % 24 - 12 = 8, so GMT+08 is 18:xx; at 0 UTC it gives 6
        // - 12 = -6, which is 18:xx on the previous day.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+03d:00", (54 - hour) % 24 - 12)));
        try {
            final Calendar morning = Calendar.getInstance();
            // The minutes and seconds are kept, so the result ends at 01:mm today, local time.
            morning.set(Calendar.HOUR_OF_DAY, 1);
            final WorkoutResult result = new WorkoutResult();
            result.setId("r1");
            result.setUserId("u1");
            result.setEnded(morning.getTime());
            final RealmWorkoutResultServiceFacade results = new RealmWorkoutResultServiceFacade(tokens);
            await(h -> results.create(result, h));
            // The first page of size one must include a result from 01:00, even though it is now
            // evening.
            assertEquals(1, Iterables.size(await(h -> results.page(0, 1, h))));
        } finally {
            // The default zone is restored even if an assertion fails, so later tests in the same
            // JVM are unaffected.
            TimeZone.setDefault(zone);
        }
    }

    /**
     * The bundles are fetched in the order skills, series, workouts. Each handler records its
     * bundle through the shared bundle facade, which is what allows a version check on the next
     * install.
     */
    private void installAssets() {
        final AssetBundleServiceFacade assets = new AssetBundleServiceFacade(app);
        assets.get(Bundle.Type.Skills.toId(), new AssetSkillsSyncHandler(app, bundles));
        assets.get(Bundle.Type.Series.toId(), new AssetSeriesSyncHandler(app, bundles));
        assets.get(Bundle.Type.Workouts.toId(), new AssetWorkoutsSyncHandler(app, bundles));
    }

    private static void write(Realm.Transaction transaction) {
        Realm.getDefaultInstance().executeTransaction(transaction);
    }

    private static <E extends io.realm.RealmModel> E find(Class<E> type, String field, String value) {
        // Returns null when no row matches.
        return Realm.getDefaultInstance().where(type).equalTo(field, value).findFirst();
    }

    private static String id(IsWorkout workout) {
        return ((WorkoutProxy) workout).getId();
    }

    /**
     * The skills are unmanaged SkillProxy objects that carry only a name. The partner is always
     * Single.
     */
    private static IsWorkoutParameters parameters(Length length, Level level, String... skills) {
        final IsSkill[] proxies = new IsSkill[skills.length];
        for (int i = 0; i < skills.length; i++) {
            final SkillProxy skill = new SkillProxy();
            skill.setName(skills[i]);
            proxies[i] = skill;
        }
        return new IsWorkoutParameters() {
            public Partner getPartner() {
                return Partner.Single;
            }

            public Level getLevel() {
                return level;
            }

            public Length getLength() {
                return length;
            }

            public IsSkill[] getSkills() {
                return proxies;
            }
        };
    }

    private static IsSeries series(String id, String name, Level level) {
        final SeriesProxy series = new SeriesProxy();
        series.setId(id);
        series.setName(name);
        // The skill id is the part of the name before the first hyphen, so shooting-15 gives
        // shooting. A name without a hyphen makes substring throw.
        series.setSkillId(name.substring(0, name.indexOf('-')));
        series.setLevel(level);
        series.setPartner(Partner.Single);
        return series;
    }

    private static IsDrill drill(String id, String seriesId) {
        final DrillProxy drill = new DrillProxy();
        drill.setId(id);
        drill.setName("Drill " + id);
        drill.setDuration(60);
        drill.setSeriesId(seriesId);
        // The drill is linked to the stored ball_handling skill, or to null if that skill has been
        // deleted.
        drill.setSkillProxy(find(SkillProxy.class, "name", "ball_handling"));
        return drill;
    }

    private void storeDrill(String id, String seriesId) {
        await(h -> realmDrills.synchronize(Arrays.asList(drill(id, seriesId)), h));
    }

    /**
     * Every run points at drill d1, whatever id it is given.
     */
    private static DrillRunProxy run(String id, int seconds) {
        final DrillRunProxy run = new DrillRunProxy();
        run.setId(id);
        run.setDrillId("d1");
        run.setDrillSeconds(seconds);
        run.setUserId("t1");
        run.setPushed(false);
        return run;
    }

    private static WorkoutSummary summary(String id, DrillRunProxy run) {
        final WorkoutSummary summary = new WorkoutSummary();
        summary.setId(id);
        summary.setUserId("u1");
        // The result id is derived from the summary id, so s1 gives result-s1.
        summary.setWorkoutResultId("result-" + id);
        summary.setCreated(new Date());
        summary.setPushed(false);
        summary.setDrills(Arrays.asList(run));
        return summary;
    }
}
