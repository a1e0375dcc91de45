package org.cyvalia.vis.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
        display.setTransform(new AffineTransform(2, 0, 0, 2, 100, 50));
        RecordingGL rec = new RecordingGL();
        GLTextRenderer renderer = new GLTextRenderer(display, new Font("SansSerif", Font.PLAIN, 12));

        renderer.render(rec.gl(), 10, 20, "label");
        renderer.render(rec.gl(), 10, 20, "label");

        // one 64 by 64 pixel texture, made once
        List<RecordingGL.Call> images = rec.calls("glTexImage2D");
        assertEquals(1, images.size());
        assertEquals(List.of(64, 64), List.of(images.get(0).args).subList(3, 5));
        // 64 pixels are 32 units at zoom 2, centred on (10, 20), at z = 1
        double[][] corners = { { -6, 4 }, { 26, 4 }, { 26, 36 }, { -6, 36 } };
        List<RecordingGL.Call> vertices = rec.calls("glVertex3d");
        for (int i = 0; i < corners.length; i++) {
            assertEquals(corners[i][0], vertices.get(i).arg(0), 1e-9);
            assertEquals(corners[i][1], vertices.get(i).arg(1), 1e-9);
            assertEquals(1, vertices.get(i).arg(2));
        }
    }
}
