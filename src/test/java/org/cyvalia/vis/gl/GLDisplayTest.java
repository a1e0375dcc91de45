/*
 * Calls GLDisplay.drawFrame directly with a RecordingGL, with no window and no GL context. It
 * checks the projection, and the model-view matrix taken from the display transform. It checks the
 * state that is enabled and which items are drawn. It also checks that the render context is
 * cleared once the frame ends.
 */
package org.cyvalia.vis.gl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.geom.Point2D;
import java.util.List;

import javax.media.opengl.GL2;

import org.cyvalia.RecordingGL;
import org.cyvalia.vis.gl.render.GLNodeRenderer.GLNodeRendererConfiguration;
import org.cyvalia.vis.gl.render.GLRendererAdapter;
import org.cyvalia.vis.gl.render.GLSimpleNodeRenderer;
import org.cyvalia.vis.util.GLTransforms;
import org.junit.jupiter.api.Test;

import prefuse.Visualization;
import prefuse.data.Table;
import prefuse.visual.VisualItem;
import prefuse.visual.VisualTable;

class GLDisplayTest {

    @Test
    void drawsEveryVisibleItemWithItsAdaptedGLRendererWhereverThePan() {
        // addNotify is never reached, so no GLJPanel is made; the frame is driven by hand instead.
        GLDisplay display = new GLDisplay(new GLDisplay.DisplayConfiguration());
        Visualization vis = display.getVisualization();
        Table table = new Table();
        table.addRows(3);
        VisualTable items = vis.addTable("points", table);
        // Each item gets a simple node renderer adapted to prefuse and bound to this display, from
        // which it reads the frame's GL.
        vis.setRendererFactory(item -> GLRendererAdapter.asRenderer(
            new GLSimpleNodeRenderer(new GLNodeRendererConfiguration("Nodes")), display));
        items.getItem(0).setX(0);
        items.getItem(1).setX(1);
        ((VisualItem) items.getItem(2)).setVisible(false);
        display.setSize(200, 100);
        display.zoom(new Point2D.Double(0, 0), 3);
        // The pan moves the view far off-screen; drawFrame does not cull by bounds, so both points
        // are still drawn.
        display.pan(5000, 5000);

        RecordingGL rec = new RecordingGL();
        display.drawFrame(rec.gl());

        assertEquals(List.of(GL2.GL_POINTS, GL2.GL_POINTS), rec.begun());
        // Vertices stay in item coordinates (x 0 and 1), because the zoom and pan go into the
        // model-view matrix.
        assertEquals(List.of(0.0, 1.0), rec.calls("glVertex3d").stream().map(c -> c.arg(0)).toList());
        // glOrtho(0, width, height, 0, -2, 2) makes a 200 by 100 pixel space with y pointing down.
        assertEquals(List.of(0.0, 200.0, 100.0, 0.0, -2.0, 2.0), List.of(rec.calls("glOrtho").get(0).args));
        assertArrayEquals(GLTransforms.toGLMatrix(display.getTransform()), (double[]) rec.calls("glLoadMatrixd").get(0).args[0]);
        // Element 0 of the column-major matrix is the x scale, which equals the zoom of 3.
        assertEquals(3, ((double[]) rec.calls("glLoadMatrixd").get(0).args[0])[0]);
        assertEquals(List.of(GL2.GL_BLEND, GL2.GL_DEPTH_TEST, GL2.GL_ALPHA_TEST),
            rec.calls("glEnable").stream().map(c -> c.args[0]).toList());
        // The finally block resets the context to null after the frame.
        assertNull(display.getGLRenderContext());
    }
}
