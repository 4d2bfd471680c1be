/*
 * Declares two User profile GETs: one with an int id placed into the path, one on self/profile
 * without parameters.
 */
package com.torbetra.android.service;

import com.torbetra.android.models.bizz.User;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Path;

public interface UserService {

    @GET("users/{id}/profile")
    Call<User> usersSomeoneProfileByID(
            @Path("id") int id
    );

    @GET("self/profile")
    Call<User> selfProfile();
}
