/*
 * Shows a main bitmap with artwork and text overlay views stacked on top of it, and lets the user
 * select, drag, pinch-scale, rotate and handle-scale the selected overlay. mAllOverlays keeps the
 * overlays in draw order with the topmost last, and mSelectedOverlay is the one that gestures act
 * on; a ScaleHandle child is kept at the selected overlay's rotated top-right corner. onTouchEvent
 * feeds the scale and rotation detectors, then handles down, move and up, and reports presses,
 * moves, taps and focus changes to a BPCanvasCommunicator. configureCanvas creates the detectors
 * and setCanvasCommunicator sets the listener, so both must run before touches arrive while an
 * overlay is selected. Overlay state is packed into a BPCanvasData bundle on save and rebuilt on
 * restore by adding the overlays again.
 */
package com.melvolor.pics;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvolor.pics.api.OverlayDetails;
import com.melvolor.pics.widgets.AlignmentView;
import com.melvolor.pics.widgets.ScaleHandle;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BPCanvas is the view that holds a main image and the overlay views (artwork and text) placed on top of it.
 */
public final class BPCanvas extends FrameLayout
{
  private static final Logger log = LoggerFactory.getLogger(BPCanvas.class);
  /**
   * Sentinel for forcedX and forcedY in addArtwork and addText, meaning no position was given and
   * the overlay is placed by default.
   */
  private static final int NO_VALUE = Integer.MIN_VALUE;

  /**
   * Created with no looper argument, so it posts to the looper of the thread that builds the view;
   * mTapRunnable runs there.
   */
  @NonNull private final Handler          mHandler     = new Handler();
  /**
   * Posted from ACTION_UP to report the number of taps once the gesture has settled; the count is
   * only reset here when a communicator is set, so without one it keeps growing.
   */
  @NonNull private final Runnable         mTapRunnable = new Runnable()
  {
    @Override
    public void run()
    {
      // this code will be executed after the user has stopped interacting

      if (mCanvasCommunicator != null)
      {
        mCanvasCommunicator.overlayPressedUp(mTapCount);
        mTapCount = 0;
      }
    }
  };
  /**
   * Draw order of the overlays, with index 0 at the bottom; focusing an overlay by touch moves it
   * to the end and brings its view to front so list order and view order stay in step.
   */
  @NonNull private final ArrayList<OverlayCommon> mAllOverlays                = new ArrayList<>();
  /**
   * When above zero, this overrides getHeight() in getCanvasSize; it is saved and restored with
   * the instance state.
   */
  private                int                      mCalculatedCanvasHeight;
  private                int                      mCalculatedCanvasWidth;
  /**
   * Set from the restored instance state and read by reloadCanvasData.
   */
  @Nullable private BPCanvasData mCanvasData;
  private BPCanvasCommunicator mCanvasCommunicator;
  @Nullable private      OverlayCommon              mSelectedOverlay;
  private                RotationGestureDetector    mRotationGestureDetector;
  private                ScaleGestureDetector       mScaleDetector;
  /**
   * Coordinates of the ACTION_DOWN that started the current gesture, or -1 between gestures; used
   * to decide whether the pointer has moved far enough to stop being a tap.
   */
  private                float                      mInitialDragX = -1;
  private                float                      mInitialDragY = -1;
  /**
   * Anchor for incremental drags; -1 means the next ACTION_MOVE only records the position instead
   * of moving the overlay.
   */
  private                float                      mLastDragX    = -1;
  private                float                      mLastDragY    = -1;
  /**
   * Last angle reported by the rotation detector, or -1 when the next report should only set the
   * baseline.
   */
  private                float                      mLastRotationAngle = -1;
  private ImageView   mMainImage;
  private ScaleHandle mScaleHandle;
  private int         mArtworkOverlayPadding;
  private int         mTapCount;
  /**
   * Time of the last ACTION_DOWN in milliseconds, or -1 when no quick-tap check is pending;
   * ACTION_UP only checks it when it is above zero.
   */
  private long    mTapDownTime               = -1;
  /**
   * True when the last ACTION_DOWN hit neither the scale handle nor any overlay, which makes the
   * following ACTION_UP a candidate for deselecting.
   */
  private boolean mTapDownWasOffOverlay      = false;
  /**
   * Pixel distance from the down point in either axis beyond which the gesture counts as a drag
   * and no longer as a tap.
   */
  private int     mMinimumDragDistance;
  /**
   * Set on ACTION_DOWN, cleared once the pointer moves beyond mMinimumDragDistance, and read on
   * ACTION_UP to decide on deselection and on the tap-report delay.
   */
  private boolean mWasTap;

  public BPCanvas(final Context context, @Nullable final AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public BPCanvas(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public BPCanvas(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr, final int defStyleRes)
  {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  public BPCanvas(final Context context)
  {
    this(context, null);
  }

  /**
   * Shared by every constructor; creates the scale handle and reads the pixel sizes used for drags
   * and artwork placement.
   */
  private void init(@NonNull final Context context)
  {
    if (context == null)
    {
      throw new NullPointerException("context");
    }

    setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    final Resources resources = getResources();

    final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // The handle only gets its layout params here; focusOverlay adds it as a child the first time
    // an overlay is focused.
    mScaleHandle = new ScaleHandle(context);
    mScaleHandle.setLayoutParams(params);

    mMinimumDragDistance = resources.getDimensionPixelSize(R.dimen.minimum_drag_distance);
    mArtworkOverlayPadding = resources.getDimensionPixelSize(R.dimen.artwork_overlay_vertical_padding);
  }

  /**
   * Records each overlay's type, value, extra, laid-out size and offsets, alignment, rotation,
   * scale, colour and colour-wheel flag in list order, so restoring in that order rebuilds the
   * same stacking.
   */
  @Override
  protected Parcelable onSaveInstanceState()
  {
    final Parcelable superState = super.onSaveInstanceState();
    final Bundle bundle = new Bundle();

    final BPCanvasData canvasData = new BPCanvasData();
    for (final OverlayCommon overlay : mAllOverlays)
    {
      final BPCanvasOverlayDetails overlayDetails = new BPCanvasOverlayDetails();
      // Any overlay that is not an ArtworkOverlay is saved as text, and reloadCanvasData
      // recognises only these two strings.
      overlayDetails.type = overlay instanceof ArtworkOverlay ? "artwork" : "text";
      overlayDetails.value = overlay.getValue();
      overlayDetails.extra = overlay.getExtra();
      overlayDetails.currentWidth = overlay.getWidth();
      overlayDetails.currentHeight = overlay.getHeight();
      overlayDetails.currentLeftOffset = overlay.getLeft();
      overlayDetails.currentTopOffset = overlay.getTop();
      overlayDetails.alignmentIndex = overlay.getAlignment().ordinal();
      overlayDetails.rotationAngle = overlay.getRotation();
      overlayDetails.colorWheelDisabled = overlay.isColorWheelDisabled();
      overlayDetails.scale = overlay.getOverlayScale();
      overlayDetails.color = overlay.getColor();
      canvasData.overlayDetails.add(overlayDetails);
    }
    // indexOf gives -1 when nothing is selected, so no index matches during restore and no overlay
    // is refocused.
    canvasData.selectedOverlayIndex = mAllOverlays.indexOf(mSelectedOverlay);

    bundle.putParcelable("superState", superState);
    bundle.putParcelable("canvasData", canvasData);
    bundle.putInt("mCalculatedCanvasHeight", mCalculatedCanvasHeight);
    bundle.putInt("mCalculatedCanvasWidth", mCalculatedCanvasWidth);

    return bundle;
  }

  /**
   * Reads the saved canvas data and size overrides before reloadCanvasData, because the rebuild
   * places overlays using getCanvasSize; if the state is not a Bundle, the rebuild uses whatever
   * mCanvasData already holds.
   */
  @Override
  protected void onRestoreInstanceState(final Parcelable state)
  {
    Parcelable superState = state;
    if (superState instanceof Bundle)
    {
      final Bundle bundle = (Bundle) superState;
      superState = bundle.getParcelable("superState");
      mCanvasData = bundle.getParcelable("canvasData");
      mCalculatedCanvasHeight = bundle.getInt("mCalculatedCanvasHeight");
      mCalculatedCanvasWidth = bundle.getInt("mCalculatedCanvasWidth");
    }
    reloadCanvasData();
    super.onRestoreInstanceState(superState);
  }

  /**
   * Rebuilds the overlay list from mCanvasData through addArtwork and addText, passing saved sizes
   * and offsets so nothing is recomputed or re-centred; both adders return early when the view is
   * not shown, and then those overlays are not recreated.
   */
  private void reloadCanvasData()
  {
    mAllOverlays.clear();
    if (mCanvasData != null)
    {
      final int selectedOverlayIndex = mCanvasData.selectedOverlayIndex;

      for (int i = 0; i < mCanvasData.overlayDetails.size(); i++)
      {
        final BPCanvasOverlayDetails overlayDetails = mCanvasData.overlayDetails.get(i);
        if (overlayDetails.type.equals("artwork"))
        {
          // The saved top offset goes into forcedY and the left offset into forcedX, matching the
          // parameter order, which takes Y before X; the saved alignment is not used for artwork.
          addArtwork(getContext(), overlayDetails.value, overlayDetails.rotationAngle, overlayDetails.scale, overlayDetails.currentWidth,
                     overlayDetails.currentHeight, overlayDetails.currentTopOffset, overlayDetails.currentLeftOffset, overlayDetails.color,
                     i == selectedOverlayIndex, overlayDetails.colorWheelDisabled);
        }
        else if (overlayDetails.type.equals("text"))
        {
          // The saved extra string is turned back into a font, and the fit-to-ratio flag is false
          // so the saved scale is kept as the text size.
          addText(getContext(), overlayDetails.value, AppConfig.getFont(overlayDetails.extra), overlayDetails.rotationAngle, overlayDetails.scale,
                  overlayDetails.currentWidth, overlayDetails.currentHeight, overlayDetails.currentTopOffset, overlayDetails.currentLeftOffset,
                  overlayDetails.color, overlayDetails.alignmentIndex, false, i == selectedOverlayIndex);
        }
      }
    }
  }

  /**
   * A value above zero makes getCanvasSize use it in place of the view's measured height.
   */
  public void setCalculatedCanvasHeight(final int calculatedCanvasHeight)
  {
    mCalculatedCanvasHeight = calculatedCanvasHeight;
  }

  /**
   * A value above zero makes getCanvasSize use it in place of the view's measured width.
   */
  public void setCalculatedCanvasWidth(final int calculatedCanvasWidth)
  {
    mCalculatedCanvasWidth = calculatedCanvasWidth;
  }

  /**
   * Expects a child with id image_view in the inflated layout; the gesture detectors are created
   * here, so touch handling of a selected overlay depends on this call.
   */
  public void configureCanvas(@Nullable final Bitmap mainBitmap)
  {
    mMainImage = findViewById(R.id.image_view);
    mMainImage.setImageBitmap(mainBitmap);

    mScaleDetector = new ScaleGestureDetector(getContext(),
                                              new ScaleGestureDetector.OnScaleGestureListener()
                                              {
                                                // When this returns false, for example at a size
                                                // limit, the detector treats the event as unhandled
                                                // and keeps building up the scale factor until an
                                                // event is accepted.
                                                @Override
                                                @DebugLog
                                                public boolean onScale(final ScaleGestureDetector detector)
                                                {
                                                  return mSelectedOverlay != null &&
                                                         processPinch(detector.getScaleFactor(), mSelectedOverlay);
                                                }

                                                @Override
                                                @DebugLog
                                                public boolean onScaleBegin(final ScaleGestureDetector detector)
                                                {
                                                  // Static layout mode is switched on for the gesture
                                                  // and switched off again on ACTION_UP.
                                                  if (mSelectedOverlay != null)
                                                  {
                                                    mSelectedOverlay.setStaticLayoutMode(true);
                                                    return processPinch(detector.getScaleFactor(), mSelectedOverlay);
                                                  }

                                                  return false;
                                                }

                                                @Override
                                                @DebugLog
                                                public void onScaleEnd(final ScaleGestureDetector detector)
                                                {
                                                  if (mSelectedOverlay != null)
                                                  {
                                                    // need a last scale call here to properly register input
                                                    processPinch(detector.getScaleFactor(), mSelectedOverlay);
                                                  }
                                                }
                                              });

    // Rotation is applied as the change between reports: with a stored angle of 30 and a new angle
    // of 35, the overlay turns by 5 degrees. The first report after a reset only stores the
    // baseline, so the overlay does not jump to the detector's absolute angle. It is skipped while
    // the scale handle is active, since the handle sets the rotation itself.
    mRotationGestureDetector = new RotationGestureDetector(detector ->
                                                           {
                                                             if (mSelectedOverlay != null && !mScaleHandle.isScaling())
                                                             {
                                                               final float currentRotationAngle = detector.getAngle();

                                                               // apply the change since the last stored angle
                                                               if (mLastRotationAngle == -1)
                                                               {
                                                                 mLastRotationAngle = currentRotationAngle;
                                                               }
                                                               else
                                                               {
                                                                 final float deltaAngle = currentRotationAngle - mLastRotationAngle;
                                                                 mSelectedOverlay.setRotation(mSelectedOverlay.getRotation() + deltaAngle);
                                                                 updateScaleHandle(mSelectedOverlay, null);
                                                                 mLastRotationAngle = currentRotationAngle;
                                                               }
                                                             }
                                                           },
                                                           this);
  }

  /**
   * Scales the overlay by scaleFactor about its centre and returns false when a size limit blocks
   * the change. Moving the margins by half the size change keeps the centre fixed: going from
   * width 200 to 240 moves leftMargin by (200 - 240) / 2 = -20. The drag anchor is cleared
   * afterwards so the next move re-anchors instead of jumping by the pinch's finger movement.
   */
  private boolean processPinch(final float scaleFactor, @NonNull final OverlayCommon overlay)
  {
    if (overlay == null)
    {
      throw new NullPointerException("overlay");
    }

    final LayoutParams currentParams = (LayoutParams) overlay.getLayoutParams();

    // don't allow shrinking forever
    if (currentParams.width <= 50 && !(scaleFactor >= 1))
    {
      // Clearing the tap-down time and off-overlay flag here keeps the following ACTION_UP from
      // treating this pinch as a quick tap off the overlay.
      mLastDragX = -1;
      mLastDragY = -1;
      mTapDownWasOffOverlay = false;
      mTapDownTime = -1;
      return false;
    }

    // don't allow growing forever
    if (currentParams.width > getCanvasSize().x * 10 && scaleFactor > 1)
    {
      mLastDragX = -1;
      mLastDragY = -1;
      return false;
    }

    final int oldWidth = currentParams.width;
    final int oldHeight = currentParams.height;
    overlay.scaleOverlayBy(scaleFactor);
    // The parent width is set before the desired dimensions are read for the new scale.
    overlay.setParentWidth(getCanvasSize().x);
    final PointF desired = overlay.getDesiredDimensions();

    // adjust the left and top coordinates as the changes in width/height would otherwise all be off one side
    currentParams.leftMargin += (int) ((double) (oldWidth - desired.x) / 2);
    currentParams.topMargin += (int) ((double) (oldHeight - desired.y) / 2);

    currentParams.width = (int) desired.x;
    currentParams.height = (int) desired.y;
    overlay.setLayoutParams(currentParams);

    mLastDragX = -1;
    mLastDragY = -1;

    updateScaleHandle(overlay, currentParams);

    return true;
  }

  /**
   * While the scale handle is active, the pointer's position relative to the handle's scaling
   * centre sets both the rotation and the scale factor, and processPinch applies the scale with
   * its usual size limits.
   */
  private boolean processScaleModeMove(@NonNull final MotionEvent event)
  {
    if (event == null)
    {
      throw new NullPointerException("event");
    }

    if (!validateMotionEvent(event))
    {
      return false;
    }

    if (mSelectedOverlay != null)
    {
      final PointF newPos = new PointF(event.getX(), event.getY());

      mSelectedOverlay.setRotation(mScaleHandle.getAngle(newPos));
      processPinch(mScaleHandle.getScaleFactor(newPos), mSelectedOverlay);
      updateScaleHandle(mSelectedOverlay, null);

      return true;
    }

    return false;
  }

  /**
   * Takes care of rotating coordinates to figure out if they're in an image. Only rotation is supported.
   */
  private boolean isWithinViewBounds(@NonNull final View view, final int x, final int y)
  {
    if (view == null)
    {
      throw new NullPointerException("view");
    }

    final float left = view.getX();
    final float top = view.getY();
    final float right = left + view.getWidth();
    final float bottom = top + view.getHeight();
    final float pivotX = left + view.getWidth() / 2;
    final float pivotY = top + view.getHeight() / 2;

    final Matrix rotationMatrix = new Matrix();
    rotationMatrix.setRotate(view.getRotation(), pivotX, pivotY);

    final Matrix reverseRotationMatrix = new Matrix();
    rotationMatrix.invert(reverseRotationMatrix);

    final float[] rotatedXPoints = new float[]{x, y, right, bottom};
    reverseRotationMatrix.mapPoints(rotatedXPoints);

    return rotatedXPoints[1] >= top && rotatedXPoints[1] <= bottom && rotatedXPoints[0] >= left && rotatedXPoints[0] <= right;
  }

  public ImageView getImageView()
  {
    return mMainImage;
  }

  /**
   * Rounds to the nearest multiple of 90 and snaps only if within 10 degrees: 83 becomes 90, -95
   * becomes -90, and 50 (nearest 90, 40 away) is returned unchanged.
   */
  private float snapAngle(final float angle)
  {
    final float snapped = Math.round(angle / 90) * 90;
    if (Math.abs(angle - snapped) <= 10.0F)
    {
      return snapped;
    }

    return angle;
  }

  /**
   * Feeds the gesture detectors first, then handles the action. A down picks the scale handle or
   * the topmost overlay under the finger, a move either scales through the handle or drags the
   * selected overlay, and an up snaps the rotation, may deselect on a quick tap off every overlay,
   * and schedules the tap report.
   */
  @Override
  @SuppressLint("ClickableViewAccessibility")
  public boolean onTouchEvent(final MotionEvent event)
  {
    if (!validateMotionEvent(event))
    {
      log.error("invalid motion event, ignoring: {}", event);
      return false;
    }

    // Detectors only see events while an overlay is selected and the handle is not scaling, so
    // pinch and twist cannot fight with handle scaling.
    if (mSelectedOverlay != null && !mScaleHandle.isScaling()) // when scaling, don't process any screen touches to move the overlay
    {
      // the below may throw if the motion event is invalid for some reason
      try
      {
        mScaleDetector.onTouchEvent(event);
        mRotationGestureDetector.onTouchEvent(event);
      }
      catch (final IllegalArgumentException e)
      {
        log.error("invalid motion event", e);
        return false;
      }
    }

    // getAction() is compared unmasked, so secondary-pointer down and up actions never match these
    // branches and fall to the final else.
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      mWasTap = true;
      mInitialDragX = event.getX();
      mInitialDragY = event.getY();
      mLastDragX = mInitialDragX;
      mLastDragY = mInitialDragY;
      mTapDownTime = System.currentTimeMillis();

      final int downX = (int) event.getX();
      final int downY = (int) event.getY();
      boolean pressingOnOverlay = false;
      // The handle is only treated as hit when an overlay is selected; the scaling centre uses the
      // overlay's centre from its margins, the press point and the current rotation.
      if (isWithinViewBounds(mScaleHandle, downX, downY) && mSelectedOverlay != null)
      {
        // ah, they're pressing on the scale icon, bring up the scale mode

        mScaleHandle.show();
        final LayoutParams selectedParams = (LayoutParams) mSelectedOverlay.getLayoutParams();
        final PointF pivot1 = new PointF(selectedParams.leftMargin + selectedParams.width / 2, selectedParams.topMargin + selectedParams.height / 2);
        final PointF pivot2 = new PointF(downX, downY);
        mScaleHandle.setScalingCentre(pivot1, pivot2, mSelectedOverlay.getRotation());
        mSelectedOverlay.setStaticLayoutMode(true);
        pressingOnOverlay = true;
      }
      else
      {
        // clear the state
        mScaleHandle.clearScalingCenter();

        // pick the upper-most overlay image and start moving it
        for (int index = mAllOverlays.size() - 1; index >= 0; index--)
        {
          // looping from the front of the list to back, so that the overlays on top are chosen first
          final OverlayCommon overlay = mAllOverlays.get(index);
          if (isWithinViewBounds(overlay, (int) event.getX(), (int) event.getY()))
          {
            if (overlay != mSelectedOverlay)
            {
              mTapCount = 0; // reset this here
              // focusOverlay returns false when the communicator asks to keep focus; then the list
              // and view order stay unchanged and the touched overlay is not selected.
              if (focusOverlay(overlay)) // only reorder when the focus actually changed
              {
                // After a successful focus, mSelectedOverlay is the overlay just removed, so this
                // moves it to the top of the list.
                mAllOverlays.remove(index);
                mAllOverlays.add(mSelectedOverlay);

                mSelectedOverlay.bringToFront();
              }
              mLastDragX = -1;
              mLastDragY = -1;
              mLastRotationAngle = -1;
            }
            pressingOnOverlay = true;
            break;
          }
        }
      }
      // Counts every down, including presses off any overlay; ACTION_UP drops the count when a
      // press off the overlays was slow or turned into a drag.
      mTapCount++;
      mTapDownWasOffOverlay = !pressingOnOverlay;

      // Keeps the handle above an overlay that may just have been brought to front.
      mScaleHandle.bringToFront();
      if (mSelectedOverlay != null)
      {
        // The communicator is called without a null check whenever an overlay is selected, so it
        // must be set by then.
        mCanvasCommunicator.overlayPressedDown();
        mScaleHandle.show();
      }
    }
    else if (event.getAction() == MotionEvent.ACTION_MOVE)
    {
      // In handle mode the move is consumed by processScaleModeMove, and its result becomes this
      // method's return value.
      if (mScaleHandle.isScaling())
      {
        return processScaleModeMove(event);
      }
      else
      {
        final float x = event.getX();
        final float y = event.getY();

        if (mSelectedOverlay != null)
        {
          // First move after a reset only sets the anchor, so the overlay never jumps by the
          // distance since the anchor was cleared.
          if (mLastDragX == -1)
          {
            // first time through
            mLastDragX = x;
            mLastDragY = y;
          }
          else
          {
            // Each move shifts the margins by the change since the previous move and then advances
            // the anchor.
            final float dX = x - mLastDragX;
            final float dY = y - mLastDragY;

            final LayoutParams params = (LayoutParams) mSelectedOverlay.getLayoutParams();
            params.leftMargin += (int) dX;
            params.topMargin += (int) dY;
            mSelectedOverlay.setLayoutParams(params);
            updateScaleHandle(mSelectedOverlay, params);

            mLastDragX = x;
            mLastDragY = y;
          }

          // Once the pointer leaves the square of half-side mMinimumDragDistance around the down
          // point, the gesture stays a drag until ACTION_UP, even if the pointer comes back.
          if (Math.abs(x - mInitialDragX) > mMinimumDragDistance || Math.abs(y - mInitialDragY) > mMinimumDragDistance)
          {
            mWasTap = false;
          }

          // Reported on every move while an overlay is selected, including the first move that
          // only sets the anchor.
          mCanvasCommunicator.overlayMoved(x, y, mInitialDragX, mInitialDragY);
        }
      }
    }
    else if (event.getAction() == MotionEvent.ACTION_UP)
    {
      // gesture ended, reset the appropriate fields to prepare for the next one
      mLastDragX = -1;
      mLastDragY = -1;
      mInitialDragX = -1;
      mInitialDragY = -1;

      if (mSelectedOverlay != null)
      {
        // Ends the static layout mode switched on at scale begin or handle press.
        mSelectedOverlay.setStaticLayoutMode(false);
      }

      // reset the gesture related fields
      mScaleHandle.clearScalingCenter();
      mScaleHandle.hideDelayed();

      // snap the rotation if needed
      if (mSelectedOverlay != null)
      {
        // Rotation is snapped only when the gesture ends, so the overlay turns freely during it;
        // the handle is moved to the snapped corner.
        final float currentRotation = mSelectedOverlay.getRotation();
        final float newRotation = snapAngle(currentRotation);

        mSelectedOverlay.setRotation(newRotation);
        updateScaleHandle(mSelectedOverlay, null);
      }
      mLastRotationAngle = -1;

      // handle unselecting overlay when clicking off of it
      final long tapLength = System.currentTimeMillis() - mTapDownTime;
      // Deselection needs a down off every overlay, a recorded down time and a current selection.
      // A press under 200 ms that never became a drag clears the focus if the up point is also off
      // every overlay; a slower or dragged press only drops the tap count.
      if (mTapDownWasOffOverlay && mTapDownTime > 0 && mSelectedOverlay != null)
      {
        if (tapLength < 200L && mWasTap)
        {
          // tapped pretty quickly off another overlay - unselect the current overlay
          boolean pressingOnOverlay = false;
          for (int i = mAllOverlays.size() - 1; i >= 0; i--)
          {
            // looping from the front of the list to back, so that the overlays on top are chosen first
            final OverlayCommon overlay = mAllOverlays.get(i);
            if (isWithinViewBounds(overlay, (int) event.getX(), (int) event.getY()))
            {
              pressingOnOverlay = true;
              break;
            }
          }
          if (!pressingOnOverlay)
          {
            mTapDownWasOffOverlay = false;
            mTapDownTime = -1;
            focusOverlay(null);
          }
        }
        else
        {
          mTapCount = 0; // remove this potential gesture
          mTapDownWasOffOverlay = false; // reset the state
          mTapDownTime = -1;
        }
      }
      else
      {
        mTapDownWasOffOverlay = false; // reset the state
        mTapDownTime = -1;
      }

      // Any pending report is removed before posting, so quick taps merge: with a double tap, the
      // first up posts a report for 350 ms later, the second down raises the count to 2, and the
      // second up replaces the post, giving one report of 2. Non-taps are reported at once.
      mHandler.removeCallbacks(mTapRunnable);
      // delay to wait for the user to finish any gestures
      mHandler.postDelayed(mTapRunnable, mWasTap && mTapCount > 0 ? 350L : 0);

      // Cleared so the next gesture starts as a drag candidate only after its own ACTION_DOWN.
      mWasTap = false;
    }
    else
    {
      // any other action: reset the drag state
      mLastDragX = -1;
      mLastDragY = -1;
    }

    // Returning true on every valid event keeps this view receiving the rest of the gesture.
    return true;
  }

  /**
   * Checks that the pointer belonging to the action index can be found in the event, as the gesture detectors may throw an
   * IllegalArgumentException otherwise.
   */
  private static boolean validateMotionEvent(@NonNull final MotionEvent event)
  {
    if (event == null)
    {
      throw new NullPointerException("event");
    }

    // findPointerIndex gives -1 for an id not present in the event, which fails the range check.
    final int numPointers = event.getPointerCount();
    final int action = event.getActionIndex();
    final int id = event.getPointerId(action);
    final int index = event.findPointerIndex(id);
    return index >= 0 && index < numPointers;
  }

  /**
   * Only the one-argument overload is overridden; every overlay and the handle itself go through
   * it, so the handle ends up as the top child.
   */
  @Override
  public void addView(final View child)
  {
    super.addView(child);

    mScaleHandle.bringToFront();
  }

  /**
   * Adds auto-sized artwork centred on the canvas, unrotated, at scale 1 and in white.
   */
  public void addArtwork(final Context context, final String imageName, final boolean setFocus, final boolean colorWheelDisabled)
  {
    addArtwork(context, imageName, 0, 1.0F, 0, 0, NO_VALUE, NO_VALUE, ContextCompat.getColor(context, R.color.white), setFocus,
               colorWheelDisabled);
  }

  @Nullable
  public OverlayCommon getSelectedOverlay()
  {
    return mSelectedOverlay;
  }

  /**
   * Returns without adding when no overlay image exists for the value or the view is not shown.
   * With both requested sizes above zero they are used as given together with the scale. Otherwise
   * the width starts at canvas width / 2.5 and the scale shrinks by 5% until the height fits: for
   * a 1000x600 canvas, 40 px padding, aspect 1.5 and base width 200, 400x600 becomes 380x570 and
   * then 361x541.
   */
  public void addArtwork(final Context context, final String value, final float angle, final float scale, final int requestedWidth, final int requestedHeight,
                         final int forcedY, final int forcedX, final int color, final boolean setFocus, final boolean colorWheelDisabled)
  {
    if (AppConfig.getOverlayImage(value) == null)
    {
      return;
    }

    if (!isShown()) // we need to be laid out in order to do these calculations
    {
      return;
    }

    final ArtworkOverlay artwork = new ArtworkOverlay(context, value, color, colorWheelDisabled);
    final Point canvasSize = getCanvasSize();

    // actually set these values below, depending whether the requestedWidth and height are sensible
    int width;
    int height;

    final float desiredAspect = artwork.getDesiredAspect();
    if (requestedWidth > 0 && requestedHeight > 0)
    {
      width = requestedWidth;
      height = requestedHeight;

      artwork.scaleOverlayBy(scale);
    }
    else
    {
      width = (int) ((float) canvasSize.x / 2.5F);
      height = (int) (width * desiredAspect);

      float currentScale = (float) width / artwork.getBaseWidth();

      while (height > canvasSize.y - mArtworkOverlayPadding)
      {
        currentScale = currentScale * 0.95F;
        width = (int) (currentScale * artwork.getBaseWidth());
        height = (int) (width * desiredAspect);
      }

      artwork.scaleOverlayBy(currentScale);
    }

    if (angle != 0)
    {
      artwork.setRotation(angle);
    }

    final LayoutParams params = new LayoutParams(width, height);

    // Default placement centres horizontally: canvas width 1000 and width 361 give leftMargin
    // (int) (500 - 180.5) = 319.
    if (forcedX != NO_VALUE)
    {
      params.leftMargin = forcedX;
    }
    else
    {
      final double centreX = canvasSize.x / 2.0;
      final double childOverlayX = width / 2.0;
      params.leftMargin = (int) (centreX - childOverlayX);
    }

    if (forcedY != NO_VALUE)
    {
      params.topMargin = forcedY;
    }
    else
    {
      final double centreY = canvasSize.y / 2.0;
      final double childOverlayY = height / 2.0;
      params.topMargin = (int) (centreY - childOverlayY);
    }

    artwork.setLayoutParams(params);

    // Appended last, so the new artwork is the topmost overlay; addView then puts the scale handle
    // back on top of it.
    mAllOverlays.add(artwork);

    addView(artwork);
    artwork.forceLayout();
    artwork.requestLayout();

    // Focus changes only when asked, and focusOverlay can still refuse it.
    setOverlayFocus(artwork, setFocus);
  }

  /**
   * Returns false after focusing the first text overlay in list order whose value equals
   * defaultString; otherwise adds a new focused text overlay with that value and returns true.
   */
  public boolean addTextIfNecessary(@NonNull final Context context, @NonNull final String defaultString)
  {
    if (context == null)
    {
      throw new NullPointerException("context");
    }

    if (defaultString == null)
    {
      throw new NullPointerException("defaultString");
    }

    // check if we already have this particular overlay, and select that one instead
    for (final OverlayCommon overlay : mAllOverlays)
    {
      if (overlay instanceof TextOverlay)
      {
        final TextOverlay textOverlay = (TextOverlay) overlay;
        if (TextUtils.equals(textOverlay.getValue(), defaultString))
        {
          focusOverlay(textOverlay);
          return false;
        }
      }
    }

    addText(context, defaultString, true);

    return true;
  }

  /**
   * Adds text with defaults: no font, no rotation, scale 1, auto size, horizontally centred at the
   * top, white and centre-aligned.
   */
  public void addText(@NonNull final Context context, @Nullable final String addedText, final boolean setFocus)
  {
    if (context == null)
    {
      throw new NullPointerException("context");
    }

    addText(context, addedText, null, 0, 1.0F, 0, 0, NO_VALUE, NO_VALUE, ContextCompat.getColor(context, R.color.white),
            AlignmentView.Alignment.CENTER.ordinal(), false, setFocus);
  }

  /**
   * Applies the scale first and, when a width is given, lets the overlay fit its scale to that
   * width. With both sizes given, the width is kept and the height is computed from it; otherwise
   * the overlay's own desired dimensions are used. Unforced text is centred horizontally and
   * placed at the top, unlike artwork, which is also centred vertically.
   */
  public void addText(@NonNull final Context context, @Nullable final String addedText, @Nullable final AppConfig.Font font, final float angle, final float scale,
                      final int desiredWidth, final int desiredHeight, final int forcedY, final int forcedX, @ColorInt final int color,
                      final int alignmentIndex, final boolean setTextSizeToFitRatio, final boolean setFocus)
  {
    if (context == null)
    {
      throw new NullPointerException("context");
    }

    if (!isShown()) // we need to be laid out in order to do these calculations
    {
      return;
    }

    final TextOverlay textOverlay = new TextOverlay(context, addedText, color, alignmentIndex, font);
    textOverlay.scaleOverlayBy(scale);

    if (desiredWidth > 0)
    {
      textOverlay.updateScaleToFitRatio(desiredWidth, setTextSizeToFitRatio);
    }

    final Point canvasSize = getCanvasSize();

    textOverlay.setParentWidth(canvasSize.x);

    if (angle != 0)
    {
      textOverlay.setRotation(angle);
    }

    final float width;
    final float height;

    if (desiredWidth > 0 && desiredHeight > 0)
    {
      width = desiredWidth;
      height = textOverlay.getDesiredHeight(width);
    }
    else
    {
      final PointF desiredDimensions = textOverlay.getDesiredDimensions();
      width = desiredDimensions.x;
      height = desiredDimensions.y;
    }

    final LayoutParams params = new LayoutParams((int) width, (int) height);
    if (forcedX != NO_VALUE)
    {
      params.leftMargin = forcedX;
    }
    else
    {
      // Holds the full canvas width; it is halved in the margin below.
      final double centreX = canvasSize.x;
      final double childOverlayX = width;

      params.leftMargin = (int) ((centreX / 2) - (childOverlayX / 2));
    }

    if (forcedY != NO_VALUE)
    {
      params.topMargin = forcedY;
    }
    else
    {
      params.topMargin = 0;
    }

    textOverlay.setLayoutParams(params);

    mAllOverlays.add(textOverlay);

    addView(textOverlay);
    textOverlay.forceLayout();
    textOverlay.requestLayout();

    setOverlayFocus(textOverlay, setFocus);
  }

  /**
   * Checks the overlay is non-null before doing anything, even when no focus change is asked for.
   */
  private void setOverlayFocus(@NonNull final OverlayCommon overlay, final boolean setFocus)
  {
    if (overlay == null)
    {
      throw new NullPointerException("overlay");
    }

    if (setFocus)
    {
      focusOverlay(overlay);
    }
  }

  /**
   * Returns false, changing nothing, whenever the communicator asks to keep focus, including
   * requests to clear it. Otherwise it returns true even when the overlay was already selected,
   * and still repositions the handle and sends the focus-changed callback.
   */
  private boolean focusOverlay(@Nullable final OverlayCommon overlay)
  {
    if (mCanvasCommunicator != null && mCanvasCommunicator.maintainFocus())
    {
      return false; // we're configured to not change the focus when something changes
    }

    mSelectedOverlay = overlay;

    if (mSelectedOverlay != null)
    {
      // make sure the scale handle gets added to the canvas
      if (mScaleHandle.getParent() == null)
      {
        // The handle is added lazily on the first focus, and addView keeps it above the overlays.
        addView(mScaleHandle);
      }

      // A new selection shows the handle only briefly; a cleared selection hides it at once below.
      mScaleHandle.hideDelayed();
      updateScaleHandle(mSelectedOverlay, null);
    }
    else
    {
      mScaleHandle.hide();
    }

    if (mCanvasCommunicator != null)
    {
      mCanvasCommunicator.overlayFocusChanged();
    }
    return true;
  }

  /**
   * Builds one OverlayDetails.Overlay per overlay, bottom to top.
   */
  public List<OverlayDetails.Overlay> getOverlayList()
  {
    final List<OverlayDetails.Overlay> result = new ArrayList<>();

    for (final OverlayCommon overlay : mAllOverlays)
    {
      result.add(new OverlayDetails.Overlay(overlay));
    }

    return result;
  }

  /**
   * Briefly shows the handle for the selected overlay, then hides it after the delay.
   */
  public void resume()
  {
    if (mSelectedOverlay != null)
    {
      mScaleHandle.show();
      mScaleHandle.hideDelayed();
    }
  }

  /**
   * Takes the overlay's unrotated rectangle from its margins and size, finds the handle centre at
   * the top-right corner, inset by the overlay padding times its scale and shifted by the handle
   * radius less the icon padding, rotates that point around the rectangle centre by the overlay's
   * rotation, and sets the handle's margins so its centre lands there.
   */
  private void updateScaleHandle(@NonNull final OverlayCommon selectedOverlay, @Nullable LayoutParams overlayParams)
  {
    if (selectedOverlay == null)
    {
      throw new NullPointerException("overlay");
    }

    if (overlayParams == null)
    {
      // Callers that have just edited the params pass them in; others let the current params be
      // read here.
      overlayParams = (LayoutParams) selectedOverlay.getLayoutParams();
    }

    final int scaleHandleRadius = mScaleHandle.getIconSize() / 2;

    // calculate padding in the bounding rect relative to rect (left or top offset), without rotation
    final float paddingOffset = selectedOverlay.getOverlayPadding() * selectedOverlay.getOverlayScale();

    final RectF rectf = new RectF(overlayParams.leftMargin,
                                  overlayParams.topMargin,
                                  overlayParams.leftMargin + overlayParams.width,
                                  overlayParams.topMargin + overlayParams.height);

    final Point result = getRotatedPoint(rectf.centerX(),
                                         rectf.centerY(),
                                         // need to add this offset to get the centre of the button itself and subtract the padding that's in the drawable itself
                                         rectf.right - paddingOffset + (float) scaleHandleRadius - mScaleHandle.getIconPadding() / 2,
                                         rectf.top + paddingOffset + (float) scaleHandleRadius - mScaleHandle.getIconPadding(),
                                         selectedOverlay.getRotation());

    final LayoutParams scaleHandleParams = (LayoutParams) mScaleHandle.getLayoutParams();
    scaleHandleParams.leftMargin = result.x - scaleHandleRadius;
    scaleHandleParams.topMargin = result.y - scaleHandleRadius;
    mScaleHandle.setLayoutParams(scaleHandleParams);
  }

  /**
   * Rotates x,y by angle degrees around the pivot and truncates the result to whole pixels.
   */
  @NonNull
  private Point getRotatedPoint(final float pivotX, final float pivotY, final float x, final float y, final float angle)
  {
    final Matrix rotationMatrix = new Matrix();
    rotationMatrix.setRotate(angle, pivotX, pivotY);

    final float coordinates[] = {x, y};
    rotationMatrix.mapPoints(coordinates);

    return new Point((int) coordinates[0], (int) coordinates[1]);
  }

  // reset the view to its initial state, getting rid of all the overlays
  public void reset()
  {
    // Views are removed while iterating and the list is cleared only after the loop.
    for (final OverlayCommon overlay : mAllOverlays)
    {
      removeView(overlay);
    }

    mAllOverlays.clear();

    // Goes through focusOverlay, so the handle is hidden and the focus-changed callback sent
    // unless the communicator asks to keep focus.
    focusOverlay(null);
  }

  /**
   * Returns a new list in draw order, so callers cannot change the internal order; the overlay
   * objects are the same instances.
   */
  @NonNull
  public List<OverlayCommon> getAllOverlays()
  {
    final List<OverlayCommon> result = new ArrayList<>();

    result.addAll(mAllOverlays);

    return result;
  }

  /**
   * Ignored with an error log when nothing is selected or the selected overlay has its colour
   * wheel disabled.
   */
  public void setSelectedColor(@ColorInt final int color)
  {
    if (mSelectedOverlay == null || mSelectedOverlay.isColorWheelDisabled())
    {
      log.error("color wheel pressed but no selected overlay");
      return;
    }

    mSelectedOverlay.setColor(color);
  }

  /**
   * Falls back to white in the same cases in which setSelectedColor ignores the colour.
   */
  @ColorInt
  public int getSelectedColor()
  {
    if (mSelectedOverlay == null || mSelectedOverlay.isColorWheelDisabled())
    {
      return Color.WHITE;
    }

    return mSelectedOverlay.getColor();
  }

  /**
   * Affects only a selected text overlay; other selections are ignored, and the new font's size is
   * then applied to the layout.
   */
  public void fontSelected(@NonNull final AppConfig.Font font)
  {
    if (font == null)
    {
      throw new NullPointerException("font");
    }

    if (mSelectedOverlay instanceof TextOverlay)
    {
      final TextOverlay textOverlay = (TextOverlay) mSelectedOverlay;
      textOverlay.setFont(font);
      remeasureTextSize(textOverlay);
    }
  }

  /**
   * Updates the text of a selected text overlay and resizes it; otherwise it does nothing.
   */
  public void textChanged(@Nullable final String s)
  {
    if (mSelectedOverlay instanceof TextOverlay)
    {
      final TextOverlay textOverlay = (TextOverlay) mSelectedOverlay;
      textOverlay.updateText(s);
      remeasureTextSize(textOverlay);
    }
  }

  /**
   * When editing text, need this to compensate for the text changing size and growing outside of its parent.
   */
  private void remeasureTextSize(@NonNull final TextOverlay overlay)
  {
    if (overlay == null)
    {
      throw new NullPointerException("overlay");
    }

    overlay.setParentWidth(getCanvasSize().x);

    final PointF desired = overlay.getDesiredDimensions();

    final LayoutParams currentParams = (LayoutParams) overlay.getLayoutParams();

    // adjust the left coordinate as the change in width would otherwise be all off one side
    final int oldWidth = currentParams.width;

    // for texts, we only adjust the left margin, while keeping the top margin - this makes resizing work like a growing paragraph
    currentParams.leftMargin += (int) ((double) (oldWidth - desired.x) / 2);

    currentParams.width = (int) desired.x;
    currentParams.height = (int) desired.y;

    overlay.setLayoutParams(currentParams);

    updateScaleHandle(overlay, currentParams);
  }

  public void unselectOverlay()
  {
    focusOverlay(null);
  }

  /**
   * Keeps the current selection unless the removed overlay was the selected one; re-running
   * focusOverlay with the same overlay moves the handle and sends the focus-changed callback.
   */
  public void removeOverlay(final OverlayCommon overlayToBeRemoved)
  {
    mAllOverlays.remove(overlayToBeRemoved);
    removeView(overlayToBeRemoved);

    final OverlayCommon nextSelectedOverlay = overlayToBeRemoved == mSelectedOverlay ? null : mSelectedOverlay;
    focusOverlay(nextSelectedOverlay);
  }

  public void setCanvasCommunicator(final BPCanvasCommunicator canvasCommunicator)
  {
    mCanvasCommunicator = canvasCommunicator;
  }

  /**
   * Each axis uses its calculated override when above zero, otherwise the laid-out size, which is
   * 0 before layout.
   */
  @NonNull
  private Point getCanvasSize()
  {
    return new Point(mCalculatedCanvasWidth > 0 ? mCalculatedCanvasWidth : getWidth(), mCalculatedCanvasHeight > 0 ? mCalculatedCanvasHeight : getHeight());
  }

  /**
   * Callbacks through which the canvas reports selection, presses, drags and taps to its owner.
   */
  public interface BPCanvasCommunicator
  {
    /**
     * @return true if the canvas should keep the currently focused overlay instead of changing the focus
     */
    boolean maintainFocus();

    /**
     * Sent after each focus change that focusOverlay carries out, including clearing the
     * selection.
     */
    void overlayFocusChanged();

    /**
     * Sent on each ACTION_DOWN that leaves an overlay selected, after the hit test.
     */
    void overlayPressedDown();

    /**
     * Sent on each move outside handle mode while an overlay is selected; the initial values are
     * the down coordinates of the gesture.
     */
    void overlayMoved(final float currentX, final float currentY, final float initialX, final float initialY);

    /**
     * Sent from mTapRunnable, 350 ms after the last up of a tap sequence or at once otherwise,
     * with the number of downs counted since the last reset.
     */
    void overlayPressedUp(final int tapCount);
  }
}
