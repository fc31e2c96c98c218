package com.lantetia.wheelsurf.util;

import android.graphics.PointF;

public class BezierUtil {

    /**
     * The point at t (0..1) on the quadratic Bezier curve from p0 to p2 with control point p1.
     */
    public static PointF CalculateBezierPointForQuadratic(float t, PointF p0, PointF p1, PointF p2) {
        float u = 1 - t;
        // E.g. t=0.5, p0=(0,0), p1=(10,20), p2=(20,0) gives (10,10).
        return new PointF(u * u * p0.x + 2 * t * u * p1.x + t * t * p2.x,
                u * u * p0.y + 2 * t * u * p1.y + t * t * p2.y);
    }
}
