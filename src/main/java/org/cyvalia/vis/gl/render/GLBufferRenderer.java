/*
 * Sets up the client array pointers of one or more buffers, then draws them with one glDrawArrays
 * call and restores the state. Callers pass each buffer to addBuffer, which hands this renderer to
 * the buffer, and finish with flushBuffers. Between those calls, m_clientstates and m_interleaved
 * hold what reset must undo.
 */
package org.cyvalia.vis.gl.render;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.media.opengl.GL2;

import org.cyvalia.vis.gl.render.buffer.GLInterleavedRenderBuffer;
import org.cyvalia.vis.gl.render.buffer.GLRenderBuffer;
import org.cyvalia.vis.gl.render.buffer.GLVertexArrayRenderBuffer;

/**
 * <p>This class can be responsible for rendering one or more buffers
 * that share common settings.</p>
 * 
 */
public class GLBufferRenderer {
    /**
     * Capabilities to enable before drawing and disable afterwards. Only the vertex-array setup
     * adds to this set.
     */
    private Set<Integer> m_clientstates;
    /**
     * Set when the interleaved setup pushed client attributes, so reset pops them exactly once.
     */
    private boolean m_interleaved;

    public GLBufferRenderer() {
        m_clientstates = new HashSet<Integer>();
    }

    public void addBuffer(GLRenderBuffer buffer, GL2 gl) {
        buffer.acceptRenderer(this, gl);
    }

    public void setup(GLVertexArrayRenderBuffer buffer, GL2 gl) {
        // Only recorded here. The capability is enabled in drawBuffers, at flush time.
        addClientState(GL2.GL_VERTEX_ARRAY);
        gl.glVertexPointer(buffer.getNumberOfCoords(), buffer.getDataType(),
            buffer.getStride(), buffer.getData());
    }

    public void setup(GLInterleavedRenderBuffer buffer, GL2 gl) {
        // glInterleavedArrays enables its arrays at once: restore them in reset
        gl.glPushClientAttrib(GL2.GL_CLIENT_VERTEX_ARRAY_BIT);
        m_interleaved = true;
        gl.glInterleavedArrays(buffer.getVertexFormat(),
        buffer.getStride(), buffer.getData());
    }

    public void flushBuffers(GL2 gl, int mode, int first, int count) {
        drawBuffers(gl, mode, first, count);
        // Reset after drawing so the next batch starts with no recorded states and no pushed
        // attributes.
        reset(gl);
    }

    private void drawBuffers(GL2 gl, int mode, int first, int count) {
        enableClientStates(gl);
        gl.glDrawArrays(mode, first, count);
    }

    private void reset(GL2 gl) {
        // Disables before clearing, because the set is the only record of what must be disabled.
        disableClientStates(gl);
        m_clientstates.clear();
        if (m_interleaved) {
            gl.glPopClientAttrib();
            m_interleaved = false;
        }
    }

    private void addClientState(int state) {
        m_clientstates.add(state);
    }

    private void enableClientStates(GL2 gl) {
        Iterator<Integer> itr = m_clientstates.iterator();

        while (itr.hasNext()) {
            gl.glEnableClientState(itr.next());
        }
    }

    private void disableClientStates(GL2 gl) {
        Iterator<Integer> itr = m_clientstates.iterator();

        while (itr.hasNext()) {
            gl.glDisableClientState(itr.next());
        }
    }
}
