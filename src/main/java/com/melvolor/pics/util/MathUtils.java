package com.melvolor.pics.util;

import android.graphics.PointF;

import lombok.NonNull;

public final class MathUtils {

    /**
     * Arguments go to atan2 as (dx, dy), so 0 degrees points along +y and grows toward +x; the
     * range is [-180, 180].
     */
    private MathUtils() {
        throw new AssertionError("No instances");
    }

    public static double degreesToRadians(double degrees) {
        return degrees * (Math.PI / 180);
    }

    public static double radiansToDegrees(double radians) {
        return radians * (180 / Math.PI);
    }

    /**
     * Finds angle between two points
     * @param pointA the first point
     * @param pointB the second point
     * @return the angle in degrees
     */
    public static double angleBetween(@NonNull PointF pointA, @NonNull PointF pointB) {
        return Math.toDegrees(Math.atan2(pointA.x - pointB.x, pointA.y - pointB.y));
    }

    /**
     * Finds angle between two lines
     * @param fPoint the first end-point of the first line
     * @param sPoint the second end-point of the first line
     * @param nFpoint the first end-point of the second line
     * @param nSpoint the second end-point of the second line
     * @return the negated angle difference in degrees, in the range [-180, 180]
     */
    public static float angleBetweenLines(@NonNull PointF fPoint, @NonNull PointF sPoint,
                                          @NonNull PointF nFpoint, @NonNull PointF nSpoint) {
        float angle1 = (float) Math.atan2(fPoint.y - sPoint.y, fPoint.x - sPoint.x);
        float angle2 = (float) Math.atan2(nFpoint.y - nSpoint.y, nFpoint.x - nSpoint.x);
        // The % keeps the sign, leaving (-360, 360), which the next two lines fold into [-180,
        // 180]; e.g. lines at 170 and -170 degrees give 340, then -20, returned as 20.
        float angleDiff = (float) Math.toDegrees(angle1 - angle2) % 360;
        if (angleDiff < -180.f) angleDiff += 360.0f;
        if (angleDiff > 180.f) angleDiff -= 360.0f;
        return -angleDiff;
    }

    public static double distanceBetween(@NonNull PointF pointA, @NonNull PointF pointB) {
        return Math.sqrt(Math.pow(pointA.x - pointB.x, 2) + Math.pow(pointA.y - pointB.y, 2));
    }

    public static double modulus(double a, double b) {
        double result = a % b; // Java's % keeps the sign of the dividend.
        // For positive b the result lies in [0, b), e.g. modulus(-30, 360) = 330.
        return result < 0 ? result + b : result;
    }
}
