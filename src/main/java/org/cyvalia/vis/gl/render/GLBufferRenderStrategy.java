/*
 * Draws one render buffer with a single glDrawArrays call in a fixed primitive mode. It collects
 * the client array states to enable while the buffer is set up, and drops them after each draw.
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
public class GLBufferRenderStrategy implements GLRenderStrategy {
    private int m_mode;
    /**
     * Client array capabilities recorded by setup during one render call. Because this is a set, a
     * state added twice is enabled once.
     */
    private Set<Integer> m_clientstates;
    private GLRenderBuffer m_buffer;

    public GLBufferRenderStrategy(int mode, GLRenderBuffer buffer) {
        m_mode = mode;
        m_buffer = buffer;
        m_clientstates = new HashSet<Integer>();
    }

    @Override
    public void render(GL2 gl) {
        // Saves the client vertex-array state, so the pop after drawing undoes the pointers and
        // enables set up for this draw.
        gl.glPushClientAttrib(GL2.GL_CLIENT_VERTEX_ARRAY_BIT);
        // The buffer is handed this strategy. The setup overloads below take the concrete buffer
        // types.
        m_buffer.setupRenderStrategy(this, gl);

        enableClientStates(gl);

        gl.glDrawArrays(m_mode, 0, m_buffer.getNumberOfVertices());

        gl.glPopClientAttrib();
        // Cleared so the states recorded for this draw are not enabled again on the next render.
        m_clientstates.clear();
    }

    public void setup(GLVertexArrayRenderBuffer buffer, GL2 gl) {
        addClientState(GL2.GL_VERTEX_ARRAY);
        gl.glVertexPointer(buffer.getNumberOfCoords(), buffer.getDataType(),
            buffer.getStride(), buffer.getData());
    }

    public void setup(GLInterleavedRenderBuffer buffer, GL2 gl) {
        gl.glInterleavedArrays(buffer.getVertexFormat(),
        buffer.getStride(), buffer.getData());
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
    
    
}
