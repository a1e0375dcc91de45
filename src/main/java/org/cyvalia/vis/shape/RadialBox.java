package org.cyvalia.vis.shape;

import org.cyvalia.vis.math.AngularRange;

/**
 * The counterpart to a bounding box, which
 *  is radially distorted.
 */
public class RadialBox implements Cloneable {

    private double m_inner_radius;
    private double m_outer_radius;
    private AngularRange m_angular_range;

    /**
     * Constructs a new radially bounded box.
     * @param ri The inner radius
     * @param ro The outer radius
     * @param ar The angular range
     */
    public RadialBox(double ri, double ro, AngularRange ar) {
        m_inner_radius = ri;
        m_outer_radius = ro;
        m_angular_range = ar;
    }

    /**
     * The inner radius of this radial box.
     * @return the inner radius
     */
    public double getInnerRadius() {
        return m_inner_radius;
    }

    /**
     * The outer radius of this radial box.
     * @return the outer radius
     */
    public double getOuterRadius() {
        return m_outer_radius;
    }

    /**
     * The angular range of this radial box.
     * @return the angular range
     */
    public AngularRange getAngularRange() {
        return m_angular_range;
    }

    /**
     * Tests whether a point in polar coordinates lies
     *  within this radial box.
     * @param r The radius
     * @param a The angle
     * @return true if this box contains the given point
     */
    public boolean contains(double r, double a) {
        return (
            (getInnerRadius() <= r && r <= getOuterRadius()) &&
            (getAngularRange().contains(a))
        );
    }
}
