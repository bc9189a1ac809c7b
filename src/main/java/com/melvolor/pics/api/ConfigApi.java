/*
 * Retrofit endpoint that fetches a settings JSON file, named by fileId, from the config host.
 */
package com.melvolor.pics.api;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

interface ConfigApi {

    @GET("settings/android_settings_{fileId}.json")
    Observable<AndroidSettingsResponse> getConfig(@Path("fileId") String fileId);
}
