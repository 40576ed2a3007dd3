/*
 * Saves and reads user preferences through the remote API, where the countdown is the only field
 * taken from the proxy when saving. create and get each first obtain a Retrofit instance for the
 * API URL from the properties. Each then builds a UserPrefsDataService and enqueues one request
 * whose outcome goes to the caller's Handler. Saving needs a Token and fails with 419 without one,
 * while reading sends only the given id. A countdown under 2 in a read reply is raised to 5 before
 * it is handed on.
 */
package com.milanex.puresweat.service.retrofit;

import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.ServiceParameters;
import com.milanex.puresweat.service.handler.AbstractFallbackHandler;
import com.milanex.puresweat.service.model.Token;
import com.milanex.puresweat.service.model.UserPrefProxy;

import java.util.Properties;

import javax.inject.Provider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class RetrofitUserPrefsServiceFacade
  implements ApplicationServiceFacade<UserPrefProxy>
{
  /**
   * Read once from the ApiUrl key at construction and used by every request here.
   */
  private final String baseUrl;

  private final RetrofitAsyncProvider retrofitProvider;

  private final Provider<Token> tokenProvider;


  public RetrofitUserPrefsServiceFacade(final Provider<Token> tokenProvider,
                                        final RetrofitAsyncProvider retrofitProvider,
                                        final Properties properties)
  {
    this.baseUrl = properties.getProperty(ServiceParameters.ApiUrl.getKey());
    this.retrofitProvider = retrofitProvider;
    this.tokenProvider = tokenProvider;
  }


  @Override
  public void create(final UserPrefProxy prefProxy,
                     final Handler<UserPrefProxy> createHandler)
  {
    // A failure to get Retrofit reaches createHandler through AbstractFallbackHandler; on success
    // the protected create sends the request.
    retrofitProvider.retrofit(baseUrl,
            new AbstractFallbackHandler<Retrofit>(createHandler)
            {
              @Override
              public void onSuccess(final Retrofit retrofit)
              {
                create(retrofit, prefProxy, createHandler);
              }
            });
  }


  @Override
  public void delete(final String id,
                     final Handler<String> handler)
  {
  }


  @Override
  public void get(final String id,
                  final Handler<UserPrefProxy> getHandler)
  {
    // Same two-step flow as create: first the Retrofit instance, then the protected get sends the
    // request.
    retrofitProvider.retrofit(baseUrl,
            new AbstractFallbackHandler<Retrofit>(getHandler)
            {
              @Override
              public void onSuccess(final Retrofit retrofit)
              {
                get(retrofit, id, getHandler);
              }
            });
  }


  @Override
  public void head(final String id,
                   final Handler<String> handler)
  {
  }


  @Override
  public void list(final Handler<Iterable<UserPrefProxy>> handler)
  {
  }


  @Override
  public void page(final int page,
                   final int size,
                   final Handler<Iterable<UserPrefProxy>> handler)
  {
  }


  protected void create(final Retrofit retrofit,
                        final UserPrefProxy userPrefProxy,
                        final Handler<UserPrefProxy> createHandler)
  {
    final Token token = tokenProvider.get();
    if(token == null)
    {
      // 419 "Not Logged In" is returned without contacting the server, the same code the series
      // facade uses.
      createHandler.onFailure(419, "Not Logged In");
      return;
    }
    final UserPrefsDataService api = retrofit.create(UserPrefsDataService.class);
    // Only the countdown is read from the proxy; it is sent together with the access token.
    api.updatePrefs(token.getAccessToken(), userPrefProxy.getCountdown())
            .enqueue(new Callback<StateResponse<UserPrefProxy>>()
            {
              @Override
              public void onFailure(final Call<StateResponse<UserPrefProxy>> call,
                                    final Throwable t)
              {
                // Transport failures have no HTTP status, so -1 goes with the throwable's message.
                createHandler.onFailure(-1, t.getMessage());
              }


              @Override
              public void onResponse(final Call<StateResponse<UserPrefProxy>> call,
                                     final Response<StateResponse<UserPrefProxy>> response)
              {
                if(response.isSuccessful())
                {
                  final StateResponse<UserPrefProxy> state = response.body();
                  if(state == null)
                  {
                    // A success status with no body becomes 404 "No body" instead of a success
                    // with null data.
                    createHandler.onFailure(404, "No body");
                  }
                  else
                  {
                    createHandler.onSuccess(state.getData());
                  }
                }
                else
                {
                  // The raw HTTP status and reason phrase are passed on unchanged.
                  createHandler.onFailure(response.code(), response.message());
                }
              }
            });
  }


  protected void get(final Retrofit retrofit,
                     final String id,
                     final Handler<UserPrefProxy> getHandler)
  {
    final UserPrefsDataService api = retrofit.create(UserPrefsDataService.class);
    // The id is the only argument to getPrefs; no token is added to this request.
    api.getPrefs(id).enqueue(new Callback<StateResponse<UserPrefProxy>>()
    {
      @Override
      public void onFailure(final Call<StateResponse<UserPrefProxy>> call,
                            final Throwable t)
      {
        // As in create, -1 marks a failure with no HTTP status.
        getHandler.onFailure(-1, t.getMessage());
      }


      @Override
      public void onResponse(final Call<StateResponse<UserPrefProxy>> call,
                             final Response<StateResponse<UserPrefProxy>> response)
      {
        if(response.isSuccessful())
        {
          final StateResponse<UserPrefProxy> state = response.body();
          if(state == null)
          {
            getHandler.onFailure(404, "No body");
          }
          else
          {
            final UserPrefProxy proxy = state.getData();
            // A countdown below 2, such as 0 or 1, is replaced by 5 and larger values are kept, so
            // the handler always gets a countdown of at least 2.
            if(proxy.getCountdown() < 2)
            {
              proxy.setCountdown(5);
            }
            getHandler.onSuccess(proxy);
          }
        }
        else
        {
          getHandler.onFailure(response.code(), response.message());
        }
      }
    });
  }
}
