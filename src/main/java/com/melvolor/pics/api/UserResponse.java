/*
 * Reply from the account endpoints. It adds an auth token, the user record and an optional photo
 * list to the base success and error fields.
 */
package com.melvolor.pics.api;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.NonNull;
import lombok.ToString;

@ToString(callSuper = true)
public class UserResponse extends Response {

  @SerializedName("auth_token")
  @NonNull
  String mAuthToken;
  @SerializedName("user")
  @NonNull
  User mUser;
  /**
   * Null when the reply has no photos key.
   */
  @SerializedName("photos")
  @Nullable
  List<CloudPhoto> mCloudPhotos;

  public UserResponse() {}

  @NonNull
  public String getAuthToken() {
    return mAuthToken;
  }

  @NonNull
  public User getUser() {
    return mUser;
  }

  @Nullable
  public List<CloudPhoto> getCloudPhotos() {
    return mCloudPhotos;
  }
}
