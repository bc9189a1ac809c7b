/*
 * Gson request body for the update_user_details call. The constructor rejects a null gender or
 * date, then fills gender, region, platform and pro and formats exactly one of the two date
 * fields.
 */
package com.melvolor.pics.api;

import android.support.annotation.Nullable;

import com.melvolor.pics.fragments.DetailsFragment;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lombok.NonNull;

final class UserDetails {

  /**
   * Locale.US keeps the yyyy-MM-dd output in ASCII digits whatever the device locale, for example
   * a month written as 03.
   */
  private static final SimpleDateFormat DATE_FORMATTER =
      new SimpleDateFormat("yyyy-MM-dd", Locale.US);
  @SerializedName("child_gender")
  @NonNull
  final String mChildGender;
  @SerializedName("due_date")
  @Nullable
  String mDueDate;
  @SerializedName("child_birth_date")
  @Nullable
  String mBirthDate;
  @SerializedName("region")
  @Nullable
  String mRegion;
  @SerializedName("platform")
  @Nullable
  String mPlatform;
  @SerializedName("pro")
  @Nullable
  Boolean mPro;

  UserDetails(@NonNull DetailsFragment.Gender gender,
              @NonNull Date date,
              boolean isDueDate,
              boolean isPro) {
    if (gender == null) {
      throw new NullPointerException("gender");
    } else if (date == null) {
      throw new NullPointerException("date");
    }

    // Lowercased with Locale.US so the result doesn't change under locales with special casing
    // rules, such as Turkish dotted and dotless i.
    mChildGender = gender.name().toLowerCase(Locale.US);
    mRegion = Locale.getDefault().getCountry();
    mPlatform = User.PLATFORM_ANDROID;
    // A false value becomes null, which Gson omits, so pro is only sent when true.
    mPro = isPro ? Boolean.TRUE : null;

    String dateString = DATE_FORMATTER.format(date);
    // The flag chooses which field gets the date. The other field stays null and is left out of
    // the JSON.
    if (isDueDate) {
      mDueDate = dateString;
    } else {
      mBirthDate = dateString;
    }
  }
}
