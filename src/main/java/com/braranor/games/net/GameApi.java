/*
 * Retrofit definition of the update check: GET check.json with version and t query parameters,
 * parsed as GameList.
 */
package com.braranor.games.net;

import com.braranor.games.bean.GameList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GameApi {

    @GET("/check.json")
    Call<GameList> checkUpdate(@Query("version") String version, @Query("t") String t);
}
