/*
 * Shows the sample compound graph in a GLRadialCompoundGraphDisplay, draws one frame into a
 * RecordingGL, and checks how the rings fit the display. It checks the GL primitives for segments,
 * bundled edges and labels under two configurations. One display comes from DisplayFactory, given
 * a Configuration that holds the display's subgroup. The other is TestGraphs' headless display,
 * whose image Graphics supplies font metrics to the text renderer.
 */
package org.cyvalia.vis.gl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.List;

import javax.media.opengl.GL2;

import org.cyvalia.RecordingGL;
import org.cyvalia.TestGraphs;
import org.cyvalia.data.Configuration;
import org.cyvalia.vis.display.DisplayFactory;
import org.cyvalia.vis.gl.render.GLLabelRenderer.GLLabelRendererConfiguration.LabelDisplayOption;
import org.junit.jupiter.api.Test;

class GLRadialCompoundGraphDisplayTest {

    /**
     * Counts the elements of the list that equal the value.
     */
    private static long count(List<?> calls, Object value) {
        return calls.stream().filter(value::equals).count();
    }

    @Test
    void showsTheTreeAsRingsAndTheAdjacenciesAsBundledEdges() {
        GLDisplay.DisplayConfiguration displayconfiguration = new GLDisplay.DisplayConfiguration();
        // With labels off, every glBegin comes from an edge.
        displayconfiguration.getLabelConfiguration().setLabelDisplayOption(LabelDisplayOption.NONE);
        displayconfiguration.getEdgeConfiguration().setSourceColor(Color.BLUE);
        Configuration configuration = new Configuration();
        configuration.addSubgroup(displayconfiguration);

        GLRadialCompoundGraphDisplay display = new DisplayFactory().createDisplay(configuration);
        display.showCompoundGraph(TestGraphs.sample());
        display.setSize(400, 300);
        // No GL panel exists here, so reshape is called by hand to refit the rings to the new
        // size.
        display.reshape(null, 0, 0, 400, 300);
        RecordingGL rec = new RecordingGL();
        display.drawFrame(rec.gl());

        // the outer ring, radius 50, fills the display's height around its centre
        assertEquals(3, display.getScale(), 1e-5);
        // A height of 300 over a diameter of 100 gives the scale of 3, and the ring centre at the
        // origin lands at the display centre (200, 150).
        assertEquals(0, display.getTransform().transform(new Point2D.Double(0, 0), null).distance(200, 150), 1e-3);
        // seven ring segments; three edges over seven, seven and five control points
        List<Object> modes = rec.calls("glDrawArrays").stream().map(c -> c.args[0]).toList();
        // Each of the seven tree nodes (the clone included) gets a triangle strip fill and a line
        // loop outline.
        assertEquals(7, count(modes, GL2.GL_TRIANGLE_STRIP));
        assertEquals(7, count(modes, GL2.GL_LINE_LOOP));
        // Each curve segment has its own glBegin, and there are three more segments than control
        // points: 7 give 10 and 5 give 8.
        assertEquals(10 + 10 + 8, count(rec.begun(), GL2.GL_LINE_STRIP));
        // Segments draw with glDrawArrays, so the line strips are the only glBegin calls.
        assertEquals(10 + 10 + 8, rec.begun().size());
        // The first edge colour is the configured source colour, blue.
        assertEquals(List.of(0.0, 0.0, 1.0), List.of(rec.calls("glColor4d").get(0).args).subList(0, 3));
    }

    @Test
    void drawsWithTheConfigurationHandedIn() {
        GLDisplay.DisplayConfiguration configuration = new GLDisplay.DisplayConfiguration();
        configuration.getEdgeConfiguration().getEnabledItem().setValue(false);
        configuration.getLabelConfiguration().setLabelDisplayOption(LabelDisplayOption.NODES);
        // Edges and nodes are off, and labels are on for inner nodes only.
        configuration.getNodeConfiguration().getEnabledItem().setValue(false);
        GLRadialCompoundGraphDisplay display = TestGraphs.headlessDisplay(configuration);
        display.showCompoundGraph(TestGraphs.sample());

        RecordingGL rec = new RecordingGL();
        display.drawFrame(rec.gl());

        // the labels of root, A and B only, in front of the rings
        assertEquals(List.of(GL2.GL_QUADS, GL2.GL_QUADS, GL2.GL_QUADS), rec.begun());
        // With the node renderer disabled, no ring segment is drawn.
        assertEquals(0, rec.calls("glDrawArrays").size());
        // The z of the first label vertex is 1, which lies in front under the display's GL_LEQUAL
        // depth test.
        assertEquals(1.0, rec.calls("glVertex3d").get(0).arg(2));
    }
}
