/*
 * Gson model of an account as the server returns it inside UserResponse. Gson fills the fields by
 * reflection through the empty constructor, and the getters return them unchanged. Nothing here
 * enforces the NonNull marks, so a key missing from the JSON leaves its field null, zero or false.
 */
package com.melvolor.pics.api;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import lombok.NonNull;
import lombok.ToString;

@ToString
public class User {
  /**
   * Sent as the platform value by RegisterUser and UserDetails.
   */
  public static final String PLATFORM_ANDROID = "android";
  @SerializedName("id")
  long mId;
  @SerializedName("name")
  @NonNull
  String mName;
  @SerializedName("email")
  @NonNull
  String mEmail;
  @SerializedName("facebook_id")
  @NonNull
  String mFacebookId;
  @SerializedName("password_set")
  boolean mPasswordSet;
  @SerializedName("child_gender")
  @NonNull
  String mGender;
  @SerializedName("due_date")
  @Nullable
  Date mDueDate;
  @SerializedName("child_birth_date")
  @Nullable
  Date mBirthDate;
  @SerializedName("region")
  @Nullable
  String mRegion;
  @SerializedName("pro")
  boolean mPro;
  /**
   * Read from the JSON keys "android" and "ios" respectively.
   */
  @SerializedName("android")
  boolean mAndroid;
  @SerializedName("ios")
  boolean mIos;

  public User() {
  }

  public long getId() {
    return mId;
  }

  @NonNull
  public String getName() {
    return mName;
  }

  @NonNull
  public String getEmail() {
    return mEmail;
  }

  @NonNull
  public String getFacebookId() {
    return mFacebookId;
  }

  public boolean isPasswordSet() {
    return mPasswordSet;
  }

  @NonNull
  public String getGender() {
    return mGender;
  }

  @Nullable
  public Date getDueDate() {
    return mDueDate;
  }

  @Nullable
  public Date getBirthDate() {
    return mBirthDate;
  }

  @Nullable
  public String getRegion() {
    return mRegion;
  }

  public boolean isPro() {
    return mPro;
  }

  public boolean isAndroid() {
    return mAndroid;
  }

  public boolean isIos() {
    return mIos;
  }
}
