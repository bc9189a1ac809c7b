/*
 * Holds the app settings returned by the server, deserialized by Gson with the JSON keys given in
 * @SerializedName. Two methods compare the installed app's version name against the server's
 * minimum print-store version and current version. Both treat any lookup or parse failure as "no
 * update".
 */
package com.melvolor.pics.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;

import com.melvolor.pics.util.TextUtils;
import com.google.gson.annotations.SerializedName;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AndroidSettingsResponse {

    private static final Logger log = LoggerFactory.getLogger(AndroidSettingsResponse.class);

    /**
     * The class has a no-argument constructor, so Gson keeps these initializer values for any key
     * missing from the JSON.
     */
    @SerializedName("PrintStoreOn")
    boolean mPrintStoreOn = true;

    @SerializedName("PrintStoreMaintenanceMode")
    boolean mPrintStoreMaintenanceMode = false;

    @SerializedName("PrintStoreMinAppVersion")
    @Nullable
    String mPrintStoreMinAppVersion;

    @SerializedName("CurrentAppVersion")
    @Nullable
    String mCurrentAppVersion;

    @SerializedName("SavesTillFeedback")
    int mSavesTillFeedback = 6;

    @SerializedName("SavesTillFeedbackAgain")
    int mSavesTillFeedbackAgain = 20;

    @SerializedName("SavesTillSocial")
    int mSavesTillSocial = 10;

    @SerializedName("SavesTillSocialAgain")
    int mSavesTillSocialAgain = 28;

    @Override
    public String toString() {
        return "AndroidSettingsResponse(" +
            "mPrintStoreOn=" + isPrintStoreOn() +
            ", mPrintStoreMaintenanceMode=" + isPrintStoreMaintenanceMode() +
            ", mPrintStoreMinAppVersion=" + getPrintStoreMinAppVersion() +
            ", mCurrentAppVersion=" + getCurrentAppVersion() +
            ", mSavesTillFeedback=" + getSavesTillFeedback() +
            ", mSavesTillFeedbackAgain=" + getSavesTillFeedbackAgain() +
            ", mSavesTillSocial=" + getSavesTillSocial() +
            ", mSavesTillSocialAgain=" + getSavesTillSocialAgain() +
            ")";
    }

    public boolean isPrintStoreOn() {
        return mPrintStoreOn;
    }

    public boolean isPrintStoreMaintenanceMode() {
        return mPrintStoreMaintenanceMode;
    }

    @Nullable
    public String getPrintStoreMinAppVersion() {
        return mPrintStoreMinAppVersion;
    }

    @Nullable
    public String getCurrentAppVersion() {
        return mCurrentAppVersion;
    }

    public int getSavesTillFeedback() {
        return mSavesTillFeedback;
    }

    public int getSavesTillFeedbackAgain() {
        return mSavesTillFeedbackAgain;
    }

    public int getSavesTillSocial() {
        return mSavesTillSocial;
    }

    public int getSavesTillSocialAgain() {
        return mSavesTillSocialAgain;
    }

    public boolean printStoreRequiresUpdate(@NonNull Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        // The installed version name comes from PackageManager for this package.
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            String appVersionName = packageManager.getPackageInfo(
                context.getPackageName(),
                0
            ).versionName;
            boolean appRequiresUpdate = false;
            // With no minimum version from the server, no update is required.
            if (mPrintStoreMinAppVersion != null) {
                // Only a negative comparison result, with the installed version as the first
                // argument, counts as needing an update.
                appRequiresUpdate = TextUtils.versionCompare(appVersionName, mPrintStoreMinAppVersion) < 0;
            }
            return appRequiresUpdate;
        } catch (Throwable ex) {
            log.error("Error parsing app version info", ex);
        }
        return false;
    }

    public boolean appUpdateAvailable(@NonNull Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            String appVersionName = packageManager.getPackageInfo(
                context.getPackageName(),
                0
            ).versionName;
            boolean appRequiresUpdate = false;
            // Same check as printStoreRequiresUpdate, but against the server's current version, so
            // a null value means no update is offered.
            if (mCurrentAppVersion != null) {
                appRequiresUpdate = TextUtils.versionCompare(appVersionName, mCurrentAppVersion) < 0;
            }
            return appRequiresUpdate;
        } catch (Throwable ex) {
            log.error("Error parsing app version info", ex);
        }
        return false;
    }
}
