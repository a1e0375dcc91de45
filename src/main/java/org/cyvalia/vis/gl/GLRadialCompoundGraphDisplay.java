package org.cyvalia.vis.gl;

import javax.media.opengl.GLAutoDrawable;

import org.cyvalia.data.CompoundGraph;
import org.cyvalia.vis.gl.render.GLHierarchicallyBundledEdgeRenderer;
import org.cyvalia.vis.gl.render.GLRendererAdapter;
import org.cyvalia.vis.gl.render.GLRingSegmentRenderer;
import org.cyvalia.vis.layout.CompoundGraphLayout;
import org.cyvalia.vis.layout.InvertedRadialTreeLayout;
import org.cyvalia.vis.shape.RingSegment;
import org.cyvalia.vis.text.GLTextRenderer;

import prefuse.action.ActionList;
import prefuse.render.Renderer;
import prefuse.util.display.DisplayLib;
import prefuse.visual.VisualTree;

/**
 * <p>Shows a compound graph radially: its inclusion tree as rings of
 * ring segments with labels, the root on the outermost ring, and its
 * adjacency edges as curves bundled along the tree inside the leaf
 * ring. Inclusion edges and the adjacency graph's own nodes are not
 * drawn; they only carry the routing.</p>
 *
 */
public class GLRadialCompoundGraphDisplay extends GLDisplay {
    public static final String GROUP_TREE = "tree";
    public static final String GROUP_GRAPH = "graph";

    public GLRadialCompoundGraphDisplay(DisplayConfiguration configuration) {
        super(configuration);
    }

    /**
     * <p>Lays out the given compound graph and shows it.</p>
     *
     * @param compoundgraph The compound graph to show.
     */
    public void showCompoundGraph(CompoundGraph compoundgraph) {
        final DisplayConfiguration configuration = getConfiguration();

        synchronized (m_vis) {
            m_vis.addTree(GROUP_TREE, compoundgraph.asInclusionTree());
            m_vis.addGraph(GROUP_GRAPH, compoundgraph.asAdjacencyGraph());
            m_vis.setVisible(GROUP_TREE + ".edges", null, false);
            m_vis.setVisible(GROUP_GRAPH + ".nodes", null, false);

            final Renderer segments = GLRendererAdapter.asRenderer(new GLRingSegmentRenderer(
                configuration.getNodeConfiguration(), configuration.getLabelConfiguration(),
                new GLTextRenderer(this, configuration.getLabelConfiguration().getFont())), this);
            final Renderer edges = GLRendererAdapter.asRenderer(new GLHierarchicallyBundledEdgeRenderer(
                configuration.getEdgeConfiguration()), this);
            m_vis.setRendererFactory(item -> item.isInGroup(GROUP_TREE) ? segments : edges);

            final InvertedRadialTreeLayout treelayout = new InvertedRadialTreeLayout(GROUP_TREE);
            final ActionList layout = new ActionList();
            layout.add(treelayout);
            layout.add(new CompoundGraphLayout(GROUP_TREE, GROUP_GRAPH, treelayout.getNodeTransformPolicy()));
            layout.setVisualization(m_vis);
            layout.run(0);
        }
        fitToRings();
        repaint();
    }

    @Override
    public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
        fitToRings();
    }

    /**
     * <p>Centres the rings and scales them to fill the display.</p>
     */
    private void fitToRings() {
        final VisualTree tree = (VisualTree) m_vis.getGroup(GROUP_TREE);
        if (tree == null || getWidth() <= 0 || getHeight() <= 0) { return; }

        final RingSegment rootring = (RingSegment) tree.getRoot().get(RingSegment.PARAM_ARCRENDERDATA);
        DisplayLib.fitViewToBounds(this, rootring.getBounds(), 0);
    }
}
