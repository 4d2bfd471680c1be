/*
 * Declares one GET to update_app.json that sends each deviceParams entry as a query parameter and
 * parses MetaVersion.
 */
package com.torbetra.android.service;

import com.torbetra.android.models.bizz.MetaVersion;

import java.util.HashMap;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface MetaService {

    @GET("update_app.json")
    Call<MetaVersion> metadataVersions (
        @QueryMap HashMap<String, String> deviceParams
    );
}
