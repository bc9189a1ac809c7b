/*
 * Response shape for a photo-list request: it adds the photos array to the fields inherited from
 * Response.
 */
package com.melvolor.pics.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

@Getter
@ToString
public final class MyPhotos extends Response {
    @SerializedName("photos")
    @NonNull
    List<CloudPhoto> mCloudPhotos;
}
