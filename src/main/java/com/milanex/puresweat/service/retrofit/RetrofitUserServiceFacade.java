/*
 * Connects the generic asynchronous service facade to a REST user API through Retrofit. Each
 * networked operation runs in two stages: it asks the shared RetrofitAsyncProvider for a Retrofit
 * instance built for the configured API URL, then passes it to a protected overload (or, for
 * unlinkFacebook, inline code). That code builds a service call, enqueues it and turns the
 * StateResponse outcome into calls on the caller's Handler. Failures from either stage go to the
 * same handler. delete and head fail at once, and list and page return empty results, all without
 * using the network. toMap flattens a UserProxy into the form fields sent by create and update.
 */
package com.milanex.puresweat.service.retrofit;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.milanex.puresweat.model.IsUserProfile;
import com.milanex.puresweat.service.ApplicationServiceFacade;
import com.milanex.puresweat.service.ServiceParameters;
import com.milanex.puresweat.service.model.Token;
import com.milanex.puresweat.service.model.UserProxy;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class RetrofitUserServiceFacade implements ApplicationServiceFacade<UserProxy> {

  /**
   * Shared provider that supplies a Retrofit instance asynchronously; every networked method goes
   * through it before any request is built.
   */
  private final RetrofitAsyncProvider retrofitProvider;
  private final String baseUrl;

  public RetrofitUserServiceFacade(
      RetrofitAsyncProvider retrofitProvider,
      Properties properties) {
    // Read once at construction, so later changes to the Properties are not seen; getProperty
    // gives null when the ApiUrl key is absent.
    this.baseUrl = properties.getProperty(ServiceParameters.ApiUrl.getKey());
    this.retrofitProvider = retrofitProvider;
  }

  @Override public void create(final UserProxy userProxy, final Handler<UserProxy> createHandler) {
    retrofitProvider.retrofit(baseUrl, new Handler<Retrofit>() {
      @Override public void onFailure(final Integer code, final String message) {
        // Failures while obtaining Retrofit are passed on with the provider's own code and
        // message, so no request is sent.
        createHandler.onFailure(code, message);
      }

      @Override public void onSuccess(Retrofit data) {
        // Resolves to the protected overload because the first argument is a Retrofit.
        create(data, userProxy, createHandler);
      }
    });
  }

  @Override public void delete(String id, Handler<String> handler) {
    // Always reports code -1 on the calling thread without contacting the server.
    handler.onFailure(-1, "Not Supported");
  }

  @Override public void get(final String id, final Handler<UserProxy> getHandler) {
    retrofitProvider.retrofit(baseUrl, new Handler<Retrofit>() {
      @Override public void onFailure(final Integer code, final String message) {
        getHandler.onFailure(code, message);
      }

      @Override public void onSuccess(Retrofit data) {
        get(data, id, getHandler);
      }
    });
  }

  @Override public void head(String id, Handler<String> handler) {
    handler.onFailure(-1, "Not Supported");
  }

  @Override public void list(Handler<Iterable<UserProxy>> handler) {
    // Delivers an empty list synchronously, before this method returns, with no request made.
    handler.onSuccess(Collections.<UserProxy>emptyList());
  }

  @Override
  public void page(int pageNumber, int pageSize, Handler<Iterable<UserProxy>> handler) {
    handler.onSuccess(Collections.<UserProxy>emptyList());
  }

  public void unlinkFacebook(final String accessToken, final Handler<IsUserProfile> unlinkHandler) {
    retrofitProvider.retrofit(baseUrl, new Handler<Retrofit>() {
      @Override public void onFailure(Integer code, String message) {
        unlinkHandler.onFailure(code, message);
      }

      @Override public void onSuccess(Retrofit data) {
        // The call is built inline here rather than in a protected overload; the UserProxy in the
        // body is handed to the handler as an IsUserProfile.
        data.create(AccessFacebookTokenDataService.class)
            .unlinkFacebook(accessToken)
            .enqueue(new Callback<StateResponse<UserProxy>>() {
              @Override public void onResponse(Call<StateResponse<UserProxy>> call,
                  Response<StateResponse<UserProxy>> response) {
                if (response.isSuccessful()) {
                  StateResponse<UserProxy> body = response.body();
                  // A successful status with an empty body is reported as 404 "No body", which the
                  // handler cannot tell apart from a real 404.
                  if (body == null) {
                    unlinkHandler.onFailure(404, "No body");
                    return;
                  }
                  unlinkHandler.onSuccess(body.getData());
                } else {
                  // For a non-2xx status, the HTTP code and reason phrase are forwarded; unlike
                  // create, the error body is not parsed.
                  unlinkHandler.onFailure(response.code(), response.message());
                }
              }

              @Override public void onFailure(Call<StateResponse<UserProxy>> call, Throwable t) {
                // Reached when no HTTP response arrives at all, for example on a network error,
                // and reported as -1 with the exception's message.
                unlinkHandler.onFailure(-1, t.getMessage());
              }
            });
      }
    });
  }

  /**
   * The token's access token authorizes the request; the fields sent come from toMap, so a blank
   * password is left out.
   */
  public void update(
      final Token token,
      final UserProxy userProxy,
      final Handler<UserProxy> updateHandler) {
    retrofitProvider.retrofit(baseUrl, new Handler<Retrofit>() {
      @Override public void onFailure(Integer code, String message) {
        updateHandler.onFailure(code, message);
      }

      @Override public void onSuccess(Retrofit data) {
        update(data, token, userProxy, updateHandler);
      }
    });
  }

  /**
   * Sends only the token's access token and password; no profile fields are included.
   */
  public void updatePassword(
      final Token token,
      final Handler<UserProxy> updateHandler) {
    retrofitProvider.retrofit(baseUrl, new Handler<Retrofit>() {
      @Override public void onFailure(Integer code, String message) {
        updateHandler.onFailure(code, message);
      }

      @Override public void onSuccess(Retrofit data) {
        updatePassword(data, token, updateHandler);
      }
    });
  }

  protected void create(
      Retrofit retrofit,
      UserProxy userProxy,
      final Handler<UserProxy> createHandler) {
    retrofit.create(UserDataService.class)
        .createUser(toMap(userProxy))
        .enqueue(new Callback<StateResponse<UserProxy>>() {
          @Override public void onResponse(Call<StateResponse<UserProxy>> call,
              Response<StateResponse<UserProxy>> response) {
            if (response.isSuccessful()) {
              StateResponse<UserProxy> body = response.body();
              if (body == null) {
                createHandler.onFailure(404, "No body");
                return;
              }
              createHandler.onSuccess(body.getData());
            } else {
              // StateResponseError.from reads the server's JSON error body. It falls back to the
              // HTTP status and reason phrase when that body is missing or unreadable, so the code
              // passed on may be the server's own.
              StateResponseError error = StateResponseError.from(response);
              createHandler.onFailure(error.getCode(), error.getError());
            }
          }

          @Override public void onFailure(Call<StateResponse<UserProxy>> call, Throwable t) {
            // Transport failures in create are reported as 505, whereas the other methods here use
            // -1.
            createHandler.onFailure(505, t.getMessage());
          }
        });
  }

  protected void get(Retrofit retrofit, final String id, final Handler<UserProxy> getHandler) {
    retrofit.create(UserDataService.class)
        .getUser(id)
        .enqueue(new Callback<StateResponse<UserProxy>>() {
          @Override public void onResponse(Call<StateResponse<UserProxy>> call,
              Response<StateResponse<UserProxy>> response) {
            if (response.isSuccessful()) {
              StateResponse<UserProxy> body = response.body();
              if (body == null) {
                getHandler.onFailure(404, "No body");
                return;
              }
              UserProxy userProxy = body.getData();
              // Stamps the fetched user with the current local time, so modified reflects when it
              // was fetched, not a value sent by the server.
              userProxy.setModified(new Date());
              getHandler.onSuccess(userProxy);
            } else {
              getHandler.onFailure(response.code(), response.message());
            }
          }

          @Override public void onFailure(Call<StateResponse<UserProxy>> call, Throwable t) {
            getHandler.onFailure(-1, t.getMessage());
          }
        });
  }

  protected void update(
      Retrofit retrofit,
      Token token,
      UserProxy userProxy,
      final Handler<UserProxy> updateHandler) {

    // Sends the same field map that create uses, together with the access token.
    retrofit.create(UserDataService.class)
        .updateUser(token.getAccessToken(), toMap(userProxy))
        .enqueue(new Callback<StateResponse<UserProxy>>() {
          @Override public void onResponse(Call<StateResponse<UserProxy>> call,
              Response<StateResponse<UserProxy>> response) {
            if (response.isSuccessful()) {
              StateResponse<UserProxy> body = response.body();
              if (body == null) {
                updateHandler.onFailure(404, "No body");
                return;
              }
              updateHandler.onSuccess(body.getData());
            } else {
              updateHandler.onFailure(response.code(), response.message());
            }
          }

          @Override public void onFailure(Call<StateResponse<UserProxy>> call, Throwable t) {
            updateHandler.onFailure(-1, t.getMessage());
          }
        });
  }

  protected void updatePassword(
      Retrofit retrofit,
      Token token,
      final Handler<UserProxy> updateHandler) {
    // The new password is taken from the Token, not from a UserProxy.
    retrofit.create(UserDataService.class)
        .updatePassword(token.getAccessToken(), token.getPassword())
        .enqueue(new Callback<StateResponse<UserProxy>>() {
          @Override public void onResponse(Call<StateResponse<UserProxy>> call,
              Response<StateResponse<UserProxy>> response) {
            if (response.isSuccessful()) {
              StateResponse<UserProxy> body = response.body();
              if (body == null) {
                updateHandler.onFailure(404, "No body");
                return;
              }
              updateHandler.onSuccess(body.getData());
            } else {
              updateHandler.onFailure(response.code(), response.message());
            }
          }

          @Override public void onFailure(Call<StateResponse<UserProxy>> call, Throwable t) {
            updateHandler.onFailure(-1, t.getMessage());
          }
        });
  }

  private Map<String, String> toMap(UserProxy userProxy) {
    Map<String, String> userMap = Maps.newHashMap();
    // The medium-style date format follows the device's default locale, so a birthday typed in
    // that locale's style is parsed and rewritten as year-month-day; any other text passes through
    // unchanged.
    DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
    DateFormat serverDF = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    Date date = null;
    try {
      // A null or unparseable birthday throws here and is swallowed. Date then stays null and the
      // raw string is sent unchanged, a null one as "".
      date = df.parse(userProxy.getBirthday());
    } catch (Exception e) {
      /* no-op */
    }

    // These three values go in as they are, so a null name or email is stored as a null map value,
    // not an empty string.
    userMap.put("first_name", userProxy.getFirstName());
    userMap.put("last_name", userProxy.getLastName());
    userMap.put("email", userProxy.getEmail());

    // The password is included only when non-empty, so an update without a new password leaves the
    // key out instead of sending a blank.
    if (!Strings.isNullOrEmpty(userProxy.getPassword())) {
      userMap.put("password", userProxy.getPassword());
    }

    // Send the birthday in the server format when it could be parsed, otherwise as given
    userMap.put("birthday", date == null ? Strings.nullToEmpty(userProxy.getBirthday()) : serverDF.format(date));

    // Optional address and size fields are converted from null to empty strings, so these keys are
    // always present in the map.
    userMap.put("address_1", Strings.nullToEmpty(userProxy.getAddress()));
    userMap.put("city", Strings.nullToEmpty(userProxy.getCity()));
    userMap.put("state", Strings.nullToEmpty(userProxy.getState()));
    userMap.put("zip_code", Strings.nullToEmpty(userProxy.getPostalCode()));

    userMap.put("shirt_size", Strings.nullToEmpty(userProxy.getShirtSize()));
    return userMap;
  }
}
