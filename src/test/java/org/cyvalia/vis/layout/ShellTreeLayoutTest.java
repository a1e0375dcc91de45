/*
 * Lays out the test tree with the shell tree layout and checks each node's ring segment: its
 * angular limits, inner radius and a fixed ring height. It also checks one node position.
 */
package org.cyvalia.vis.layout;

import static org.cyvalia.TestGraphs.TREE;
import static org.cyvalia.TestGraphs.item;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.cyvalia.TestGraphs;
import org.cyvalia.vis.shape.RingSegment;
import org.junit.jupiter.api.Test;

import prefuse.Visualization;

class ShellTreeLayoutTest {

    @Test
    void laysOutConcentricRingSegmentsOfUnitWidth() {
        Visualization vis = TestGraphs.layOut(new ShellTreeLayout(TREE));

        // four leaves: a unit is a quarter circle; rings 20 wide from radius 100
        String[] keys = { "root", "A", "B", "a1", "a2", "b1" };
        // Each row holds the minimum angle, maximum angle and inner radius. Leaves start at 100
        // and each level up adds 20, so the root, two levels above the leaves, gets 140. B spans
        // pi to 2pi because it holds two of the four leaves.
        double[][] expected = {
            { 0, 2 * Math.PI, 140 }, { 0, Math.PI, 120 }, { Math.PI, 2 * Math.PI, 120 },
            { 0, Math.PI / 2, 100 }, { Math.PI / 2, Math.PI, 100 }, { Math.PI, 1.5 * Math.PI, 100 } };
        for (int i = 0; i < keys.length; i++) {
            RingSegment segment = (RingSegment) item(vis, TREE, keys[i]).get(RingSegment.PARAM_ARCRENDERDATA);
            assertEquals(expected[i][0], segment.getMinAngularExtent(), 1e-9, keys[i]);
            assertEquals(expected[i][1], segment.getMaxAngularExtent(), 1e-9, keys[i]);
            assertEquals(expected[i][2], segment.getInnerRadius(), 1e-9, keys[i]);
            assertEquals(20, segment.getHeight(), 1e-9, keys[i]);
        }
        // a node sits mid-range on its inner radius
        assertEquals(-120, item(vis, TREE, "B").getY(), 1e-9);
    }
}
