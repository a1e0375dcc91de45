/*
 * Runs each GL renderer on items of the sample graph, laid out by InvertedRadialTreeLayout and
 * then CompoundGraphLayout, and records the calls with RecordingGL. It checks bundled edges,
 * including their colours, end points and straight form when the bundling is 0. It checks the
 * simple node and edge renderers, the ring segment renderer with its gradient texture and labels,
 * and which label options pick inner nodes and leaves. JUnit makes a new instance for each test,
 * so each test gets a fresh layout and recorder.
 */
package org.cyvalia.vis.gl.render;

import static org.cyvalia.TestGraphs.GRAPH;
import static org.cyvalia.TestGraphs.TREE;
import static org.cyvalia.TestGraphs.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.List;

import javax.media.opengl.GL2;

import org.cyvalia.RecordingGL;
import org.cyvalia.TestGraphs;
import org.cyvalia.vis.gl.GLDisplay;
import org.cyvalia.vis.gl.render.GLEdgeRenderer.GLEdgeRendererConfiguration;
import org.cyvalia.vis.gl.render.GLHierarchicallyBundledEdgeRenderer.GLBundlingEdgeRendererConfiguration;
import org.cyvalia.vis.gl.render.GLLabelRenderer.GLLabelRendererConfiguration;
import org.cyvalia.vis.gl.render.GLLabelRenderer.GLLabelRendererConfiguration.LabelDisplayOption;
import org.cyvalia.vis.gl.render.GLNodeRenderer.GLNodeRendererConfiguration;
import org.cyvalia.vis.layout.CompoundGraphLayout;
import org.cyvalia.vis.layout.InvertedRadialTreeLayout;
import org.cyvalia.vis.text.GLTextRenderer;
import org.junit.jupiter.api.Test;

import prefuse.Visualization;
import prefuse.visual.VisualItem;

class GLRenderersTest {
    /**
     * This is the tolerance for comparing recorded numeric arguments.
     */
    private static final double EPS = 1e-6;

    private final InvertedRadialTreeLayout m_layout = new InvertedRadialTreeLayout(TREE);
    /**
     * Field initializers run in order, so m_layout exists before its node transform policy is
     * passed on, and the tree is laid out before the compound graph layout runs.
     */
    private final Visualization m_vis = TestGraphs.layOut(m_layout,
        new CompoundGraphLayout(TREE, GRAPH, m_layout.getNodeTransformPolicy()));
    private final RecordingGL m_rec = new RecordingGL();
    /** The adjacency edge from a2 to b1. */
    private final VisualItem m_edge = (VisualItem) m_vis.items(GRAPH + ".edges").next();

    /**
     * Checks the argument count and each argument within EPS; the failure message names the call
     * and the argument index.
     */
    private static void assertCall(RecordingGL.Call call, double... expected) {
        assertEquals(expected.length, call.args.length, call.name);
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], call.arg(i), EPS, call.name + " argument " + i);
        }
    }

    @Test
    void bundledEdgeRunsFromSourceToTargetInTheirColours() {
        GLBundlingEdgeRendererConfiguration config = new GLBundlingEdgeRendererConfiguration("Edges");
        config.setSourceColor(Color.RED).setTargetColor(Color.BLUE);

        // The renderer is called directly with the recorder's GL, with no display involved.
        new GLHierarchicallyBundledEdgeRenderer(config).render(m_rec.gl(), m_edge);

        // seven control points give ten curve segments
        assertEquals(10, m_rec.begun().size());
        assertTrue(m_rec.begun().stream().allMatch(mode -> mode == GL2.GL_LINE_STRIP));
        // Only the colours were set, so the width of 2.5 is the configuration's default.
        assertCall(m_rec.calls("glLineWidth").get(0), 2.5);
        List<RecordingGL.Call> colours = m_rec.calls("glColor4d"), vertices = m_rec.calls("glVertex3d");
        VisualItem source = item(m_vis, TREE, "a2"), target = item(m_vis, TREE, "b1");
        assertCall(colours.get(0), 1, 0, 0, 0.8);
        // The curve starts at the position of a2's tree item, not its graph item, drawn in red
        // with alpha 0.8.
        assertCall(vertices.get(0), source.getX(), source.getY(), 0);
        assertCall(colours.get(colours.size() - 1), 0, 0, 1, 0.8);
        // The curve ends at b1's tree item in blue.
        assertCall(vertices.get(vertices.size() - 1), target.getX(), target.getY(), 0);
    }

    @Test
    void withoutBundlingAnEdgeIsStraight() {
        GLBundlingEdgeRendererConfiguration config = new GLBundlingEdgeRendererConfiguration("Edges");
        // setBundlingCoefficient returns the configuration, so it can be chained into the
        // constructor.
        new GLHierarchicallyBundledEdgeRenderer(config.setBundlingCoefficient(0)).render(m_rec.gl(), m_edge);

        VisualItem source = item(m_vis, TREE, "a2"), target = item(m_vis, TREE, "b1");
        double dx = target.getX() - source.getX(), dy = target.getY() - source.getY();
        for (RecordingGL.Call vertex : m_rec.calls("glVertex3d")) {
            // The cross product of vertex minus source with target minus source is zero only for
            // points on the line through both ends.
            assertEquals(0, (vertex.arg(0) - source.getX()) * dy - (vertex.arg(1) - source.getY()) * dx, 1e-6);
        }
    }

    @Test
    void simpleRenderersDrawPointsAndStraightLines() {
        new GLSimpleNodeRenderer(new GLNodeRendererConfiguration("Nodes").setNodeColor(Color.GREEN))
            .render(m_rec.gl(), item(m_vis, TREE, "A"));
        GLEdgeRendererConfiguration config = new GLEdgeRendererConfiguration("Edges");
        new GLSimpleEdgeRenderer(config).render(m_rec.gl(), m_edge);
        // The second render uses the disabled configuration and must draw nothing, so only one
        // GL_LINES appears.
        config.getEnabledItem().setValue(false);
        new GLSimpleEdgeRenderer(config).render(m_rec.gl(), m_edge);

        assertEquals(List.of(GL2.GL_POINTS, GL2.GL_LINES), m_rec.begun());
        assertCall(m_rec.calls("glPointSize").get(0), 5);
        List<RecordingGL.Call> colours = m_rec.calls("glColor4f"), vertices = m_rec.calls("glVertex3d");
        assertCall(colours.get(0), 0, 1, 0, 1);
        // A's layout position is (0, 30), and the point is drawn at z 0.
        assertCall(vertices.get(0), 0, 30, 0);
        // the graph's own nodes: the leaves keep their place
        VisualItem source = item(m_vis, GRAPH, "a2"), target = item(m_vis, GRAPH, "b1");
        // The default edge colours run from red to green with alpha 0.8, and the ends sit at the
        // graph's own nodes.
        assertCall(colours.get(1), 1, 0, 0, 0.8);
        assertCall(vertices.get(1), source.getX(), source.getY(), 0);
        assertCall(colours.get(2), 0, 1, 0, 0.8);
        assertCall(vertices.get(2), target.getX(), target.getY(), 0);
    }

    @Test
    void ringSegmentRendererDrawsTheSegmentTexturedAndOutlinedWithItsLabel() {
        GLDisplay display = TestGraphs.headlessDisplay(new GLDisplay.DisplayConfiguration());
        GLLabelRendererConfiguration labels = new GLLabelRendererConfiguration("Labels");
        GLRingSegmentRenderer renderer = new GLRingSegmentRenderer(new GLNodeRendererConfiguration("Nodes"),
            labels, new GLTextRenderer(display, labels.getFont()));

        renderer.render(m_rec.gl(), item(m_vis, TREE, "root"));
        renderer.render(m_rec.gl(), item(m_vis, TREE, "A"));

        List<RecordingGL.Call> draws = m_rec.calls("glDrawArrays");
        assertEquals(4, draws.size());
        // The root's fill comes first, then its outline over the same vertices.
        assertEquals(List.of(GL2.GL_TRIANGLE_STRIP, 0, 516), List.of(draws.get(0).args));
        assertEquals(List.of(GL2.GL_LINE_LOOP, 0, 516), List.of(draws.get(1).args));
        // The third draw is A's fill.
        assertEquals(GL2.GL_TRIANGLE_STRIP, draws.get(2).args[0]);
        // the gradient texture is made once, 128 by 32 with no border; a label is a textured quad
        assertEquals(1, m_rec.calls("glTexImage2D").stream().filter(c -> (Integer) c.args[3] == 128).count());
        assertEquals(List.of(128, 32, 0), List.of(m_rec.calls("glTexImage2D").get(0).args).subList(3, 6));
        // glBegin comes only from the labels, one quad each.
        assertEquals(List.of(GL2.GL_QUADS, GL2.GL_QUADS), m_rec.begun());

        // An item of the graph group has no ring segment, and the renderer refuses it.
        assertThrows(UnsupportedOperationException.class, () -> renderer.render(m_rec.gl(), item(m_vis, GRAPH, "A")));
    }

    @Test
    void labelOptionsChooseInnerNodesAndLeaves() {
        GLLabelRendererConfiguration config = new GLLabelRendererConfiguration("Labels");
        // The text renderer is null because isLabelRenderingEnabled only reads the configuration.
        GLLabelRenderer renderer = new GLLabelRenderer(config, null);
        VisualItem inner = item(m_vis, TREE, "A"), leaf = item(m_vis, TREE, "a1");

        String shown = "";
        // The options come in the order NONE, NODES, LEAVES, ALL, and the expected string is built
        // in that order.
        for (LabelDisplayOption option : config.generateLabelDisplayOptions()) {
            config.setLabelDisplayOption(option);
            shown += option.name() + ":" + renderer.isLabelRenderingEnabled(inner) + renderer.isLabelRenderingEnabled(leaf) + " ";
        }
        // NODES picks inner nodes only, LEAVES picks leaves only, and ALL picks both.
        assertEquals("NONE:falsefalse NODES:truefalse LEAVES:falsetrue ALL:truetrue ", shown);
    }
}
