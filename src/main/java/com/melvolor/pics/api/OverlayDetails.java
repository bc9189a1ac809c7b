/*
 * Describes an edited photo as a Gson-mapped record: app version, platform, device model and
 * release, filter key, canvas size and a list of overlays. The public constructor fills it on the
 * device. Each Overlay is built from a text or artwork overlay by turning its left/top box into a
 * center point and its rotation into a 2x2 matrix. The Overlay getters undo those steps, so a
 * deserialized record can be laid out again.
 */
package com.melvolor.pics.api;

import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;

import com.melvolor.pics.AppConfig;
import com.melvolor.pics.ArtworkOverlay;
import com.melvolor.pics.OverlayCommon;
import com.melvolor.pics.TextOverlay;
import com.melvolor.pics.util.MathUtils;
import com.melvolor.pics.util.TextUtils;
import com.melvolor.pics.widgets.AlignmentView;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EqualsAndHashCode(callSuper = false)
@ToString
final public class OverlayDetails implements Serializable
{
	private static final Logger log = LoggerFactory.getLogger( OverlayDetails.class );
	
	@SerializedName( "app_version" )
	@Nullable
	@Getter String mAppVersion;

	@SerializedName( "platform" )
	@Nullable
	@Getter String mPlatform;

	@SerializedName( "device_name" )
	@Nullable
	@Getter String mDeviceName;

	@SerializedName( "device_version" )
	@Nullable
	@Getter String mDeviceVersion;

	@SerializedName( "filter" )
	@Nullable
	@Getter String mFilter;

	@SerializedName( "canvas_size" )
	@Nullable
	@Getter Size mCanvasSize;

	@SerializedName( "overlays" )
	@Nullable
	@Getter List< Overlay > mOverlays;

	/**
	 * Left empty so Gson can create instances before filling fields from JSON; fields absent from
	 * the JSON stay null, which is why the getters below fall back to defaults.
	 */
	OverlayDetails()
	{
	}

	public OverlayDetails( @Nullable final List< Overlay > overlayList, @NonNull final String appVersion, @Nullable final String filterKey, final float canvasWidth, final float canvasHeight )
	{
		this.mOverlays = overlayList;
		this.mAppVersion = appVersion;
		// A missing filter is stored as the literal "none" rather than null, so objects built here
		// always carry a filter value.
		this.mFilter = filterKey == null ? "none" : filterKey;
		this.mPlatform = "android";
		this.mDeviceName = Build.MODEL;
		this.mDeviceVersion = Build.VERSION.RELEASE;
		this.mCanvasSize = new Size( canvasWidth, canvasHeight );
	}

	public int getCanvasWidth()
	{
		// Truncates the stored float toward zero; a record without canvas_size, possible after
		// deserialization, reports 0.
		return this.mCanvasSize != null ? ( int ) this.mCanvasSize.getWidth() : 0;
	}

	public int getCanvasHeight()
	{
		return this.mCanvasSize != null ? ( int ) this.mCanvasSize.getHeight() : 0;
	}

	public boolean isAndroid()
	{
		// The public constructor always writes "android", so false can only arise for deserialized
		// records whose platform differs or is missing.
		return "android".equals( this.mPlatform );
	}

	@EqualsAndHashCode(callSuper = false)
	@ToString
	final public static class Overlay implements Serializable
	{
		@SerializedName( "color" )
		@Nullable
		@Getter String mColor;

		@SerializedName( "type" )
		@Nullable
		@Getter String mType;

		@SerializedName( "size" )
		@Nullable
		@Getter Size mSize;

		@SerializedName( "center_position_in_canvas_transformed" )
		@Nullable
		@Getter CenterPosition mCenterPosition;

		@SerializedName( "transform" )
		@Nullable
		@Getter Transform mTransform;

		@SerializedName( "font_point_size" )
		@Getter float mFontSize;

		@SerializedName( "text" )
		@Nullable
		@Getter String mText;

		@SerializedName( "text_alignment" )
		@Nullable
		@Getter String mTextAlignment;

		@SerializedName( "font_name" )
		@Nullable
		@Getter String mFontName;

		@SerializedName( "overlay_name" )
		@Nullable
		@Getter String mOverlayName;

		/**
		 * Returns the position of the Alignment constant whose name matches the stored text
		 * ignoring case, which undoes the lowercasing done in the constructor. Null, empty or
		 * unmatched values all give 0, the first constant.
		 */
		public int getAlignmentIndex()
		{
			if( TextUtils.isEmpty( mTextAlignment ) )
			{
				return 0;
			}
			final AlignmentView.Alignment[] values = AlignmentView.Alignment.values();
			for( int i = 0; i < values.length; i++ )
			{
				if( mTextAlignment.equalsIgnoreCase( values[ i ].name() ) )
				{
					return i;
				}
			}
			return 0;
		}

		public int getColorInt()
		{
			try
			{
				// The color is stored as six hex digits without '#', so one is prepended; a null
				// or malformed value makes parsing throw, and the catch returns white instead of
				// propagating.
				return Color.parseColor( '#' + mColor );
			}
			catch( final Throwable t )
			{
				log.error( "Error parsing color: {}", mColor, t );
				return Color.WHITE;
			}
		}

		public int getLeftOffset()
		{
			// Recovers the left edge from the stored center: center x 150 with width 100 gives 150
			// - 50 = 100, the inverse of the constructor, truncated to int.
			return mCenterPosition != null ? ( int ) ( mCenterPosition.getX() - ( getWidth() / 2f ) ) : 0;
		}

		public int getTopOffset()
		{
			return mCenterPosition != null ? ( int ) ( mCenterPosition.getY() - ( getHeight() / 2f ) ) : 0;
		}

		public int getWidth()
		{
			return mSize != null ? ( int ) mSize.getWidth() : 0;
		}

		public int getHeight()
		{
			return mSize != null ? ( int ) mSize.getHeight() : 0;
		}

		public float getRotation()
		{
			// Without a transform the overlay is treated as unrotated and unscaled, so rotation
			// defaults to 0 here and both scales to 1 below.
			return mTransform == null ? 0 : mTransform.getRotation();
		}

		public float getScaleX()
		{
			return mTransform == null ? 1f : mTransform.getScaleX();
		}

		public float getScaleY()
		{
			return mTransform == null ? 1f : mTransform.getScaleY();
		}

		public Overlay( @NonNull final OverlayCommon overlayCommon )
		{
			// Masking with 0xFFFFFF drops the alpha byte, so 0xFF336699 becomes "336699";
			// translucency is not kept.
			this.mColor = String.format( "%06X", 0xFFFFFF & overlayCommon.getColor() );
			// Anything that is not an ArtworkOverlay is labelled "text", even if it is not a
			// TextOverlay.
			this.mType = overlayCommon instanceof ArtworkOverlay ? "artwork" : "text";
			this.mSize = new Size( overlayCommon.getWidth(), overlayCommon.getHeight() );
			// Turns the top-left corner into a center point: left 100 with width 100 gives x 150.
			this.mCenterPosition = new CenterPosition( overlayCommon.getLeft() + ( this.mSize.getWidth() / 2f ),
				overlayCommon.getTop() + ( this.mSize.getHeight() / 2f ) );
			// Scale is always 1 here, so the matrix holds rotation only.
			this.mTransform = new Transform( 1f, 1f, overlayCommon.getRotation() );

			if( overlayCommon instanceof TextOverlay )
			{
				final TextOverlay overlay = ( TextOverlay ) overlayCommon;
				this.mText = overlay.getValue();
				this.mTextAlignment = overlayCommon.getAlignment().name().toLowerCase();
				final AppConfig.Font font = overlay.getFont();
				this.mFontName = font != null ? font.key : null;
				// Only text overlays get a font size; artwork overlays keep 0 and leave text,
				// alignment and font null.
				this.mFontSize = overlay.getTextSize();
			}
			else if( overlayCommon instanceof ArtworkOverlay )
			{
				// Artwork overlays store their value as the overlay name instead.
				this.mOverlayName = overlayCommon.getValue();
			}
		}
	}

	@EqualsAndHashCode(callSuper = false)
	@ToString
	@AllArgsConstructor
	final private static class CenterPosition implements Serializable
	{
		@SerializedName( "x" )
		@Getter float mX;

		@SerializedName( "y" )
		@Getter float mY;
	}

	@EqualsAndHashCode(callSuper = false)
	@ToString
	@AllArgsConstructor
	final private static class Size implements Serializable
	{
		@SerializedName( "width" )
		@Getter float mWidth;

		@SerializedName( "height" )
		@Getter float mHeight;
	}

	@EqualsAndHashCode(callSuper = false)
	@ToString
	@AllArgsConstructor
	final private static class Transform implements Serializable
	{
		@SerializedName( "a" )
		@Getter double mA;

		@SerializedName( "b" )
		@Getter double mB;

		@SerializedName( "c" )
		@Getter double mC;

		@SerializedName( "d" )
		@Getter double mD;

		/**
		 * Builds the matrix [a b; c d] = [sx·cosθ, sx·sinθ; -sy·sinθ, sy·cosθ], with θ given in
		 * degrees and converted to radians.
		 */
		Transform( final float scaleX, final float scaleY, final float rotation )
		{
			this.mA = scaleX * Math.cos( MathUtils.degreesToRadians( rotation ) );
			this.mB = scaleX * Math.sin( MathUtils.degreesToRadians( rotation ) );
			this.mC = scaleY * -Math.sin( MathUtils.degreesToRadians( rotation ) );
			this.mD = scaleY * Math.cos( MathUtils.degreesToRadians( rotation ) );
		}

		float getRotation()
		{
			// With equal scales, atan2(a, c) is the rotation plus 90° modulo 360, hence the -90.
			// For θ = 0, a = 1 and c = 0, so atan2 gives 90° and the result is 0. For θ = 90, a =
			// 0 and c = -1, so atan2 gives 180° and the result is 90. Results fall in (-270, 90],
			// so 180 comes back as -180.
			return ( float ) MathUtils.radiansToDegrees( Math.atan2( this.mA, this.mC ) ) - 90f;
		}

		float getScaleX()
		{
			// The length of the first row gives scaleX for any rotation, since cos² + sin² = 1;
			// getScaleY uses the second row the same way.
			return ( float ) Math.sqrt( Math.pow( this.mA, 2 ) + Math.pow( this.mB, 2 ) );
		}

		float getScaleY()
		{
			return ( float ) Math.sqrt( Math.pow( this.mC, 2 ) + Math.pow( this.mD, 2 ) );
		}
	}
}
