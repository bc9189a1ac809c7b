/*
 * Models one cloud photo as the server's JSON describes it; Lombok generates the getters, equality
 * and toString. It can pass between Android components as a Parcelable: writeToParcel and the
 * private parcel constructor handle the fields in the same order. It also derives a timestamp, an
 * app version and a platform flag from its own fields.
 */
package com.melvolor.pics.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public final class CloudPhoto implements Parcelable, Serializable {

    @SerializedName("image_id")
    int mImageId;

    @SerializedName("local_image_id")
    @NonNull
    String mLocalImageId;

    @SerializedName("ios_camera_roll_asset_id")
    @NonNull
    String mIosCameraRollAssetId;

    @SerializedName("original_uri")
    @Nullable
    String mOriginalUri;

    @SerializedName("created_uri")
    @Nullable
    String mCreatedUri;

    @SerializedName("thumbnail_uri")
    @Nullable
    String mThumbnailUri;

    @SerializedName("date_created")
    @Nullable
    Date mDateCreated;

    @SerializedName("overlay_details")
    @Nullable
    OverlayDetails mOverlayDetails;

    /**
     * Null when the photo carries no overlay details.
     */
    @Nullable
    public String getAppVersion() {
        return mOverlayDetails != null ? mOverlayDetails.getAppVersion() : null;
    }

    /**
     * @return {@code mIosCameraRollAssetId} as {@literal long} or {@code System.currentTimeMillis} if unparseable.
     */
    public long getTimestamp() {
        // Any failure, including a null id, falls back to the clock. Two calls on the same photo
        // can therefore return different values.
        try {
            return Long.parseLong(mIosCameraRollAssetId);
        } catch (Throwable t) {
        }
        return System.currentTimeMillis();
    }

    public boolean isAndroid() {
        // False when overlay details are absent, so only photos whose overlay reports Android
        // count.
        return mOverlayDetails != null && mOverlayDetails.isAndroid();
    }

    /**
     * Android uses this to rebuild photos and photo arrays from a Parcel.
     */
    public static final Creator<CloudPhoto> CREATOR = new Creator<CloudPhoto>() {
        @Override
        public CloudPhoto createFromParcel(Parcel parcel) {
            return new CloudPhoto(parcel);
        }

        @Override
        public CloudPhoto[] newArray(int i) {
            return new CloudPhoto[i];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side alone
     * misaligns every later field.
     */
    private CloudPhoto(Parcel parcel) {
        mImageId = parcel.readInt();

        mLocalImageId = parcel.readString();
        mIosCameraRollAssetId = parcel.readString();

        mOriginalUri = parcel.readString();
        mCreatedUri = parcel.readString();
        mThumbnailUri = parcel.readString();

        // Date and OverlayDetails travel as Java-serialized values, so OverlayDetails must stay
        // Serializable for this cast to work.
        mDateCreated = (Date) parcel.readSerializable();

        mOverlayDetails = (OverlayDetails) parcel.readSerializable();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mImageId);

        parcel.writeString(mLocalImageId);
        parcel.writeString(mIosCameraRollAssetId);

        parcel.writeString(mOriginalUri);
        parcel.writeString(mCreatedUri);
        parcel.writeString(mThumbnailUri);

        parcel.writeSerializable(mDateCreated);
        parcel.writeSerializable(mOverlayDetails);
    }
}
