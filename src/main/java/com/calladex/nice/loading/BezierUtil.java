/*
 * Evaluates Bézier curves for the loading animation. bezier3 takes endpoints p1 and p2 and
 * controls c1 and c2, returning p1 at t = 0 and p2 at t = 1. bezier2 and bezierSpeed3 work on
 * vector lengths and return scalars.
 */
package com.calladex.nice.loading;

public class BezierUtil {
    private static final int ACCURACY = 1 << 12;

    public static double bezier2(float t, Vector c1, Vector p1, Vector p2) {
        return p1.length() * (1 - t) * (1 - t) + 2 * c1.length() * t * (1 - t) + p2.length() * t * t;
    }

    public static Vector bezier3(float t, Vector c1, Vector c2, Vector p1, Vector p2) {
        // Example with p1=(0,0), c1=(0.45,0), c2=(0,1), p2=(1,1) at t=0.5: x = 3·0.45·0.25·0.5 +
        // 0.125 ≈ 0.294, and y = 3·0.25·0.5 + 0.125 = 0.5.
        float x = (float) (p1.x * Math.pow(1 - t, 3) + 3 * c1.x * Math.pow(1 - t, 2) * t + 3 * c2.x * Math.pow(t, 2) * (1 - t) + p2.x * Math.pow(t, 3));
        float y = (float) (p1.y * Math.pow(1 - t, 3) + 3 * c1.y * Math.pow(1 - t, 2) * t + 3 * c2.y * Math.pow(t, 2) * (1 - t) + p2.y * Math.pow(t, 3));
        return new Vector(x, y);
    }

    public static float bezierSpeed3(float t, Vector c1, Vector c2, Vector p1, Vector p2) {
        return -3 * p1.length() * (1 - t) * (1 - t) + 3 * c1.length() * (1 - t) * (1 - 3 * t)
                + 3 * c2.length() * t * (2 - 3 * t) + 3 * p2.length() * t * t;
    }
}
