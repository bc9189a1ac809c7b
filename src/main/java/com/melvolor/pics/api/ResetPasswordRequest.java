/*
 * Gson request body for the password reset call, which carries just the email under the key
 * "email".
 */
package com.melvolor.pics.api;

import com.google.gson.annotations.SerializedName;

import lombok.NonNull;

final class ResetPasswordRequest {

  @SerializedName("email")
  @NonNull
  final String mEmailAddress;

  ResetPasswordRequest(@NonNull String emailAddress) {
    if (emailAddress == null) {
      throw new NullPointerException("emailAddress");
    }

    mEmailAddress = emailAddress;
  }
}
