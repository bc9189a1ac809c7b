/*
 * Bundles, as an immutable Gson-mapped record, a server id, a local image id, the overlay details
 * and paths to the original image, the user image and a thumbnail.
 */
package com.melvolor.pics.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.NonNull;
import lombok.ToString;

@ToString
final public class PendingUpload implements Serializable
{
	@SerializedName( "serverId" )
	final public int serverId;

	@SerializedName( "localImageId" )
	@NonNull final public String localImageId;

	@SerializedName( "overlayDetails" )
	@NonNull final public OverlayDetails overlayDetails;

	@SerializedName( "originalImagePath" )
	@NonNull final public String originalImagePath;

	@SerializedName( "userImagePath" )
	@NonNull final public String userImagePath;

	@SerializedName( "thumbnailPath" )
	@NonNull final public String thumbnailPath;

	public PendingUpload( final int serverId, @NonNull final String localImageId,
		@NonNull final OverlayDetails overlayDetails, @NonNull final String originalImagePath,
		@NonNull final String userImagePath, @NonNull final String thumbnailPath )
	{
		this.serverId = serverId;
		this.localImageId = localImageId;
		this.overlayDetails = overlayDetails;
		this.originalImagePath = originalImagePath;
		this.userImagePath = userImagePath;
		this.thumbnailPath = thumbnailPath;
	}
}
