package com.melvolor.pics;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.melvolor.pics.util.MathUtils;

/**
 * Detects a two-finger rotation. getAngle() is the angle in degrees the line between the two
 * fingers has turned since the second finger went down, clockwise positive as View.setRotation
 * expects.
 */
public final class RotationGestureDetector
{
  private static final int INVALID_POINTER_ID = -1;

  private final OnRotationGestureListener mListener;
  private final PointF                    mFirstStart  = new PointF();
  private final PointF                    mSecondStart = new PointF();
  private int   mFirstPointerId  = INVALID_POINTER_ID;
  private int   mSecondPointerId = INVALID_POINTER_ID;
  private float mAngle;

  public RotationGestureDetector(final OnRotationGestureListener listener, final View view)
  {
    mListener = listener;
  }

  public float getAngle()
  {
    return mAngle;
  }

  /**
   * @throws IllegalArgumentException when a tracked pointer is missing from the event
   */
  public boolean onTouchEvent(final MotionEvent event)
  {
    switch (event.getActionMasked())
    {
      case MotionEvent.ACTION_DOWN:
        mFirstPointerId = event.getPointerId(event.getActionIndex());
        mSecondPointerId = INVALID_POINTER_ID;
        mAngle = 0;
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        if (mSecondPointerId == INVALID_POINTER_ID)
        {
          final int actionIndex = event.getActionIndex();
          mSecondPointerId = event.getPointerId(actionIndex);
          // the first finger may have gone down before this detector saw events
          if (mFirstPointerId == INVALID_POINTER_ID || event.findPointerIndex(mFirstPointerId) < 0)
          {
            mFirstPointerId = event.getPointerId(actionIndex == 0 ? 1 : 0);
          }
          final int firstIndex = event.findPointerIndex(mFirstPointerId);
          final int secondIndex = event.findPointerIndex(mSecondPointerId);
          mFirstStart.set(event.getX(firstIndex), event.getY(firstIndex));
          mSecondStart.set(event.getX(secondIndex), event.getY(secondIndex));
          mAngle = 0;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (mFirstPointerId != INVALID_POINTER_ID && mSecondPointerId != INVALID_POINTER_ID)
        {
          final int firstIndex = event.findPointerIndex(mFirstPointerId);
          final int secondIndex = event.findPointerIndex(mSecondPointerId);
          final PointF first = new PointF(event.getX(firstIndex), event.getY(firstIndex));
          final PointF second = new PointF(event.getX(secondIndex), event.getY(secondIndex));

          // angleBetweenLines returns (new line angle - start line angle); with y growing
          // downwards, a growing angle is a clockwise turn.
          mAngle = MathUtils.angleBetweenLines(mSecondStart, mFirstStart, second, first);

          if (mListener != null)
          {
            mListener.onRotation(this);
          }
        }
        break;
      case MotionEvent.ACTION_POINTER_UP:
        final int pointerId = event.getPointerId(event.getActionIndex());
        if (pointerId == mFirstPointerId || pointerId == mSecondPointerId)
        {
          mSecondPointerId = INVALID_POINTER_ID;
        }
        if (pointerId == mFirstPointerId)
        {
          mFirstPointerId = INVALID_POINTER_ID;
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        mFirstPointerId = INVALID_POINTER_ID;
        mSecondPointerId = INVALID_POINTER_ID;
        break;
      default:
        break;
    }
    return true;
  }

  public interface OnRotationGestureListener
  {
    void onRotation(RotationGestureDetector detector);
  }
}
