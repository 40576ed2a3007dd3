/*
 * Registers the app as an API consumer by posting its os and name, and returns the Consumer the
 * server sends back. An unsigned client is used because no consumer key exists yet. Deleting does
 * nothing and reports success at once. Results arrive only through handlers.
 */
package com.milanex.puresweat.service.retrofit;

import com.milanex.puresweat.service.AbstractWriteOnlyServiceFacade;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.ServiceParameters;
import com.milanex.puresweat.service.model.Consumer;

import java.util.Properties;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class RetrofitConsumerServiceFacade
        extends AbstractWriteOnlyServiceFacade<Consumer> {
    private final RetrofitClients retrofitClients;
    private final String baseUrl;

    public RetrofitConsumerServiceFacade(
            RetrofitClients retrofitClients,
            Properties properties
    ) {
        this.retrofitClients = retrofitClients;
        baseUrl = properties.getProperty(ServiceParameters.ApiUrl.getKey());
    }

    @Override
    public void create(final Consumer consumer, final ApplicationServiceFacade.Handler<Consumer> createHandler) {
        // A new unsigned client is built on every create. Unlike the signed clients in
        // RetrofitAsyncProvider, it is not cached.
        Retrofit retrofit = retrofitClients.retrofit(baseUrl);

        ConsumerDataService service = retrofit.create(ConsumerDataService.class);
        Call<StateResponse<Consumer>> call =
                service.createConsumer(consumer.getOs(), consumer.getName());
        call.enqueue(new Callback<StateResponse<Consumer>>() {

            @Override
            public void onResponse(
                    Call<StateResponse<Consumer>> call, Response<StateResponse<Consumer>> response
            ) {
                // A 2xx reply with a body gives the server's Consumer. A 2xx reply without a body
                // becomes 404 "No body", and any other status passes its code and message through.
                if (response.isSuccessful()) {
                    StateResponse<Consumer> rsp = response.body();
                    if (rsp == null) {
                        createHandler.onFailure(404, "No body");
                    } else {
                        createHandler.onSuccess(rsp.getData());
                    }
                } else {
                    createHandler.onFailure(response.code(), response.message());
                }
            }

            @Override
            public void onFailure(Call<StateResponse<Consumer>> call, Throwable throwable) {
                // Transport and parsing errors carry no status, so the fixed code 505 is used
                // together with the exception message.
                createHandler.onFailure(505, throwable.getMessage());
            }
        });
    }

    @Override
    public void delete(String id, ApplicationServiceFacade.Handler<String> handler) {
        // Nothing to delete; reports success right away.
        handler.onSuccess(null);
    }
}
