/*
 * Reads the drill series catalogue from the remote API and converts each server DrillSeries into
 * the app's IsSeries model. A list call first obtains a Retrofit instance for the API URL from the
 * properties, then, if a Token is present, asks for series changed since a timestamp. The reply is
 * mapped lazily through DrillSeriesTransform before it reaches the caller's Handler. Single-series
 * get and head are not served and fail at once with HTTP 501.
 */
package com.milanex.puresweat.service.retrofit;

import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.milanex.puresweat.model.IsSeries;
import com.milanex.puresweat.model.Level;
import com.milanex.puresweat.model.Partner;
import com.milanex.puresweat.service.AbstractReadOnlyServiceFacade;
import com.milanex.puresweat.service.ServiceParameters;
import com.milanex.puresweat.service.handler.AbstractFallbackHandler;
import com.milanex.puresweat.service.model.SeriesProxy;
import com.milanex.puresweat.service.model.Token;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import javax.inject.Provider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class RetrofitSeriesServiceFacade
  extends AbstractReadOnlyServiceFacade<IsSeries>
{
  private final String baseUrl;

  private final RetrofitAsyncProvider retrofitProvider;

  private final Provider<Token> tokenProvider;


  public RetrofitSeriesServiceFacade(final Provider<Token> tokenProvider,
                                     final RetrofitAsyncProvider retrofitProvider,
                                     final Properties properties)
  {
    this.baseUrl = properties.getProperty(ServiceParameters.ApiUrl.getKey());
    this.retrofitProvider = retrofitProvider;
    this.tokenProvider = tokenProvider;
  }


  @Override
  public void get(final String id,
                  final Handler<IsSeries> handler)
  {
    // No request is made; only listing reaches the server.
    handler.onFailure(HttpURLConnection.HTTP_NOT_IMPLEMENTED, "Not Implemented");
  }


  @Override
  public void head(final String id,
                   final Handler<String> handler)
  {
    handler.onFailure(HttpURLConnection.HTTP_NOT_IMPLEMENTED, "Not Implemented");
  }


  @Override
  public void list(final Handler<Iterable<IsSeries>> handler)
  {
    // Lists from the beginning of time.
    listFrom(0L, handler);
  }


  public void listFrom(final Long timestamp,
                       final Handler<Iterable<IsSeries>> listHandler)
  {
    retrofitProvider.retrofit(baseUrl,
            new AbstractFallbackHandler<Retrofit>(listHandler)
            {
              @Override
              public void onSuccess(final Retrofit retrofit)
              {
                list(retrofit, timestamp, listHandler);
              }
            });
  }


  protected void list(final Retrofit retrofit,
                      final Long timestamp,
                      final Handler<Iterable<IsSeries>> listHandler)
  {
    final Token token = tokenProvider.get();
    if(token == null)
    {
      // A missing token is reported as 419 "Not Logged In", where the runs facade uses -1.
      listHandler.onFailure(419, "Not Logged In");
    }
    else
    {
      // Only series changed since the timestamp are asked for; 0 asks for all of them.
      final DrillsDataService api = retrofit.create(DrillsDataService.class);
      api.listSeries(token.getAccessToken(), NmsDateFormatter.getFormatted(timestamp))
              .enqueue(new Callback<StateResponse<List<DrillSeries>>>()
              {
                @Override
                public void onFailure(final Call<StateResponse<List<DrillSeries>>> call,
                                      final Throwable t)
                {
                  // Transport failures carry no HTTP status, so -1 is sent with the throwable's
                  // message.
                  listHandler.onFailure(-1, t.getMessage());
                }


                @Override
                public void onResponse(final Call<StateResponse<List<DrillSeries>>> call,
                                       final Response<StateResponse<List<DrillSeries>>> response)
                {
                  if(response.isSuccessful())
                  {
                    final StateResponse<List<DrillSeries>> state = response.body();

                    if(state != null)
                    {
                      // Iterables.transform gives a lazy view: DrillSeriesTransform runs each time
                      // the result is iterated, so each pass builds fresh SeriesProxy objects.
                      final Iterable<IsSeries> transformed =
                              Iterables.transform(state.getData(), new DrillSeriesTransform());
                      listHandler.onSuccess(transformed);
                    }
                    else
                    {
                      // A success status with an empty body is reported as 500, where the other
                      // facades use 404.
                      listHandler.onFailure(HttpURLConnection.HTTP_INTERNAL_ERROR, "Server response unexpected");
                    }

                  }
                  else
                  {
                    // The raw HTTP status and reason phrase are passed on, not a parsed error body
                    // as in the runs facade.
                    listHandler.onFailure(response.code(), response.message());
                  }
                }
              });
    }
  }


  /**
   * Maps one server series to a SeriesProxy: the numeric id becomes a string, the name is
   * lower-cased, and the focus and level labels become lower-case underscore keys.
   */
  private static final class DrillSeriesTransform
    implements Function<DrillSeries, IsSeries>
  {
    @Override
    public IsSeries apply(final DrillSeries series)
    {
      final SeriesProxy result = new SeriesProxy();
      String id = String.valueOf(series.getId());
      // A null focus area becomes an empty skill id instead of failing.
      String skill = Strings.nullToEmpty(series.getAreaOfFocus()).toLowerCase();

      result.setId(id == null ? UUID.randomUUID().toString() : id);
      // " - " is replaced first so it collapses into one underscore: "upper body - core" becomes
      // "upper body_core" and then "upper_body_core"; the next line turns a lone hyphen, as in
      // "full-body", into "full_body".
      skill = skill.replace(" - ", "_").replace(' ', '_');
      skill = skill.replace('-', '_');
      result.setSkillId(skill);
      // A null name becomes an empty string.
      result.setName(Strings.nullToEmpty(series.getName()).toLowerCase());
      result.setPartner(Partner.fromApiInteger(series.getPartner()));
      // Spaces and slashes turn into underscores before the lookup, e.g. "Beginner/Intermediate"
      // becomes "beginner_intermediate".
      result.setLevel(Level.fromApi(series.getSkillLevel().toLowerCase()
              .replace(' ', '_').replace('/', '_')));
      return result;
    }
  }
}
