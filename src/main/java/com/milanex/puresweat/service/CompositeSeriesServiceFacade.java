/*
 * Serves the series catalogue read-only from the local Realm store and refreshes it from the
 * remote API. list and head read only locally, and head always uses the stored value of the series
 * bundle. synchronizeApiSeries reads that head, asks the Retrofit facade for series since it, and
 * passes the result to the local synchronize, whose outcome reaches the caller. Sync failures are
 * logged and reported as an empty success.
 */
package com.milanex.puresweat.service;

import androidx.annotation.NonNull;

import com.google.common.collect.Iterables;
import com.google.common.primitives.Longs;
import com.milanex.puresweat.model.IsSeries;
import com.milanex.puresweat.service.handler.AbstractFallbackHandler;
import com.milanex.puresweat.service.model.Bundle;
import com.milanex.puresweat.service.realm.RealmBundleServiceFacade;
import com.milanex.puresweat.service.realm.RealmSeriesServiceFacade;
import com.milanex.puresweat.service.retrofit.RetrofitSeriesServiceFacade;

import java.util.Collections;

import timber.log.Timber;

public final class CompositeSeriesServiceFacade extends AbstractReadOnlyServiceFacade<IsSeries> implements SeriesSynchronizorStrategy {

    @NonNull
    private final RetrofitSeriesServiceFacade retrofitSeries;

    @NonNull
    private final RealmBundleServiceFacade realmBundles;

    @NonNull
    private final RealmSeriesServiceFacade realmSeries;

    public CompositeSeriesServiceFacade(@NonNull final RealmBundleServiceFacade realmBundles,
                                        @NonNull final RealmSeriesServiceFacade realmSeries,
                                        @NonNull final RetrofitSeriesServiceFacade retrofitSeries) {

        this.realmBundles = realmBundles;
        this.realmSeries = realmSeries;
        this.retrofitSeries = retrofitSeries;
    }

    @Override
    public void get(@NonNull String id, @NonNull Handler<IsSeries> handler) {
        handler.onFailure(501, "Not Implemented");
    }

    @Override
    public void head(@NonNull String id, @NonNull final Handler<String> headHandler) {
        // The id argument is ignored; the answer is always the head stored for the series bundle,
        // the same value synchronizeSeries uses as its starting point.
        realmBundles.head(Bundle.Type.Series.toId(), new AbstractFallbackHandler<String>(headHandler) {
            @Override
            public void onSuccess(String value) {
                headHandler.onSuccess(value);
            }
        });

    }

    @Override
    public void list(@NonNull final Handler<Iterable<IsSeries>> listHandler) {
        realmSeries.list(new AbstractFallbackHandler<Iterable<IsSeries>>(listHandler) {
            @Override
            public void onSuccess(final Iterable<IsSeries> series) {
                // The identity transform gives a lazy view over the local result typed as
                // IsSeries, not a copy; each iteration reads from the underlying iterable.
                listHandler.onSuccess(
                        Iterables.transform(series, seriesProxy -> seriesProxy)
                );
            }
        });

    }

    @Override
    public void synchronizeApiSeries(@NonNull final Handler<Iterable<IsSeries>> syncHandler) {
        synchronizeSeries(new Handler<Iterable<IsSeries>>() {
            @Override
            public void onFailure(Integer code, String message) {
                Timber.e("Failed to synchronize API series: [%d] %s", code, message);
                // A failed sync becomes a success with an empty list, so callers of this method
                // never get onFailure and the cause reaches only the log.
                syncHandler.onSuccess(Collections.<IsSeries>emptyList());
            }

            @Override
            public void onSuccess(Iterable<IsSeries> iterables) {
                // Iterables.size walks the whole iterable to count it unless it is a Collection,
                // and then the same iterable is handed on.
                Timber.i("Synchronized total series: %d", Iterables.size(iterables));
                syncHandler.onSuccess(iterables);
            }
        });
    }

    /**
     * Each step waits for the one before: the remote list request starts only after the local head
     * lookup succeeds, and the local synchronize only once the remote list arrives.
     */
    protected void synchronizeSeries(@NonNull final Handler<Iterable<IsSeries>> syncHandler) {
        realmBundles.head(Bundle.Type.Series.toId(), new AbstractFallbackHandler<String>(syncHandler) {
            @Override
            public void onSuccess(String value) {
                // With no stored head, the fetch starts from 0, which means the full series list;
                // otherwise the head is parsed as a long, and one that is no number gives null,
                // which listFrom takes as 0.
                Long since = value == null ? Long.valueOf(0) : Longs.tryParse(value);
                retrofitSeries.listFrom(since, new AbstractFallbackHandler<Iterable<IsSeries>>(syncHandler) {
                    @Override
                    public void onSuccess(Iterable<IsSeries> seriesProxies) {
                        // The caller's handler goes straight to the local synchronize, so its
                        // success value is whatever that call reports, not the raw remote list.
                        realmSeries.synchronize(seriesProxies, syncHandler);
                    }
                });
            }
        });
    }
}
