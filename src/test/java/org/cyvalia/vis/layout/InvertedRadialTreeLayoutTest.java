/*
 * Builds one inverted radial layout of the test tree and checks several things it produces: the
 * ring each level lands on, the radial boxes and ring segments stored on the nodes, leaf counts,
 * angular shares and node positions. The last test passes the layout's node transform policy to a
 * compound graph layout and checks where the graph nodes end up.
 */
package org.cyvalia.vis.layout;

import static org.cyvalia.TestGraphs.TREE;
import static org.cyvalia.TestGraphs.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.cyvalia.TestGraphs;
import org.cyvalia.vis.shape.RadialBox;
import org.cyvalia.vis.shape.RingSegment;
import org.junit.jupiter.api.Test;

import prefuse.Visualization;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;

class InvertedRadialTreeLayoutTest {
    private static final double EPS = 1e-9;

    /**
     * The layout is kept in a field so its ring, depth and leaf-count getters can be queried after
     * layOut has run on it.
     */
    private final InvertedRadialTreeLayout m_layout = new InvertedRadialTreeLayout(TREE);
    private final Visualization m_vis = TestGraphs.layOut(m_layout);

    /**
     * Reads the RadialBox the layout stores on a tree node under NODEPARAM_RADIALBOX.
     */
    private RadialBox box(String key) {
        return (RadialBox) item(m_vis, TREE, key).get(InvertedRadialTreeLayout.NODEPARAM_RADIALBOX);
    }

    @Test
    void placesTheRootOnTheOutermostRingAndTheLeavesInside() {
        assertEquals(3, m_layout.getTreeDepth());
        String[][] rings = { { "root" }, { "A", "B" }, { "a1", "a2", "b1" } };
        for (int level = 0; level < rings.length; level++) {
            for (String key : rings[level]) {
                NodeItem node = (NodeItem) item(m_vis, TREE, key);
                // With depth 3 the root is on ring 4 and the leaves on ring 2. Each ring r spans
                // radii 10r to 10r + 10, so the root covers 40 to 50 and a leaf 20 to 30.
                assertEquals(4 - level, m_layout.getRing(node), key);
                assertEquals(40 - 10 * level, box(key).getInnerRadius(), EPS, key);
                assertEquals(50 - 10 * level, box(key).getOuterRadius(), EPS, key);
                RingSegment segment = (RingSegment) node.get(RingSegment.PARAM_ARCRENDERDATA);
                assertEquals(box(key).getInnerRadius(), segment.getInnerRadius(), EPS, key);
            }
        }
        // The root counts four leaves and B two, though only three leaf keys are listed; the
        // fourth leaf is the a1 clone under B named in CompoundGraphLayoutTest.
        assertEquals(4, m_layout.getLeafCount((NodeItem) item(m_vis, TREE, "root")));
        assertEquals(2, m_layout.getLeafCount((NodeItem) item(m_vis, TREE, "B")));
        assertEquals(1, m_layout.getLeafCount((NodeItem) item(m_vis, TREE, "b1")));

        // each node sits mid-range on its inner radius: A over (0, pi), a1 over (0, pi/2)
        VisualItem a = item(m_vis, TREE, "A"), a1 = item(m_vis, TREE, "a1");
        // A's mid angle pi/2 on radius 30 gives (0, 30). a1's mid angle pi/4 on radius 20 gives
        // about (14.14, 14.14).
        assertEquals(0, a.getX(), EPS);
        assertEquals(30, a.getY(), EPS);
        assertEquals(20 * Math.cos(Math.PI / 4), a1.getX(), EPS);
        assertEquals(20 * Math.sin(Math.PI / 4), a1.getY(), EPS);
    }

    @Test
    void childrenShareTheirParentsRangeByLeafCount() {
        // With four leaves each leaf gets pi/2. A, with two leaves, gets pi, and the root gets the
        // full circle.
        assertEquals(2 * Math.PI, box("root").getAngularRange().getAngularWidth(), EPS);
        assertEquals(Math.PI, box("A").getAngularRange().getAngularWidth(), EPS);
        assertEquals(Math.PI / 2, box("b1").getAngularRange().getAngularWidth(), EPS);
        // The probes sit at radius 35, inside the 30 to 40 band of A and B. They show that A holds
        // the upper half-turn and B the lower one.
        assertTrue(box("A").contains(35, 0.5 * Math.PI));
        assertTrue(box("B").contains(35, 1.5 * Math.PI));
        assertTrue(!box("A").contains(35, 1.5 * Math.PI) && !box("B").contains(35, 0.5 * Math.PI));

        RingSegment b = (RingSegment) item(m_vis, TREE, "B").get(RingSegment.PARAM_ARCRENDERDATA);
        // The segment width equals the angular width, which is pi for B's two leaves.
        assertEquals(Math.PI, b.getWidth(), EPS);
    }

    @Test
    void transformPolicyMirrorsTheRingsInward() {
        Visualization vis = TestGraphs.layOut(m_layout,
            new CompoundGraphLayout(TREE, TestGraphs.GRAPH, m_layout.getNodeTransformPolicy()));

        // the root moves to the centre, A from radius 30 to 10, the leaves stay
        VisualItem root = item(vis, TestGraphs.GRAPH, "root"), a = item(vis, TestGraphs.GRAPH, "A");
        VisualItem a1 = item(vis, TestGraphs.GRAPH, "a1");
        // The asserted radii fit r to 40 - r: the root goes from 40 to 0, A from 30 to 10, and a
        // leaf stays at 20.
        assertEquals(0, root.getX(), EPS);
        assertEquals(0, root.getY(), EPS);
        assertEquals(10, a.getY(), EPS);
        assertEquals(item(vis, TREE, "a1").getX(), a1.getX(), EPS);
        assertEquals(item(vis, TREE, "a1").getY(), a1.getY(), EPS);
    }
}
