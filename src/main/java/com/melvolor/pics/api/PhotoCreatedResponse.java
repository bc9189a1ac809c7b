/*
 * Response body that maps the added_photo object and the photos array onto CloudPhoto values,
 * alongside the inherited Response fields.
 */
package com.melvolor.pics.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

@ToString(callSuper = true)
final public class PhotoCreatedResponse extends Response
{
	@SerializedName( "added_photo" )
	@NonNull
	@Getter CloudPhoto mAddedPhoto;

	@SerializedName( "photos" )
	@NonNull
	@Getter List< CloudPhoto > mCloudPhotos;
}
