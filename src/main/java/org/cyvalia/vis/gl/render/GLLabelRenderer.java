/*
 * Draws each node's label with a shared text renderer at the node's position, in the configured
 * node color at full opacity. Whether a node gets a label depends on whether it has children and
 * on the configuration's LabelDisplayOption. That option pairs a show or hide choice for inner
 * nodes with one for leaves.
 */
package org.cyvalia.vis.gl.render;

import java.awt.Font;
import java.awt.geom.Point2D;
import java.util.EnumSet;
import java.util.Set;

import javax.media.opengl.GL2;

import org.cyvalia.data.Renderable;
import org.cyvalia.vis.text.GLTextRenderer;

import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;

/**
 * <p>This class can be used to render textual labels for
 * nodes.</p>
 * 
 */
public class GLLabelRenderer extends GLNodeRenderer {
    private GLTextRenderer m_renderer;

    public GLLabelRenderer(GLLabelRendererConfiguration config, GLTextRenderer renderer) {
        super(config);

        m_renderer = renderer;
    }

    @Override
    public void render(GL2 gl, VisualItem item) {
        // Nothing is drawn when the renderer is disabled or when the label options exclude this
        // node.
        if (!isEnabled() || !isLabelRenderingEnabled(item)) { return; }

        // The label comes from the Renderable stored in the item's "glow.compoundgraph.itemref"
        // field, which is cast without a check.
        String str = ((Renderable) item.get("glow.compoundgraph.itemref")).getLabel();

        float[] rgb = new float[3];
        getNodeColor().getColorComponents(rgb);

        // Alpha is fixed at 1, so any alpha in the configured node color is ignored.
        gl.glColor4f(rgb[0], rgb[1], rgb[2], 1.0f);
        m_renderer.render(gl, item.getX(), item.getY(), str);
    }

    public boolean isLabelRenderingEnabled(VisualItem item) {
        // The cast to NodeItem means item must be a node. A node without children counts as a
        // leaf.
        boolean leaf = !((NodeItem)item).children().hasNext();

            // Example: with LEAVES, a node that has children gives leaf false and showNodeLabels
            // false, so its label is skipped.
            return (leaf && getConfiguration().showLeafLabels()) ||
                (!leaf && getConfiguration().showNodeLabels());
    }

    @Override
    public boolean locatePoint(Point2D pt, VisualItem item) { return false; }

    @Override
    public void setBounds(VisualItem item) { }

    public Font getFont() { return getConfiguration().getFont(); }

    @Override
    public GLLabelRendererConfiguration getConfiguration() {
        return (GLLabelRendererConfiguration)super.getConfiguration();
    }

    public static class GLLabelRendererConfiguration extends GLNodeRendererConfiguration {
        private Font m_font;
        private LabelDisplayOption m_labeldisplayoption;

        public GLLabelRendererConfiguration(String name) {
            super(name);
            // Defaults are a plain 12-point SansSerif font with all labels shown.
            m_font = new Font("SansSerif", Font.PLAIN, 12);
            m_labeldisplayoption = LabelDisplayOption.ALL;
        }

        public Font getFont() { return m_font; }
        public GLLabelRendererConfiguration setFont(Font font) { m_font = font; return this; }

        public LabelDisplayOption getLabelDisplay() { return m_labeldisplayoption; }
        public GLLabelRendererConfiguration setLabelDisplayOption(LabelDisplayOption option) { m_labeldisplayoption = option; return this; }

        public boolean showNodeLabels() { return getLabelDisplay().showNodeLabels(); }
        public boolean showLeafLabels() { return getLabelDisplay().showLeafLabels(); }
        /**
         * Builds a new set containing all four options on each call.
         */
        public Set<LabelDisplayOption> generateLabelDisplayOptions() { return EnumSet.of(LabelDisplayOption.NONE, LabelDisplayOption.NODES, LabelDisplayOption.LEAVES, LabelDisplayOption.ALL); }

        /**
         * Each option pairs a show or hide choice for inner nodes with one for leaves. toString
         * returns the display name, such as "Leaves only".
         */
        public static enum LabelDisplayOption {
            NONE("No labels", NodeLabelDisplayOptions.HIDE, LeafLabelDisplayOptions.HIDE),
            NODES("Nodes only", NodeLabelDisplayOptions.SHOW, LeafLabelDisplayOptions.HIDE),
            LEAVES("Leaves only", NodeLabelDisplayOptions.HIDE, LeafLabelDisplayOptions.SHOW),
            ALL("All labels", NodeLabelDisplayOptions.SHOW, LeafLabelDisplayOptions.SHOW);

            private final String m_name;
            private final NodeLabelDisplayOptions m_nodes;
            private final LeafLabelDisplayOptions m_leaves;

            LabelDisplayOption(String name, NodeLabelDisplayOptions nodes, LeafLabelDisplayOptions leaves) {
                m_name = name;
                m_nodes = nodes;
                m_leaves = leaves;
            }

            public String toString() { return m_name; }
            public boolean showNodeLabels() { return (m_nodes == NodeLabelDisplayOptions.SHOW); }
            public boolean showLeafLabels() { return (m_leaves == LeafLabelDisplayOptions.SHOW); }

            public static enum NodeLabelDisplayOptions {
                SHOW, HIDE;
            }

            public static enum LeafLabelDisplayOptions {
                SHOW, HIDE;
            }
        }
    }
}
