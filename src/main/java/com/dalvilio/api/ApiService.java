/*
 * Declares Retrofit POST endpoints that each send a raw request body and return a call, which the
 * caller must execute or enqueue. Two endpoints share one path but parse the reply into different
 * response types.
 */
package com.dalvilio.api;

import com.dalvilio.network.responses.BaseResponse;
import com.dalvilio.network.responses.NoteResponse;
import com.dalvilio.network.responses.ProfilePicResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {
    @POST("apiservice/getApiData")
    Call<BaseResponse> fetchData(@Body RequestBody jsonBody);

    @POST("Account/getApiData")
    Call<ProfilePicResponse> fetchProfilePic(@Body RequestBody body);

    @POST("Professional/getApiData")
    Call<BaseResponse> fetchProfessionalData(@Body RequestBody jsonBody);

    @POST("apiservice/getApiData")
    Call<NoteResponse> fetchNotes(@Body RequestBody body);
}
