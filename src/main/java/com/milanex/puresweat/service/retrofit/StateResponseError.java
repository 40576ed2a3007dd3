package com.milanex.puresweat.service.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

import timber.log.Timber;

/**
 * Gson fills code and error by field name from the server's error JSON.
 */
class StateResponseError {

  private int code;
  private String error;

  public StateResponseError() {
  }

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public String getError() {
    return error;
  }

  public void setError(String error) {
    this.error = error;
  }

  /**
   * Reading errorBody().string() consumes the body, so each response can be converted only once.
   */
  public static StateResponseError from(Response response) {
    StateResponseError responseError = null;
    Gson gson = new GsonBuilder().create();
    ResponseBody body = response.errorBody();
    if (body != null) {
      try {
        // If the error body is empty, Gson returns null, and the fallback below applies.
        responseError = gson.fromJson(body.string(), StateResponseError.class);
      } catch (IOException | JsonParseException e) {
        // An unreadable body, or one that is not JSON such as a proxy's HTML page
        Timber.e("Could not read response error: %s", e.getMessage());
        responseError = null;
      }
    }
    // Fall back to the HTTP status when the error body is missing or unreadable
    if (responseError == null) {
      responseError = new StateResponseError();
      responseError.setError(response.message());
      responseError.setCode(response.code());
    }
    return responseError;
  }
}
