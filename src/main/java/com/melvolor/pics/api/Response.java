/*
 * Base type for server replies: a success flag, an optional error text and an optional error key.
 * getErrorMessage turns these into user-facing text.
 */
package com.melvolor.pics.api;

import android.content.Context;
import android.support.annotation.Nullable;

import com.melvolor.pics.R;
import com.melvolor.pics.util.TextUtils;
import com.google.gson.annotations.SerializedName;

import lombok.NonNull;
import lombok.ToString;

@ToString
public class Response {

  /**
   * Compared against error_key in getErrorMessage to choose a localized message.
   */
  private static final String ERROR_CREDS_INCORRECT = "server_error_creds_incorrect";
  private static final String ERROR_EMAIL_IN_USE = "server_error_email_in_use";
  private static final String ERROR_NO_ACCOUNTS = "server_error_no_accounts";
  private static final String ERROR_UNKNOWN = "server_error_unknown_error";
  @SerializedName("success")
  boolean mSuccessful;
  @SerializedName("error")
  @Nullable
  String mError;
  @SerializedName("error_key")
  @Nullable
  String mErrorKey;

  public Response() {
  }

  public boolean isSuccessful() {
    return mSuccessful;
  }

  @Nullable
  public String getError() {
    return mError;
  }

  @Nullable
  public String getErrorKey() {
    return mErrorKey;
  }

  @NonNull
  public String getErrorMessage(@NonNull Context context) {
    if (context == null) {
      throw new NullPointerException("context");
    }

    // With no key, the server's own text is used when it is non-empty, and the generic
    // unknown-error string otherwise.
    if (mErrorKey == null) {
      return TextUtils.isEmpty(mError) ? context.getString(R.string.server_error_unknown_error)
          : mError;
    }

    // Any unrecognised key falls to default, so a key the app doesn't know shows the generic
    // string even when mError holds text.
    switch (mErrorKey) {
      case ERROR_CREDS_INCORRECT:
        return context.getString(R.string.server_error_creds_incorrect);
      case ERROR_EMAIL_IN_USE:
        return context.getString(R.string.server_error_email_in_use);
      case ERROR_NO_ACCOUNTS:
        return context.getString(R.string.server_error_no_accounts);
      case ERROR_UNKNOWN:
      default:
        return context.getString(R.string.server_error_unknown_error);
    }
  }
}
