/*
 * Retrofit interface for the server endpoints. Account calls return RxJava Observables. The two
 * image calls return Call objects that callers execute synchronously on a worker thread, each
 * sending six multipart parts.
 */
package com.melvolor.pics.api;

import android.support.annotation.WorkerThread;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

interface PicsApi {

  /**
   * Sends image_id as a form-encoded field, not as a JSON body.
   */
  @FormUrlEncoded
  @POST("remove_image")
  Observable<Response> removeImage(
      @Field("image_id") String imageId
  );

  @POST("login")
  Observable<UserResponse> login(
      @Body RegisterUser loginDetails
  );

  /**
   * Overloads login. Java picks this endpoint when given a FacebookLogin and the other one when
   * given a RegisterUser.
   */
  @POST("login_facebook")
  Observable<UserResponse> login(
      @Body FacebookLogin facebookLogin
  );

  @POST("register")
  Observable<UserResponse> register(
      @Body RegisterUser registerDetails
  );

  @POST("reset_password")
  Observable<UserResponse> resetPassword(
      @Body ResetPasswordRequest resetPasswordRequest
  );

  @POST("update_user_details")
  Observable<UserResponse> updateUserDetails(
      @Body UserDetails userDetails
  );

  /**
   * Takes no arguments and returns the current account.
   */
  @GET("me")
  Observable<UserResponse> me();

  /**
   * Has the same parts as imageUpdatedBlocking and differs only in the endpoint path. Part order
   * follows the parameter order.
   */
  @Multipart
  @POST("image_created")
  @WorkerThread
  Call<PhotoCreatedResponse> imageCreatedBlocking(
      @Part MultipartBody.Part file,
      @Part MultipartBody.Part thumbnail,
      @Part MultipartBody.Part userImage,
      @Part MultipartBody.Part postImage,
      @Part MultipartBody.Part data,
      @Part MultipartBody.Part uploadKey
  );

  @Multipart
  @POST("image_updated")
  @WorkerThread
  Call<PhotoCreatedResponse> imageUpdatedBlocking(
      @Part MultipartBody.Part file,
      @Part MultipartBody.Part thumbnail,
      @Part MultipartBody.Part userImage,
      @Part MultipartBody.Part postImage,
      @Part MultipartBody.Part data,
      @Part MultipartBody.Part uploadKey
  );
}
