/*
 * Connects the generic service facade to the subscription endpoints through Retrofit. get and
 * addSubscription first obtain a Retrofit instance from the shared provider for the configured API
 * URL. They then call SubscriptionDataService and map the response, an empty body or a transport
 * failure onto the caller's Handler. addSubscription takes a user id, platform and receipt details
 * instead of a SubscriptionProxy and routes them to the protected create overload.
 */
package com.milanex.puresweat.service.retrofit;

import com.milanex.puresweat.model.Platform;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.ServiceParameters;
import com.milanex.puresweat.service.model.SubscriptionProxy;

import java.util.Properties;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class RetrofitUserSubscriptionServiceFacade
    implements ApplicationServiceFacade<SubscriptionProxy> {

  private final RetrofitAsyncProvider retrofitProvider;
  private final String baseUrl;

  public RetrofitUserSubscriptionServiceFacade(RetrofitAsyncProvider retrofitProvider,
      Properties properties) {
    // Read once at construction; getProperty gives null if the ApiUrl key is missing.
    this.baseUrl = properties.getProperty(ServiceParameters.ApiUrl.getKey());
    this.retrofitProvider = retrofitProvider;
  }

  @Override public void create(SubscriptionProxy proxy, Handler<SubscriptionProxy> handler) {

  }

  @Override public void get(final String id, final Handler<SubscriptionProxy> getHandler) {
    retrofitProvider.retrofit(baseUrl, new Handler<Retrofit>() {
      @Override public void onFailure(Integer code, String message) {
        // Failures obtaining Retrofit are forwarded unchanged, and no request is made.
        getHandler.onFailure(code, message);
      }

      @Override public void onSuccess(Retrofit data) {
        get(data, id, getHandler);
      }
    });
  }

  @Override public void delete(String id, Handler<String> handler) {

  }

  @Override public void head(String id, Handler<String> handler) {

  }

  @Override public void list(Handler<Iterable<SubscriptionProxy>> handler) {

  }

  @Override
  public void page(int pageNumber, int pageSize, Handler<Iterable<SubscriptionProxy>> handler) {

  }

  /**
   * Selected from get(String, Handler) because its first argument is a Retrofit; it performs the
   * actual request.
   */
  protected void get(Retrofit retrofit, String id, final Handler<SubscriptionProxy> getHandler) {
    retrofit.create(SubscriptionDataService.class)
        .getSubscription(id)
        .enqueue(new Callback<StateResponse<SubscriptionProxy>>() {
          @Override public void onResponse(Call<StateResponse<SubscriptionProxy>> call,
              Response<StateResponse<SubscriptionProxy>> response) {
            if (response.isSuccessful()) {
              StateResponse<SubscriptionProxy> body = response.body();
              if (body == null) {
                // A successful status with no body is reported as 404 "No body".
                getHandler.onFailure(404, "No body");
                return;
              }
              SubscriptionProxy subscriptionProxy = body.getData();
              getHandler.onSuccess(subscriptionProxy);
            } else {
              // A non-2xx status forwards the HTTP code and reason phrase; the error body is not
              // parsed here.
              getHandler.onFailure(response.code(), response.message());
            }
          }

          @Override
          public void onFailure(Call<StateResponse<SubscriptionProxy>> call, Throwable t) {
            // Transport failures, where no HTTP response arrives, are reported as 503 here, while
            // create uses -1.
            getHandler.onFailure(503, t.getMessage());
          }
        });
  }

  /**
   * Sends the user id, platform and receipt fields as separate arguments to createSubscription.
   */
  protected void create(Retrofit retrofit, String userId, Platform platform,
      String receiptData, String receiptId,
      final Handler<SubscriptionProxy> createHandler) {
    retrofit.create(SubscriptionDataService.class)
        .createSubscription(userId, platform, receiptData, receiptId)
        .enqueue(new Callback<StateResponse<SubscriptionProxy>>() {

          @Override public void onResponse(Call<StateResponse<SubscriptionProxy>> call,
              Response<StateResponse<SubscriptionProxy>> response) {
            if (response.isSuccessful()) {
              StateResponse<SubscriptionProxy> body = response.body();
              if (body == null) {
                createHandler.onFailure(404, "No body");
                return;
              }
              SubscriptionProxy subscriptionProxy = body.getData();
              // Logs only a fixed message; no subscription or receipt data is written to the log.
              Timber.i("RetrofitSubsService addSubscription success: ");
              createHandler.onSuccess(subscriptionProxy);
            } else {
              // Parses the server's JSON error body, falling back to the HTTP status when it is
              // missing or unreadable. The server's error text is logged, and its code and text
              // are forwarded.
              StateResponseError error = StateResponseError.from(response);
              Timber.e("RetrofitSubsService addSubscription failed: %s", error.getError());
              createHandler.onFailure(error.getCode(), error.getError());
            }
          }

          @Override
          public void onFailure(Call<StateResponse<SubscriptionProxy>> call, Throwable t) {
            // Transport failures are reported as -1 with the exception's message.
            createHandler.onFailure(-1, t.getMessage());
          }
        });
  }

  /**
   * Public entry point for saving a purchase: it obtains Retrofit first, then delegates to the
   * protected create overload with the receipt details.
   */
  public void addSubscription(final String userId, final Platform platform,
      final String receiptData, final String receiptId,
      final Handler<SubscriptionProxy> saveHandler) {
    retrofitProvider.retrofit(baseUrl, new Handler<Retrofit>() {
      @Override public void onFailure(Integer code, String message) {
        // Provider failures reach the caller directly, before any request is built.
        saveHandler.onFailure(code, message);
      }

      @Override public void onSuccess(Retrofit data) {
        create(data, userId, platform, receiptData, receiptId, saveHandler);
      }
    });
  }
}
