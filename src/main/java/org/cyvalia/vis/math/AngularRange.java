package org.cyvalia.vis.math;

import java.util.ArrayList;
import java.util.List;

/**
 * Immutable representation of an angular range about the origin.
 */
public class AngularRange implements Cloneable {

    /** First vector defining the angular range **/
    private Vector2 m_v1;
    /** Second vector defining the angular range **/
    private Vector2 m_v2;

    /**
     * Constructs an angular range from one angle to another.
     * @param a1 The first angle
     * @param a2 The second angle
     */
    public AngularRange(double a1, double a2) {
        // Each angle becomes its own unit vector instance, so equal angles give a full 2π range
        // rather than 0 (see getAngularWidth).
        this(new Vector2(a1), new Vector2(a2));
    }

    /**
     * Constructs an angular range from one vector towards another.
     * @param v1 The first vector (must NOT be opposite v2)
     * @param v2 The second vector (must NOT be opposite v1)
     */
    public AngularRange(Vector2 v1, Vector2 v2) {
        // Stored as given; getAngularWidth and interpolate rely on both vectors having unit
        // length.
        m_v1 = v1;
        m_v2 = v2;
    }

    /**
     * The first vector defining this angular range.
     * @return the first vector
     */
    public Vector2 getV1() {
        return m_v1;
    }

    /**
     * The second vector defining this angular range.
     * @return the second vector
     */
    public Vector2 getV2() {
        return m_v2;
    }

    /**
     * The angular width of this angular range.
     * @return the angular range in radians
     */
    public double getAngularWidth() {
        // acos of the dot product yields the smaller angle in [0, π]; a negative cross product
        // means v2 lies clockwise of v1, so the counterclockwise width is the complement.
        double aw = Math.acos(Vector2.dot(getV1(), getV2()));
        if (Vector2.cross(getV1(), getV2()) < 0) {
            aw = 2*Math.PI - aw;
        }
        // Zero width means an empty range only when both are the same instance, since Vector2 does
        // not override equals; any other pair with acos 0 is a full circle.
        return aw == 0.0 ? (getV1().equals(getV2()) ? 0.0 : 2*Math.PI) : aw;
    }

    /**
     * Tests whether this angular range contains the
     *  given angle.
     * @param a The angle
     * @return true if this angular range contains the given
     *  angle
     */
    public boolean contains(double a) {
        return contains(new Vector2(a));
    }

    /**
     * Tests whether this angular range contains the
     *  given vector.
     * @param v The vector
     * @return true if this angular range contains the given
     *  vector
     */
    public boolean contains(Vector2 v) {
        return v.isBetween(m_v1, m_v2);
    }

    /**
     * Interpolates <code>n</code> vectors, where the first vector
     *  lies on <code>v1</code>, the last vector lies on
     *  <code>v2</code> and the intermediate vectors are uniformly
     *  spaced.
     * @param n The number of vectors (must be at least 2).
     * @return the list of vectors
     */
    public List<Vector2> interpolate(int n) {
        assert(n >= 2);
        List<Vector2> ipv = new ArrayList<Vector2>(n);
        ipv.add(getV1());
        if (n > 2) {
            // Each step rotates the previous vector by dza as a complex multiplication; width π/2
            // with n = 3 adds one vector at 45°. Rounding accumulates, while the last entry is v2
            // itself.
            double dza = getAngularWidth() / (n-1);
            double dzx = Math.cos(dza);
            double dzy = Math.sin(dza);
            for (int i = 1; i < (n-1); i++) {
                Vector2 p = ipv.get(i-1);
                ipv.add(new Vector2(
                    p.getX()*dzx - p.getY()*dzy,
                    p.getX()*dzy + p.getY()*dzx
                ));
            }
        }
        ipv.add(getV2());
        return ipv;
    }
}
