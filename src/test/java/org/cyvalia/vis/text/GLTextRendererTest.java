/*
 * Renders one label twice through GLTextRenderer onto a headless display zoomed by 2, using a
 * recording GL. It checks the texture the label is cached in and the quad it is drawn on.
 */
package org.cyvalia.vis.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.util.List;

import org.cyvalia.RecordingGL;
import org.cyvalia.TestGraphs;
import org.cyvalia.vis.gl.GLDisplay;
import org.junit.jupiter.api.Test;

class GLTextRendererTest {

    @Test
    void drawsALabelAtScreenSizeWhateverTheZoom() throws Exception {
        GLDisplay display = TestGraphs.headlessDisplay(new GLDisplay.DisplayConfiguration());
        // Scale 2 with a translation of (100, 50).
        display.setTransform(new AffineTransform(2, 0, 0, 2, 100, 50));
        RecordingGL rec = new RecordingGL();
        Font font = new Font("SansSerif", Font.PLAIN, 12);
        GLTextRenderer renderer = new GLTextRenderer(display, font);

        String label = "a label longer than forty pixels";
        renderer.render(rec.gl(), 10, 20, label);
        // Drawing the same label again reuses its texture, so only one glTexImage2D is recorded.
        renderer.render(rec.gl(), 10, 20, label);

        // one power-of-two texture, made once, wide enough for the whole text
        List<RecordingGL.Call> images = rec.calls("glTexImage2D");
        assertEquals(1, images.size());
        // Arguments 3 and 4 of glTexImage2D are width and height. A single set bit means the width
        // is a power of two.
        int width = (Integer) images.get(0).args[3], height = (Integer) images.get(0).args[4];
        assertEquals(1, Integer.bitCount(width));
        assertTrue(width > display.getGraphics().getFontMetrics(font).stringWidth(label), "width " + width);
        // the texture's pixels are half as many units at zoom 2, centred on (10, 20), at z = 1
        double w = width / 4.0, h = height / 4.0;
        double[][] corners = { { 10 - w, 20 - h }, { 10 + w, 20 - h }, { 10 + w, 20 + h }, { 10 - w, 20 + h } };
        // The first four vertices form the first render's quad, starting at the corner with the
        // lower x and y.
        List<RecordingGL.Call> vertices = rec.calls("glVertex3d");
        for (int i = 0; i < corners.length; i++) {
            assertEquals(corners[i][0], vertices.get(i).arg(0), 1e-9);
            assertEquals(corners[i][1], vertices.get(i).arg(1), 1e-9);
            assertEquals(1, vertices.get(i).arg(2));
        }
    }
}
