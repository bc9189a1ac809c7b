/*
 * Gson request body for the email login and registration calls. The constructor rejects a null
 * email or password and fills in region and platform itself.
 */
package com.melvolor.pics.api;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import lombok.NonNull;

final class RegisterUser {

  @SerializedName("email")
  @NonNull
  final String mEmail;
  @SerializedName("name")
  @Nullable
  final String mName;
  @SerializedName("password")
  @NonNull
  final String mPassword;
  @SerializedName("region")
  @NonNull
  final String mRegion;
  @SerializedName("platform")
  @NonNull
  final String mPlatform;
  @SerializedName("pro")
  @Nullable
  final Boolean mPro;

  RegisterUser(@Nullable String name,
               @NonNull String email,
               @NonNull String password,
               boolean pro) {
    if (email == null) {
      throw new NullPointerException("email");
    } else if (password == null) {
      throw new NullPointerException("password");
    }

    mName = name;
    mEmail = email;
    mPassword = password;
    // Country code of the device's default locale. It may be empty when that locale has no
    // country.
    mRegion = Locale.getDefault().getCountry();

    mPlatform = User.PLATFORM_ANDROID;

    // A false value is stored as null, which Gson leaves out by default, so the key is sent only
    // when pro is true.
    mPro = pro ? Boolean.TRUE : null;
  }
}
