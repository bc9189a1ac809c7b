/*
 * Request body for signing in with a Facebook access token. Gson sends it with the device's
 * country and the fixed platform name android.
 */
package com.melvolor.pics.api;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import lombok.NonNull;

final class FacebookLogin {

    @SerializedName("access_token")
    @NonNull
    final String mAccessToken;

    @SerializedName("region")
    @NonNull
    final String mRegion;

    @SerializedName("platform")
    @NonNull
    final String mPlatform;

    @SerializedName("pro")
    @Nullable
    final Boolean mPro;

    FacebookLogin(@NonNull String accessToken, boolean proApp) {
        if(accessToken == null) { throw new NullPointerException("accessToken"); }

        mAccessToken = accessToken;
        // The country code of the default locale; it is empty when the locale has no country.
        mRegion = Locale.getDefault().getCountry();
        mPlatform = "android";
        // Null rather than false for non-pro builds, because Gson skips null fields by default and
        // the pro key is then left out.
        mPro = proApp ? Boolean.TRUE : null;
    }
}
