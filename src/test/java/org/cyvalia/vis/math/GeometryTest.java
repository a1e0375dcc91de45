/*
 * Checks vector, angular range, radial box and trigonometry lookup math against hand-worked
 * values. It also checks how a 2D affine transform is converted to a GL matrix.
 */
package org.cyvalia.vis.math;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.List;

import org.cyvalia.vis.shape.RadialBox;
import org.cyvalia.vis.util.GLTransforms;
import org.junit.jupiter.api.Test;

class GeometryTest {
    private static final double EPS = 1e-9;

    @Test
    void vectorsMeasureAndCompareDirections() {
        Vector2 v = new Vector2(3, 4);
        // A 3-4-5 triangle gives length 5 and a unit-vector x of 3/5.
        assertEquals(5, v.getLength(), EPS);
        assertEquals(0.6, v.asUnitVector().getX(), EPS);
        // The one-argument constructor takes an angle.
        assertEquals(Math.PI / 2, new Vector2(Math.PI / 2).getAngle(), EPS);
        // The cross product of the x and y unit vectors is +1, and the dot product of (3, 4) and
        // (1, 2) is 3 + 8 = 11.
        assertEquals(1, Vector2.cross(new Vector2(1, 0), new Vector2(0, 1)), EPS);
        assertEquals(11, Vector2.dot(v, new Vector2(1, 2)), EPS);
        // (1, 1), at pi/4, lies between angles 0 and pi/2; (-1, -1), at 5pi/4, does not.
        assertTrue(new Vector2(1, 1).isBetween(new Vector2(1, 0), new Vector2(0, 1)));
        assertFalse(new Vector2(-1, -1).isBetween(new Vector2(1, 0), new Vector2(0, 1)));
    }

    @Test
    void angularRangesMeasureContainAndInterpolate() {
        assertEquals(Math.PI / 2, new AngularRange(0, Math.PI / 2).getAngularWidth(), EPS);
        // Numeric limits 0 and 2pi give a full turn, whereas two equal direction vectors give
        // width zero.
        assertEquals(2 * Math.PI, new AngularRange(0, 2 * Math.PI).getAngularWidth(), EPS);
        Vector2 same = new Vector2(1);
        assertEquals(0, new AngularRange(same, same).getAngularWidth(), EPS);

        // a range over the angle 0, and one wider than half a circle
        AngularRange wrapped = new AngularRange(1.5 * Math.PI, Math.PI / 2);
        assertTrue(wrapped.contains(0));
        assertFalse(wrapped.contains(Math.PI));
        AngularRange wide = new AngularRange(0, 1.5 * Math.PI);
        assertTrue(wide.contains(Math.PI));
        assertFalse(wide.contains(1.75 * Math.PI));
        assertEquals(1.5 * Math.PI, wide.getAngularWidth(), EPS);
        // interpolate(n) returns n directions including both ends. Three over 0 to 1.5pi put the
        // middle one at 0.75pi, and five over 0 to pi step by pi/4.
        assertEquals(0.75 * Math.PI, wide.interpolate(3).get(1).getAngle(), EPS);

        List<Vector2> points = new AngularRange(0, Math.PI).interpolate(5);
        assertEquals(5, points.size());
        assertEquals(Math.PI / 4, points.get(1).getAngle(), EPS);
        assertEquals(0.75 * Math.PI, points.get(3).getAngle(), EPS);

        // The arguments are inner radius, outer radius and range. contains(radius, angle) accepts
        // both radii 10 and 20 and rejects angle 2, which lies past pi/2.
        RadialBox box = new RadialBox(10, 20, new AngularRange(0, Math.PI / 2));
        assertTrue(box.contains(10, 0.1) && box.contains(20, 1.5));
        assertFalse(box.contains(9.9, 0.1) || box.contains(20.1, 0.1) || box.contains(15, 2));
    }

    @Test
    void lookupGivesSinesAndIndicesOnEitherSide() {
        TrigonometryLookup lookup = TrigonometryLookup.getLookup();
        // With 256 steps per turn, index 64 is pi/2 (sine 1). Index 384 wraps to 128, which is pi
        // (cosine -1).
        assertEquals(256, lookup.getPrecision());
        assertEquals(1, lookup.getSin(64), EPS);
        assertEquals(-1, lookup.getCos(128 + 256), EPS);
        // pi/2 + 0.01 falls between indices 64 and 65, and a small negative angle wraps to the
        // last index, 255.
        assertEquals(64, lookup.getIndexLowerBound(Math.PI / 2 + 0.01));
        assertEquals(65, lookup.getIndexUpperBound(Math.PI / 2 + 0.01));
        assertEquals(255, lookup.getIndexLowerBound(-0.01));
        // 0.499 times 256 is 127.744, which yields 128.
        assertEquals(128, lookup.clampFraction(0.499));
    }

    @Test
    void affineTransformBecomesAColumnMajorGLMatrix() {
        // The arguments are m00, m10, m01, m11, m02, m12. Mapping (4, 5) both ways checks the
        // column-major layout: the x column sits in m[0..1], the y column in m[4..5] and the
        // translation in m[12..13].
        AffineTransform af = new AffineTransform(2, 0.5, -1, 3, 10, 20);
        double[] m = GLTransforms.toGLMatrix(af);
        Point2D p = af.transform(new Point2D.Double(4, 5), null);
        assertArrayEquals(new double[] { p.getX(), p.getY() },
            new double[] { m[0] * 4 + m[4] * 5 + m[12], m[1] * 4 + m[5] * 5 + m[13] }, EPS);
        // The z column stays identity and m[15] is 1.
        assertArrayEquals(new double[] { 0, 0, 1, 0 }, new double[] { m[8], m[9], m[10], m[11] });
        assertEquals(1, m[15]);
    }
}
