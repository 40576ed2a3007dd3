/*
 * Combines a remote Retrofit consumer service with a local shared store that is given the API URL
 * property. get, list, page, delete and head go only to the local store. create calls the remote
 * service, and on success it stores the returned consumer locally, which answers the caller. A
 * remote failure goes straight to the caller.
 */
package com.milanex.puresweat.service;

import android.content.Context;
import android.os.Looper;

import com.milanex.puresweat.service.model.Consumer;
import com.milanex.puresweat.service.retrofit.RetrofitClients;
import com.milanex.puresweat.service.retrofit.RetrofitConsumerServiceFacade;

import java.util.Properties;

public final class CompositeConsumerServiceFacade implements ApplicationServiceFacade<Consumer> {

  final SharedConsumerServiceFacade sharedConsumers;
  private final RetrofitConsumerServiceFacade remoteConsumers;

  public CompositeConsumerServiceFacade(Context context, Properties properties,
      RetrofitClients retrofitClients) {
    this.remoteConsumers = new RetrofitConsumerServiceFacade(retrofitClients, properties);
    this.sharedConsumers = new SharedConsumerServiceFacade(context,
        properties.getProperty(ServiceParameters.ApiUrl.getKey()));
  }

  @Override
  public void get(String key, final Handler<Consumer> handler) {
    sharedConsumers.get(key, handler);
  }

  @Override
  public void list(Handler<Iterable<Consumer>> handler) {
    sharedConsumers.list(handler);
  }

  @Override
  public void page(int startPage, int pageSize, Handler<Iterable<Consumer>> handler) {
    // startPage and pageSize are ignored; the whole local list is returned.
    list(handler);
  }

  @Override
  public void create(Consumer consumer, final Handler<Consumer> handler) {
    // create returns at once, and the remote call runs later as a message on the main thread's
    // looper.
    android.os.Handler postHandler = new android.os.Handler(Looper.getMainLooper());
    postHandler.post(() -> remoteConsumers.create(consumer, new Handler<Consumer>() {
      @Override
      public void onSuccess(Consumer result) {
        // Stores the consumer the server returned, not the one passed in, and the local store's
        // outcome is what reaches the caller.
        sharedConsumers.create(result, handler);
      }

      @Override
      public void onFailure(Integer code, String message) {
        handler.onFailure(code, message);
      }
    }));
  }

  @Override
  public void delete(String key, Handler<String> handler) {
    sharedConsumers.delete(key, handler);
  }

  @Override
  public void head(String key, Handler<String> handler) {
    sharedConsumers.head(key, handler);
  }
}
