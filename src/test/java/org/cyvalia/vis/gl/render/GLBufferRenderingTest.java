/*
 * Checks how render buffers reach GL. An interleaved ring segment buffer is drawn through
 * GLBufferRenderStrategy and through GLBufferRenderer's addBuffer and flushBuffers, and both paths
 * must make the same call sequence. A plain vertex array must have its client state enabled for
 * one flush only. An interleaved format that the buffer cannot size must be refused.
 */
package org.cyvalia.vis.gl.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import javax.media.opengl.GL2;

import org.cyvalia.RecordingGL;
import org.cyvalia.vis.gl.render.buffer.GLInterleavedRenderBuffer;
import org.cyvalia.vis.gl.render.buffer.GLRenderBuffer;
import org.cyvalia.vis.gl.render.buffer.GLVertexArrayRenderBuffer;
import org.cyvalia.vis.shape.RingSegment;
import org.junit.jupiter.api.Test;

class GLBufferRenderingTest {

    private static List<Object> args(RecordingGL.Call call) { return List.of(call.args); }

    @Test
    void strategyDrawsARingSegmentsInterleavedVertices() {
        RecordingGL rec = new RecordingGL();
        // A ring segment's shape buffer holds interleaved texture coordinates and vertices, as the
        // GL_T2F_V3F format asserted below shows.
        GLRenderBuffer shape = new RingSegment(0, Math.PI, 1, 2).getShapeBuffer();

        new GLBufferRenderStrategy(GLRenderStrategy.MODE_TRIANGLE_STRIP, shape).render(rec.gl());

        // The call passes the format, a stride of 0 and the buffer's own data array.
        assertEquals(List.of(GL2.GL_T2F_V3F, 0, shape.getData()), args(rec.calls("glInterleavedArrays").get(0)));
        assertEquals(List.of(GL2.GL_TRIANGLE_STRIP, 0, shape.getNumberOfVertices()), args(rec.calls("glDrawArrays").get(0)));
        // the arrays that glInterleavedArrays enables are restored after the draw
        List<String> calls = List.of("glPushClientAttrib", "glInterleavedArrays", "glDrawArrays", "glPopClientAttrib");
        // The call list is matched whole, so no other call may sit between the push and the pop.
        assertEquals(calls, rec.calls().stream().map(c -> c.name).toList());

        RecordingGL flushed = new RecordingGL();
        GLBufferRenderer renderer = new GLBufferRenderer();
        renderer.addBuffer(shape, flushed.gl());
        // The flush takes the same mode and vertex count the strategy used.
        renderer.flushBuffers(flushed.gl(), GL2.GL_TRIANGLE_STRIP, 0, shape.getNumberOfVertices());
        assertEquals(calls, flushed.calls().stream().map(c -> c.name).toList());
    }

    @Test
    void vertexArraysEnableTheirClientStateForOneFlush() {
        RecordingGL rec = new RecordingGL();
        // Six doubles at two per vertex make three vertices.
        GLRenderBuffer lines = new GLVertexArrayRenderBuffer.Double(new double[] { 0, 0, 1, 1, 2, 0 }, 2);
        GLBufferRenderer renderer = new GLBufferRenderer();

        renderer.addBuffer(lines, rec.gl());
        renderer.flushBuffers(rec.gl(), GL2.GL_LINE_STRIP, 0, lines.getNumberOfVertices());
        // The second flush comes after the first flush disabled the vertex array, and it does not
        // enable the array again.
        renderer.flushBuffers(rec.gl(), GL2.GL_POINTS, 0, 3);

        RecordingGL.Call pointer = rec.calls("glVertexPointer").get(0);
        assertEquals(List.of(2, GL2.GL_DOUBLE, 0), args(pointer).subList(0, 3));
        // assertSame shows that the pointer is the buffer's own array, passed without a copy.
        assertSame(lines.getData(), pointer.args[3]);
        assertEquals(List.of(GL2.GL_LINE_STRIP, 0, 3), args(rec.calls("glDrawArrays").get(0)));
        // Only the first flush sets the pointer and enables the state, and it disables the state
        // right after its draw.
        assertEquals(List.of("glVertexPointer", "glEnableClientState", "glDrawArrays", "glDisableClientState", "glDrawArrays"),
            rec.calls().stream().map(c -> c.name).toList());
        assertEquals(GL2.GL_VERTEX_ARRAY, rec.calls("glEnableClientState").get(0).args[0]);

        RecordingGL strategy = new RecordingGL();
        // The strategy path enables the vertex array as well.
        new GLBufferRenderStrategy(GLRenderStrategy.MODE_LINE_STRIP, lines).render(strategy.gl());
        assertEquals(GL2.GL_VERTEX_ARRAY, strategy.calls("glEnableClientState").get(0).args[0]);
    }

    @Test
    void anUnsupportedInterleavedFormatIsRefused() {
        // Sizing the buffer in GL_RGBA format throws.
        GLRenderBuffer buffer = new GLInterleavedRenderBuffer.Float(new float[12], GL2.GL_RGBA);
        assertThrows(RuntimeException.class, buffer::getNumberOfVertices);
        // GL_C3F_V3F has six floats per vertex, so twelve floats make two vertices.
        assertEquals(2, new GLInterleavedRenderBuffer.Float(new float[12], GL2.GL_C3F_V3F).getNumberOfVertices());
    }
}
