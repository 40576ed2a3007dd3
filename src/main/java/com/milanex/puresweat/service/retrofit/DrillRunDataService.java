/*
 * Declares the Retrofit endpoints for recording a drill run and for listing runs. Creation posts
 * an arbitrary field map as a form body, while listing sends the token and filters as query
 * parameters.
 */
package com.milanex.puresweat.service.retrofit;

import com.milanex.puresweat.service.model.DrillRunProxy;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DrillRunDataService {
    /**
     * Every entry of params becomes one form field, so the caller decides the field names and
     * values.
     */
    @FormUrlEncoded
    @POST("run/create")
    @Headers({
            "Accept: application/json",
            "Content-Type: application/x-www-form-urlencoded",
            "charset: UTF-8"
    })
    Call<StateResponse<DrillRunProxy>> createDrillRun(@FieldMap Map<String, String> params);

    /**
     * The since and workout_id parameters narrow the list. Retrofit leaves out any query parameter
     * whose value is null.
     */
    @GET("run/list")
    @Headers({
            "Accept: application/json",
            "charset: UTF-8"
    })
    Call<StateResponse<List<DrillRunProxy>>> listDrillRuns(@Query("access_token") String accessToken,
                                                           @Query("since") String since,
                                                           @Query("workout_id") String workoutServiceId);
}
