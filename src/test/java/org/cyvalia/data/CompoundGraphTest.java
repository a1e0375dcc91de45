/*
 * Checks the compound graph that TestGraphs.sample builds. It covers the inclusion tree, where a1
 * gets a second copy under B. It covers the adjacency graph, whose edges join each copy of a node.
 * It covers the builder's refusal of a root added after another node. The helpers read the
 * RenderableNode kept in each prefuse node's "glow.compoundgraph.itemref" column and compare keys.
 */
package org.cyvalia.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.cyvalia.TestGraphs;
import org.junit.jupiter.api.Test;

import prefuse.data.Edge;
import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.data.Tree;

class CompoundGraphTest {

    /**
     * The column holds the caller's RenderableNode, so the key is the one passed to the builder.
     */
    private static String key(Node node) {
        return ((RenderableNode) node.get("glow.compoundgraph.itemref")).getKey();
    }

    private static List<String> keys(Iterator<?> nodes) {
        List<String> keys = new ArrayList<String>();
        nodes.forEachRemaining(n -> keys.add(key((Node) n)));
        return keys;
    }

    @Test
    void buildsTheInclusionTreeWithAClonePerExtraParent() {
        Tree tree = TestGraphs.sample().asInclusionTree();

        assertEquals("root", key(tree.getRoot()));
        assertEquals(List.of("A", "B"), keys(tree.getRoot().children()));
        // Rows follow the order the nodes were added (root 0, A 1, B 2), so getNode(1) is A and
        // getNode(2) is B.
        assertEquals(List.of("a1", "a2"), keys(tree.getNode(1).children()));
        assertEquals(List.of("b1", "a1"), keys(tree.getNode(2).children()));
        // Six distinct nodes plus the clone of a1 under B make seven.
        assertEquals(7, tree.getNodeCount());
    }

    @Test
    void addsAnAdjacencyEdgeBetweenEveryPairOfClones() {
        Graph graph = TestGraphs.sample().asAdjacencyGraph();

        List<String> edges = new ArrayList<String>();
        for (Iterator<?> it = graph.edges(); it.hasNext();) {
            Edge edge = (Edge) it.next();
            // Rows are compared, not keys, because a1 and its clone share the key "a1".
            edges.add(edge.getSourceNode().getRow() + ">" + edge.getTargetNode().getRow());
        }
        // a2 (row 4) to b1 (row 5); a1 (row 3 and its clone, row 6) to b1
        assertEquals(List.of("4>5", "3>5", "6>5"), edges);
        // The adjacency graph holds the same seven rows as the tree, the clone included.
        assertEquals(7, graph.getNodeCount());
    }

    @Test
    void refusesTheRootAfterAnotherNode() {
        CompoundGraphBuilder builder = CompoundGraph.createBuilder();
        TestGraphs.Node a = new TestGraphs.Node("a");
        builder.addInclusion(new TestGraphs.Edge(a, new TestGraphs.Node("b")));

        // The builder already holds node a from the inclusion, so a root may no longer be added.
        assertThrows(IllegalStateException.class, () -> builder.addRoot(new TestGraphs.Node("root")));
    }
}
