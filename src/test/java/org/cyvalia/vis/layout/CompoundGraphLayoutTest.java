/*
 * Lays out the shared test tree with the inverted radial layout and then the compound graph
 * layout. It checks the control polygon each graph edge gets and the positions the graph nodes
 * copy from the tree. Each polygon becomes a string with one token per control point, so the whole
 * result can be compared as a list in edge iteration order.
 */
package org.cyvalia.vis.layout;

import static org.cyvalia.TestGraphs.GRAPH;
import static org.cyvalia.TestGraphs.TREE;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.cyvalia.TestGraphs;
import org.junit.jupiter.api.Test;

import prefuse.Visualization;
import prefuse.visual.VisualItem;

class CompoundGraphLayoutTest {

    @Test
    void routesEachEdgeThroughTheNearestCommonAncestor() {
        Visualization vis = TestGraphs.layOut(new InvertedRadialTreeLayout(TREE), new CompoundGraphLayout(TREE, GRAPH));

        List<String> polygons = new ArrayList<String>();
        for (Iterator<?> it = vis.items(GRAPH + ".edges"); it.hasNext();) {
            StringBuilder polygon = new StringBuilder();
            // The control polygon is a list of visual items from both groups. In "t4 g4 g1 g0 g2
            // g5 t5" it starts at a tree item, climbs graph ancestors to g0, then descends to the
            // other end's tree item.
            for (Object point : (List<?>) ((VisualItem) it.next()).get(CompoundGraphLayout.EDGEPARAM_CONTROLPOLYGON)) {
                VisualItem item = (VisualItem) point;
                // A token is the group's first letter followed by the item's row; the expected
                // strings show these letters as t and g. The trim call drops the trailing space.
                polygon.append(item.getGroup().charAt(0)).append(item.getRow()).append(' ');
            }
            polygons.add(polygon.toString().trim());
        }
        // tree and graph items: a2 (row 4) to b1 (row 5) over A (1), root (0), B (2); a1 (3) and its clone under B (6)
        assertEquals(List.of(
            "t4 g4 g1 g0 g2 g5 t5",
            "t3 g3 g1 g0 g2 g5 t5",
            "t6 g6 g2 g5 t5"), polygons);

        // the default policy copies the tree's coordinates
        for (String key : new String[] { "root", "B", "a1" }) {
            // The x and y of the same key are compared across the tree and graph groups.
            assertEquals(TestGraphs.item(vis, TREE, key).getX(), TestGraphs.item(vis, GRAPH, key).getX(), key);
            assertEquals(TestGraphs.item(vis, TREE, key).getY(), TestGraphs.item(vis, GRAPH, key).getY(), key);
        }
    }
}
