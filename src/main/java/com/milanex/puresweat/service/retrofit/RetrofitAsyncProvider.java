/*
 * Hands out Retrofit clients keyed by base URL and builds one the first time a URL is requested.
 * Building a client needs a Consumer: the provider first asks the consumer service for one, and if
 * that fails it registers a new Android consumer and uses the result. Built clients are kept in a
 * static map, so every provider instance reuses them for the life of the process. The handler
 * receives the client either at once from the cache or later from the consumer callbacks.
 */
package com.milanex.puresweat.service.retrofit;

import com.google.common.collect.Maps;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.ServiceParameters;
import com.milanex.puresweat.service.model.Consumer;

import java.util.Map;
import java.util.Properties;

import retrofit2.Retrofit;

import timber.log.Timber;

public class RetrofitAsyncProvider {
    private static final String TAG = RetrofitAsyncProvider.class.getSimpleName();

    /**
     * A map to cache Retrofit clients, shared by every provider and written from callbacks.
     */
    private static final Map<String, Retrofit> retrofitCache = Maps.newConcurrentMap();

    /**
     * Lookup key for the consumer, read from the same ApiUrl property that the facades pass as
     * baseUrl.
     */
    private final String url;
    private final RetrofitClients retrofitClients;
    private final ApplicationServiceFacade<Consumer> consumerService;

    public RetrofitAsyncProvider(
            Properties properties,
            RetrofitClients retrofitClients,
            ApplicationServiceFacade<Consumer> consumerService
    ) {
        this.consumerService = consumerService;
        this.retrofitClients = retrofitClients;
        url = properties.getProperty(ServiceParameters.ApiUrl.getKey());
    }

    /**
     * On a cache hit the handler runs synchronously on the calling thread. On a miss it runs only
     * after the asynchronous consumer calls complete.
     */
    public synchronized void retrofit(
            final String baseUrl,
            final ApplicationServiceFacade.Handler<Retrofit> createHandler
    ) {
        Retrofit cached = retrofitCache.get(baseUrl);
        if (cached == null) {
            consumerService.get(
                    url,
                    new ApplicationServiceFacade.Handler<Consumer>() {
                        @Override
                        public void onFailure(Integer errorCode, String reason) {
                            // Any failure of the lookup, whatever its code, leads to registering a
                            // fresh consumer with os "android".
                            Consumer consumer = new Consumer();
                            consumer.setOs("android");
                            consumer.setName("PureSweat Android");

                            consumerService.create(
                                    consumer,
                                    new ApplicationServiceFacade.Handler<Consumer>() {
                                        @Override
                                        public void onFailure(Integer errorCode, String reason) {
                                            // Both the lookup and the registration failed. The
                                            // caller receives the registration's code and reason.
                                            Timber.tag(TAG).wtf("Failed consumer retrieval: [" + errorCode + "] " + reason);
                                            createHandler.onFailure(errorCode, reason);
                                        }

                                        @Override
                                        public void onSuccess(Consumer consumer) {
                                            createRetrofit(baseUrl, consumer, createHandler);
                                        }
                                    }
                            );
                        }

                        @Override
                        public void onSuccess(Consumer consumer) {
                            createRetrofit(baseUrl, consumer, createHandler);
                        }
                    }
            );
        } else {
            createHandler.onSuccess(cached);
        }
    }

    private void createRetrofit(
            String baseUrl,
            Consumer consumer,
            ApplicationServiceFacade.Handler<Retrofit> handler
    ) {
        // The client is stored before the handler runs, so later requests for this baseUrl skip
        // the consumer step entirely.
        Retrofit retrofit = retrofitClients.retrofit(baseUrl, consumer);
        retrofitCache.put(baseUrl, retrofit);
        handler.onSuccess(retrofit);
    }
}
