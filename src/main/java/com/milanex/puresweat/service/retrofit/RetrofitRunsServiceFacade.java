/*
 * Sends drill runs to a remote REST API through Retrofit and reads them back, with results
 * reported to the caller's Handler instead of being returned. Each public call first asks
 * RetrofitAsyncProvider for a Retrofit instance bound to the API URL from the properties. The
 * matching protected step then gets the current Token, builds a DrillRunDataService and enqueues
 * the request carrying the access token. Both list paths, by start date and by workout id, share
 * DrillRunsCallback to unwrap the StateResponse, while create unwraps its own reply. Deletion is
 * refused without contacting the server.
 */
package com.milanex.puresweat.service.retrofit;

import com.google.common.collect.Maps;
import com.milanex.puresweat.service.AbstractWriteOnlyServiceFacade;
import com.milanex.puresweat.service.ServiceParameters;
import com.milanex.puresweat.service.handler.AbstractFallbackHandler;
import com.milanex.puresweat.service.model.DrillRunProxy;
import com.milanex.puresweat.service.model.Token;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.inject.Provider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class RetrofitRunsServiceFacade
  extends AbstractWriteOnlyServiceFacade<DrillRunProxy>
{
  /**
   * Read once in the constructor from the ApiUrl key, so a later change to the properties does not
   * reach this facade; every request goes to this root.
   */
  private final String baseUrl;

  private final RetrofitAsyncProvider retrofitProvider;

  /**
   * Asked anew on each request, so the token current when the request is built is the one sent; a
   * null token ends that request with a failure before any service is built.
   */
  private final Provider<Token> tokenProvider;


  public RetrofitRunsServiceFacade(final RetrofitAsyncProvider retrofitProvider,
                                   final Provider<Token> tokenProvider,
                                   final Properties properties)
  {
    this.baseUrl = properties.getProperty(ServiceParameters.ApiUrl.getKey());
    this.retrofitProvider = retrofitProvider;
    this.tokenProvider = tokenProvider;
  }


  @Override
  public void create(final DrillRunProxy drillRunProxy,
                     final Handler<DrillRunProxy> createHandler)
  {
    // Two asynchronous steps: a failure to get Retrofit goes straight to createHandler, and only
    // on success does the protected create build and send the request.
    retrofitProvider.retrofit(baseUrl, new Handler<Retrofit>()
    {
      @Override
      public void onFailure(final Integer code, final String message)
      {
        createHandler.onFailure(code, message);
      }


      @Override
      public void onSuccess(final Retrofit retrofit)
      {
        create(retrofit, drillRunProxy, createHandler);
      }
    });
  }


  @Override
  public void delete(final String id,
                     final Handler<String> handler)
  {
    // Fails at once with -1 and no network call, so callers cannot delete runs through this
    // facade.
    handler.onFailure(-1, "Not Supported");
  }


  @Override
  public void list(final Handler<Iterable<DrillRunProxy>> listHandler)
  {
    // Unlike create and listFor, which forward onFailure by hand, this wraps listHandler in
    // AbstractFallbackHandler and overrides only onSuccess.
    retrofitProvider.retrofit(baseUrl,
            new AbstractFallbackHandler<Retrofit>(listHandler)
            {
              @Override
              public void onSuccess(final Retrofit retrofit)
              {
                // Date(0) is the epoch, so the start filter excludes no run.
                listFrom(retrofit, new Date(0), listHandler);
              }
            });
  }


  /**
   * Lists the runs of one workout: the id goes to listDrillRuns as the workout filter and the
   * start-date filter is left null.
   */
  public void listFor(final String id,
                      final Handler<Iterable<DrillRunProxy>> listHandler)
  {
    retrofitProvider.retrofit(baseUrl, new Handler<Retrofit>()
    {
      @Override
      public void onFailure(final Integer code,
                            final String message)
      {
        listHandler.onFailure(code, message);
      }


      @Override
      public void onSuccess(final Retrofit retrofit)
      {
        listFor(retrofit, id, listHandler);
      }
    });
  }


  @Override
  public void page(final int page,
                   final int size,
                   final Handler<Iterable<DrillRunProxy>> listHandler)
  {
    retrofitProvider.retrofit(baseUrl,
            new AbstractFallbackHandler<Retrofit>(listHandler)
            {
              @Override
              public void onSuccess(final Retrofit retrofit)
              {
                final Calendar startCal = Calendar.getInstance();
                // The window reaches back (page + 1) * size days from now, e.g. page 2 with size
                // 10 gives 30 days. Only this lower bound is sent, so a later page also holds the
                // newer runs of the earlier pages.
                final int minusDays = ((page + 1) * size);
                startCal.add(Calendar.DAY_OF_YEAR, -minusDays);
                // A zero span (size 0, or page -1) would start at this instant and return almost
                // nothing, so the start is moved back to midnight today to take in all of today's
                // runs.
                if(minusDays == 0)
                {
                  startCal.set(Calendar.HOUR_OF_DAY, 0);
                  startCal.set(Calendar.MINUTE, 0);
                  startCal.set(Calendar.SECOND, 0);
                  startCal.set(Calendar.MILLISECOND, 0);
                }// if(minusDays == 0)
                listFrom(retrofit, startCal.getTime(), listHandler);
              }
            });
  }


  protected void create(final Retrofit retrofit,
                        final DrillRunProxy drillRunProxy,
                        final Handler<DrillRunProxy> createHandler)
  {
    final Token token = tokenProvider.get();
    // No token means no session; the handler gets -1 and no request is sent.
    if(token == null)
    {
      createHandler.onFailure(-1, "Token is null");
      return;
    }
    final DrillRunDataService api = retrofit.create(DrillRunDataService.class);
    // The fields from toMap, access token included, go as one map; the outcome arrives later in
    // the callback below.
    api.createDrillRun(toMap(drillRunProxy, token.getAccessToken()))
            .enqueue(new Callback<StateResponse<DrillRunProxy>>()
            {
              @Override
              public void onFailure(final Call<StateResponse<DrillRunProxy>> call,
                                    final Throwable t)
              {
                // Transport failures such as a lost connection have no HTTP status, so -1 is used
                // with the throwable's message.
                createHandler.onFailure(-1, t.getMessage());
              }


              @Override
              public void onResponse(final Call<StateResponse<DrillRunProxy>> call,
                                     final Response<StateResponse<DrillRunProxy>> response)
              {
                if(response.isSuccessful())
                {
                  final StateResponse<DrillRunProxy> state = response.body();
                  if(state == null)
                  {
                    // A success status with no body is reported as 404 "No body" rather than as a
                    // success with null data.
                    createHandler.onFailure(404, "No body");
                  }
                  else
                  {
                    createHandler.onSuccess(state.getData());
                  }
                }
                else
                {
                  // Error replies are parsed by StateResponseError, so the handler gets the code
                  // and message from the body instead of the bare HTTP status.
                  final StateResponseError error = StateResponseError.from(response);
                  createHandler.onFailure(error.getCode(), error.getError());
                }
              }
            });
  }


  protected void listFor(final Retrofit retrofit,
                         final String workoutId,
                         final Handler<Iterable<DrillRunProxy>> listHandler)
  {
    final Token token = tokenProvider.get();
    if(token == null)
    {
      listHandler.onFailure(-1, "Token is null");
      return;
    }
    final DrillRunDataService api = retrofit.create(DrillRunDataService.class);
    api.listDrillRuns(token.getAccessToken(), null, workoutId)
            .enqueue(new DrillRunsCallback(listHandler));
  }


  protected void listFrom(final Retrofit retrofit,
                          final Date from,
                          final Handler<Iterable<DrillRunProxy>> listHandler)
  {
    // Checked before get() so a facade built without a provider reports a failure instead of
    // throwing.
    if(tokenProvider == null)
    {
      listHandler.onFailure(-1, "Token provider is null");
      return;
    }
    final Token token = tokenProvider.get();
    if(token == null)
    {
      listHandler.onFailure(-1, "Token is null");
      return;
    }
    final DrillRunDataService api = retrofit.create(DrillRunDataService.class);
    // The start date goes as a formatted string and the workout filter as null, the reverse of
    // listFor.
    api.listDrillRuns(token.getAccessToken(), NmsDateFormatter.getFormatted(from), null).enqueue(
            new DrillRunsCallback(listHandler));
  }


  /**
   * Builds the form fields for createDrillRun, sent with the session's access token. Null seconds
   * are sent as "0" and a null completed flag as "false", so those two fields always have a value.
   */
  private Map<String, String> toMap(final DrillRunProxy drillRunProxy, final String accessToken)
  {
    final Map<String, String> result = Maps.newHashMap();
    result.put("access_token", accessToken);
    result.put("drill_id", drillRunProxy.getDrillId());
    result.put("workout_id", drillRunProxy.getWorkoutId());
    result.put("started_at", NmsDateFormatter.getFormatted(drillRunProxy.getStartedDate()));
    result.put("finished_at", NmsDateFormatter.getFormatted(drillRunProxy.getFinishedDate()));
    result.put("time", drillRunProxy.getDrillSeconds() == null ? "0" :
                       drillRunProxy.getDrillSeconds().toString());
    result.put("completed", drillRunProxy.getCompleted() == null ? "false" :
                            drillRunProxy.getCompleted().toString());
    return result;
  }


  /**
   * Shared by listFor and listFrom: it hands the List inside the StateResponse to the handler as
   * an Iterable and maps failures the same way create does.
   */
  private static final class DrillRunsCallback
    implements Callback<StateResponse<List<DrillRunProxy>>>
  {
    private final Handler<Iterable<DrillRunProxy>> listHandler;


    public DrillRunsCallback(final Handler<Iterable<DrillRunProxy>> listHandler)
    {
      this.listHandler = listHandler;
    }


    @Override
    public void onFailure(final Call<StateResponse<List<DrillRunProxy>>> call,
                          final Throwable t)
    {
      // -1 marks a failure with no HTTP status, as in create.
      listHandler.onFailure(-1, t.getMessage());
    }


    @Override
    public void onResponse(final Call<StateResponse<List<DrillRunProxy>>> call,
                           final Response<StateResponse<List<DrillRunProxy>>> response)
    {
      if(response.isSuccessful())
      {
        final StateResponse<List<DrillRunProxy>> state = response.body();
        if(state == null)
        {
          listHandler.onFailure(404, "No body");
        }
        else
        {
          // The value of getData goes straight to the handler; a null list is not turned into an
          // empty one.
          listHandler.onSuccess(state.getData());
        }
      }
      else
      {
        final StateResponseError error = StateResponseError.from(response);
        listHandler.onFailure(error.getCode(), error.getError());
      }
    }
  }
}
