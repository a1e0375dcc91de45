package org.cyvalia;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Iterator;

import org.cyvalia.data.CompoundGraph;
import org.cyvalia.data.CompoundGraphBuilder;
import org.cyvalia.data.RenderableEdge;
import org.cyvalia.data.RenderableNode;
import org.cyvalia.vis.gl.GLDisplay;
import org.cyvalia.vis.gl.GLRadialCompoundGraphDisplay;

import prefuse.Visualization;
import prefuse.action.Action;
import prefuse.visual.VisualItem;

/**
 * The small compound graph the tests share, built as a caller builds one.
 */
public final class TestGraphs {
    /**
     * Group names for the Visualization; node items live in "tree.nodes" and "graph.nodes".
     */
    public static final String TREE = "tree";
    public static final String GRAPH = "graph";

    public static class Node extends RenderableNode {
        private final String m_key;

        public Node(String key) { m_key = key; }

        public String getKey() { return m_key; }
        public String getLabel() { return "label " + m_key; }
    }

    public static class Edge extends RenderableEdge {
        private final RenderableNode m_source, m_target;

        public Edge(RenderableNode source, RenderableNode target) { m_source = source; m_target = target; }

        public String getKey() { return m_source.getKey() + ">" + m_target.getKey(); }
        public String getLabel() { return getKey(); }
        public RenderableNode getSource() { return m_source; }
        public RenderableNode getTarget() { return m_target; }
        public boolean isDirected() { return true; }
    }

    /**
     * root with A (a1, a2) and B (b1, a1 again, a clone), in that row order;
     * adjacencies a2 to b1 and a1 to b1 (one edge per clone of a1).
     */
    public static CompoundGraph sample() {
        Node root = new Node("root"), a = new Node("A"), b = new Node("B");
        Node a1 = new Node("a1"), a2 = new Node("a2"), b1 = new Node("b1");
        CompoundGraphBuilder builder = CompoundGraph.createBuilder();
        builder.addRoot(root);
        builder.addInclusion(new Edge(root, a));
        builder.addInclusion(new Edge(root, b));
        builder.addInclusion(new Edge(a, a1));
        builder.addInclusion(new Edge(a, a2));
        builder.addInclusion(new Edge(b, b1));
        // A different object with the key a1. The tests expect it to become a clone of a1 (row 6),
        // so a second parent is found by key.
        builder.addInclusion(new Edge(b, new Node("a1")));
        builder.addAdjacencyEdge(new Edge(a2, b1));
        // a1 has two tree nodes, so this one adjacency yields two graph edges, 3>5 and 6>5.
        builder.addAdjacencyEdge(new Edge(a1, b1));
        return builder.getCompoundGraph();
    }

    /** Runs the actions, in order, on the sample's tree and graph groups. */
    public static Visualization layOut(Action... actions) {
        CompoundGraph graph = sample();
        Visualization vis = new Visualization();
        // The group names must be TREE and GRAPH, as item() and the layouts look them up by these
        // names.
        vis.addTree(TREE, graph.asInclusionTree());
        vis.addGraph(GRAPH, graph.asAdjacencyGraph());
        for (Action action : actions) {
            // Each action is bound to vis before it runs. Order matters because a compound graph
            // layout reads positions the tree layout has set.
            action.setVisualization(vis);
            action.run(0);
        }
        return vis;
    }

    /** The first node item of the group (tree or graph) whose node has the given key. */
    public static VisualItem item(Visualization vis, String group, String key) {
        for (Iterator<?> it = vis.items(group + ".nodes"); it.hasNext();) {
            VisualItem item = (VisualItem) it.next();
            // For a key that has a clone, only the first item in iteration order is returned.
            if (key.equals(((RenderableNode) item.get("glow.compoundgraph.itemref")).getKey())) { return item; }
        }
        throw new AssertionError("no item " + key);
    }

    /**
     * A radial display whose graphics (which the text renderer asks for its
     * font metrics) come from an image, as no window shows it here.
     */
    public static GLRadialCompoundGraphDisplay headlessDisplay(GLDisplay.DisplayConfiguration configuration) {
        return new GLRadialCompoundGraphDisplay(configuration) {
            @Override
            public Graphics getGraphics() {
                // A new 1 by 1 image on every call; only its font metrics are wanted.
                return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();
            }
        };
    }
}
