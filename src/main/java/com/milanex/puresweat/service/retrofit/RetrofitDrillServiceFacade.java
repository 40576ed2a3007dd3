/*
 * Reads the drill catalogue from the API and turns each server Drill into a DrillProxy linked to
 * its series and skill. list and listFrom obtain a client from RetrofitAsyncProvider, then fetch
 * the drills changed since a timestamp using the current login token. get and head are not
 * supported and fail with 501. Series and skills come from a DrillRelationships lookup, which must
 * be supplied through setDrillRelationships before results are iterated because conversion runs
 * lazily while the handler reads the Iterable. Drills whose series is unknown are left out.
 */
package com.milanex.puresweat.service.retrofit;

import com.google.common.base.Function;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.milanex.puresweat.model.IsDrill;
import com.milanex.puresweat.service.AbstractReadOnlyServiceFacade;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.ServiceParameters;
import com.milanex.puresweat.service.handler.AbstractFallbackHandler;
import com.milanex.puresweat.service.model.DrillProxy;
import com.milanex.puresweat.service.model.SeriesProxy;
import com.milanex.puresweat.service.model.SkillProxy;
import com.milanex.puresweat.service.model.Token;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Properties;

import javax.inject.Provider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class RetrofitDrillServiceFacade extends AbstractReadOnlyServiceFacade<IsDrill> {
    private final RetrofitAsyncProvider retrofitProvider;
    private final Provider<Token> tokenProvider;
    private final String baseUrl;

    /**
     * The constructor does not set this, so it stays null until setDrillRelationships is called.
     */
    private DrillRelationships drillRelationships;

    public RetrofitDrillServiceFacade(
            Provider<Token> tokenProvider,
            RetrofitAsyncProvider retrofitProvider,
            Properties properties
    ) {
        baseUrl = properties.getProperty(ServiceParameters.ApiUrl.getKey());
        this.retrofitProvider = retrofitProvider;
        this.tokenProvider = tokenProvider;
    }


    @Override
    public void get(String id, ApplicationServiceFacade.Handler<IsDrill> handler) {
        // Always fails with 501; single drills are available only through the list.
        handler.onFailure(HttpURLConnection.HTTP_NOT_IMPLEMENTED, "Not Implemented");
    }

    @Override
    public void head(String id, ApplicationServiceFacade.Handler<String> handler) {
        handler.onFailure(HttpURLConnection.HTTP_NOT_IMPLEMENTED, "Not Implemented");
    }

    @Override
    public void list(final ApplicationServiceFacade.Handler<Iterable<IsDrill>> handler) {
        // 0L asks for every drill; listFrom with a later timestamp fetches only drills changed
        // since then.
        listFrom(0L, handler);
    }

    /**
     * The timestamp is in milliseconds, and NmsDateFormatter treats null like 0.
     */
    public void listFrom(
            final Long timestamp,
            final ApplicationServiceFacade.Handler<Iterable<IsDrill>> listHandler
    ) {
        // Only success is handled here. A failure to get a client goes through
        // AbstractFallbackHandler, which is given listHandler.
        retrofitProvider.retrofit(baseUrl, new AbstractFallbackHandler<Retrofit>(listHandler) {

            @Override
            public void onSuccess(final Retrofit retrofit) {
                list(retrofit, timestamp, listHandler);
            }
        });
    }

    public void setDrillRelationships(DrillRelationships drillRelationships) {
        this.drillRelationships = drillRelationships;
    }


    /**
     * Runs once a client is available and needs a current login token from tokenProvider.
     */
    protected void list(
            Retrofit retrofit,
            Long timestamp,
            final ApplicationServiceFacade.Handler<Iterable<IsDrill>> listHandler
    ) {
        final Token token = tokenProvider.get();
        if (token == null) {
            // No token means no logged-in user, so 419 is reported and no request is sent.
            listHandler.onFailure(419, "Not Logged In");
            return;
        }

        // Only drills changed since the timestamp are asked for; 0 asks for the whole catalogue.
        retrofit.create(DrillsDataService.class)
                .listDrills(token.getAccessToken(), NmsDateFormatter.getFormatted(timestamp))
                .enqueue(new Callback<StateResponse<List<Drill>>>() {

                    @Override
                    public void onResponse(
                            Call<StateResponse<List<Drill>>> call,
                            Response<StateResponse<List<Drill>>> response
                    ) {
                        if (response.isSuccessful()) {
                            StateResponse<List<Drill>> data = response.body();
                            // A missing body on a 2xx reply is reported as 500 here, unlike the
                            // 404 "No body" used by the token and consumer facades.
                            if (data == null) {
                                listHandler.onFailure(
                                        HttpURLConnection.HTTP_INTERNAL_ERROR,
                                        "Server response unexpected"
                                );
                            } else {
                                // Guava's transform and filter return lazy views, so each drill is
                                // converted, and DrillRelationships queried, every time the
                                // handler iterates. A drill that maps to null is skipped by the
                                // notNull filter.
                                Iterable<IsDrill> it = Iterables.filter(
                                        Iterables.transform(
                                                data.getData(),
                                                new DrillProxyTransform(drillRelationships)
                                        ),
                                        Predicates.<IsDrill>notNull()
                                );
                                listHandler.onSuccess(it);
                            }
                        } else {
                            listHandler.onFailure(response.code(), response.message());
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<StateResponse<List<Drill>>> call,
                            Throwable throwable
                    ) {
                        // Transport errors have no HTTP status, so -1 marks them.
                        listHandler.onFailure(-1, throwable.getMessage());
                    }
                });
    }

    /**
     * Lookup the transform uses to attach series and skill objects. Series are keyed by a Long id
     * and skills by a String id.
     */
    public interface DrillRelationships {
        SeriesProxy getSeries(Long id);

        SkillProxy getSkill(String id);
    }

    /**
     * Maps one server Drill to a DrillProxy, or to null when the drill's series cannot be found.
     */
    private static final class DrillProxyTransform implements Function<Drill, IsDrill> {
        private final DrillRelationships drillRelationships;

        public DrillProxyTransform(DrillRelationships drillRelationships) {
            this.drillRelationships = drillRelationships;
        }

        @Override
        public IsDrill apply(Drill input) {
            DrillProxy drillProxy = new DrillProxy();
            List<String> emphasisPoints = Lists.newArrayList();

            SeriesProxy seriesProxy =
                    drillRelationships.getSeries(input.getDrillSeriesId());
            if (seriesProxy == null) {
                // Returning null drops this drill from the list rather than failing the whole
                // result.
                return null;
            }
            // Whatever getSkill returns, including null, is stored unchanged on the proxy.
            SkillProxy skillProxy = drillRelationships.getSkill(seriesProxy.getSkillId());

            // The server id is stored as a String; for example, an id of 42 becomes "42".
            drillProxy.setId(String.valueOf(input.getId()));
            drillProxy.setDescription(input.getGoal());
            drillProxy.setDuration(input.getDuration());
            // The list always holds five entries in server order, emphasis1 to emphasis5, and
            // empty ones are not removed.
            emphasisPoints.add(input.getEmphasis1());
            emphasisPoints.add(input.getEmphasis2());
            emphasisPoints.add(input.getEmphasis3());
            emphasisPoints.add(input.getEmphasis4());
            emphasisPoints.add(input.getEmphasis5());
            drillProxy.setEmphasisPoints(emphasisPoints);
            drillProxy.setName(input.getName());
            drillProxy.setSkillProxy(skillProxy);
            drillProxy.setSeriesId(seriesProxy.getId());
            drillProxy.setVideo(input.getVideo());
            // Hyphens in the audio name become underscores; for example, "warm-up-1" becomes
            // "warm_up_1".
            drillProxy.setAudio(input.getAudio().replace('-', '_'));
            // The intro's start and end come from the second start/end pair, start2 and end2.
            drillProxy.setIntroStart(input.getStart2());
            drillProxy.setIntroEnd(input.getEnd2());

            return drillProxy;
        }
    }
}
