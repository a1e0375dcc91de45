/*
 * Builds a small two-level compound graph and shows it radially in a window with pan and zoom. A
 * root contains three groups and the groups contain eight leaves; five adjacency edges then join
 * leaves across groups. The builder collects all of these on the main thread, and the display is
 * made and filled later on the Swing event thread.
 */
package org.cyvalia.example;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.cyvalia.data.CompoundGraph;
import org.cyvalia.data.CompoundGraphBuilder;
import org.cyvalia.data.Configuration;
import org.cyvalia.data.RenderableEdge;
import org.cyvalia.data.RenderableNode;
import org.cyvalia.vis.display.DisplayFactory;
import org.cyvalia.vis.gl.GLDisplay;
import org.cyvalia.vis.gl.GLRadialCompoundGraphDisplay;

import prefuse.controls.PanControl;
import prefuse.controls.ZoomControl;

/**
 * <p>Builds a small compound graph as a caller would and shows it in a
 * window: drag to pan, right-drag to zoom.</p>
 *
 */
public class CompoundGraphExample {

    /**
     * Key doubles as label, and RenderableNode bases equals and hashCode on the key, so two Nodes
     * with one key are equal.
     */
    private static class Node extends RenderableNode {
        private final String m_key;

        Node(String key) { m_key = key; }

        public String getKey() { return m_key; }
        public String getLabel() { return m_key; }
    }

    private static class Edge extends RenderableEdge {
        private final RenderableNode m_source;
        private final RenderableNode m_target;

        Edge(RenderableNode source, RenderableNode target) {
            m_source = source;
            m_target = target;
        }

        /**
         * Joins the endpoint keys, so root and G1 give "root-G1".
         */
        public String getKey() { return m_source.getKey() + "-" + m_target.getKey(); }
        public String getLabel() { return getKey(); }
        public RenderableNode getSource() { return m_source; }
        public RenderableNode getTarget() { return m_target; }
        public boolean isDirected() { return true; }
    }

    public static void main(String[] args) {
        final Node root = new Node("root");
        final Node[] groups = { new Node("G1"), new Node("G2"), new Node("G3") };
        final Node[] leaves = new Node[8];
        for (int i = 0; i < leaves.length; i++) {
            leaves[i] = new Node("L" + (i + 1));
        }

        final CompoundGraphBuilder builder = CompoundGraph.createBuilder();
        builder.addRoot(root);
        for (Node group : groups) {
            builder.addInclusion(new Edge(root, group));
        }
        for (int i = 0; i < leaves.length; i++) {
            // i % 3 spreads the leaves: L1, L4 and L7 go to G1, L2, L5 and L8 to G2, and L3 and L6
            // to G3.
            builder.addInclusion(new Edge(groups[i % groups.length], leaves[i]));
        }
        // L1 also belongs to the second group, so it gets a clone
        builder.addInclusion(new Edge(groups[1], leaves[0]));

        builder.addAdjacencyEdge(new Edge(leaves[0], leaves[2]));
        builder.addAdjacencyEdge(new Edge(leaves[1], leaves[5]));
        builder.addAdjacencyEdge(new Edge(leaves[3], leaves[7]));
        builder.addAdjacencyEdge(new Edge(leaves[4], leaves[6]));
        builder.addAdjacencyEdge(new Edge(leaves[2], leaves[7]));

        final Configuration configuration = new Configuration();
        configuration.addSubgroup(new GLDisplay.DisplayConfiguration());

        // Swing components are built, filled and shown on the event dispatch thread.
        SwingUtilities.invokeLater(() -> {
            GLRadialCompoundGraphDisplay display = new DisplayFactory().createDisplay(configuration);
            display.addControlListener(new PanControl());
            display.addControlListener(new ZoomControl());
            display.setSize(700, 700);
            // The 700 by 700 size set above is nonzero, so the fit to the rings after layout takes
            // effect before the window opens.
            display.showCompoundGraph(builder.getCompoundGraph());

            JFrame frame = new JFrame("Compound graph");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            // The display's GL surface is made in addNotify, which runs once pack() makes the
            // frame displayable.
            frame.getContentPane().add(display);
            frame.pack();
            frame.setVisible(true);
        });
    }
}
