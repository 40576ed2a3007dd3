/*
 * Declares the two read endpoints for the drill catalogue, drill series and drills. Each takes the
 * access token and an nms value, which the drill facade fills with a formatted date, and returns a
 * list wrapped in StateResponse.
 */
package com.milanex.puresweat.service.retrofit;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface DrillsDataService {
    @GET("drill_serie/list")
    @Headers({
            "Accept: application/json",
            "charset: UTF-8"
    })
    Call<StateResponse<List<DrillSeries>>> listSeries(@Query("access_token") String accessToken,
                                                      @Query("nms") String nms);

    @GET("drill/list")
    @Headers({
            "Accept: application/json",
            "charset: UTF-8"
    })
    Call<StateResponse<List<Drill>>> listDrills(@Query("access_token") String accessToken,
                                                @Query("nms") String nms);
}
