/*
 * Checks the vertex buffers RingSegment builds for filling and outlining an annular sector, and
 * its bounding rectangle. The cases are full rings, a narrow sliver and a half ring.
 */
package org.cyvalia.vis.shape;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.Rectangle2D;
import java.nio.FloatBuffer;

import org.junit.jupiter.api.Test;

class RingSegmentTest {

    /**
     * Returns the fill buffer's vertex count for a segment with radii 40 to 50 between the two
     * angles.
     */
    private static int vertices(double from, double to) {
        return new RingSegment(from, to, 40, 50).getShapeBuffer().getNumberOfVertices();
    }

    @Test
    void aFullRingGetsAllItsVertices() {
        // A full turn gives the same count whether it is just under or exactly 2pi, and whether it
        // starts at 0, -pi/2 or 1. A range of 5.0 gets fewer vertices.
        assertEquals(516, vertices(0, 2 * Math.PI - 1e-9));
        assertEquals(516, vertices(0, 2 * Math.PI));
        assertEquals(516, vertices(-Math.PI / 2, 1.5 * Math.PI));
        assertEquals(516, vertices(1, 1 + 2 * Math.PI));
        assertEquals(412, vertices(0, 5.0));
        // narrower than one lookup step: the two limits only
        assertEquals(4, vertices(0, 0.01));

        // A full ring's bounds are the square around the outer circle, 100 wide and centred on the
        // origin.
        Rectangle2D bounds = new RingSegment(0, 2 * Math.PI, 40, 50).getBounds();
        assertEquals(-50, bounds.getMinX(), 1e-4);
        assertEquals(-50, bounds.getMinY(), 1e-4);
        assertEquals(100, bounds.getWidth(), 1e-4);
        assertEquals(100, bounds.getHeight(), 1e-4);
    }

    @Test
    void buildsShapeOutlineAndBoundsOfAHalfRing() {
        RingSegment half = new RingSegment(0, Math.PI, 1, 2);

        // texture coordinates run from 0 to 1 along the segment, 0 inside and 1 outside
        FloatBuffer shape = (FloatBuffer) half.getShapeBuffer().getData();
        int n = half.getShapeBuffer().getNumberOfVertices();
        assertEquals(0, shape.get(0));
        assertEquals(1, shape.get(2), 1e-6);
        assertEquals(1, shape.get(5 * (n - 1)));
        assertEquals(1, shape.get(5 * (n - 1) + 1));
        assertEquals(-2, shape.get(5 * (n - 1) + 2), 1e-6);

        // the outline runs along the inner edge, then back along the outer one
        FloatBuffer outline = (FloatBuffer) half.getOutlineBuffer().getData();
        // The outline has the same vertex count, at three floats each. Its first half runs x from
        // 1 to -1 along the inner edge, and its second half from -2 back to 2 along the outer
        // edge.
        assertEquals(n, half.getOutlineBuffer().getNumberOfVertices());
        assertEquals(1, outline.get(0), 1e-6);
        assertEquals(-1, outline.get(3 * (n / 2 - 1)), 1e-6);
        assertEquals(-2, outline.get(3 * (n / 2)), 1e-6);
        assertEquals(2, outline.get(3 * (n - 1)), 1e-6);

        // A half ring from 0 to pi lies above the x axis, so its bounds span x from -2 to 2 and y
        // from 0 to 2.
        Rectangle2D bounds = half.getBounds();
        assertEquals(-2, bounds.getMinX(), 1e-6);
        assertEquals(0, bounds.getMinY(), 1e-6);
        assertEquals(2, bounds.getMaxX(), 1e-6);
        assertEquals(2, bounds.getMaxY(), 1e-4);
    }
}
