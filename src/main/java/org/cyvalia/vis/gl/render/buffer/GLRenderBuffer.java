/*
 * Describes vertex data kept in direct NIO buffers for a GLBufferRenderer: each buffer reports its
 * GL data type, stride, vertex count and raw data. AbstractBase holds the buffer and stride and
 * derives the vertex count. Float and Double copy a primitive array into a direct buffer and fix
 * the data type. The entries per vertex, acceptRenderer and setupRenderStrategy are left to
 * concrete subclasses.
 */
package org.cyvalia.vis.gl.render.buffer;

import com.jogamp.common.nio.Buffers;

import java.nio.Buffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;

import javax.media.opengl.GL2;

import org.cyvalia.vis.gl.render.GLBufferRenderStrategy;
import org.cyvalia.vis.gl.render.GLBufferRenderer;

public interface GLRenderBuffer {

    int getNumberOfVertices();

    int getDataType();

    int getStride();

    Buffer getData();

    void acceptRenderer(GLBufferRenderer renderer, GL2 gl);

    void setupRenderStrategy(GLBufferRenderStrategy strategy, GL2 gl);

    public static abstract class AbstractBase implements GLRenderBuffer {

        /**
         * Assigned by the Float and Double constructors after super returns, so it is still null
         * while AbstractBase's own constructor runs.
         */
        protected Buffer m_buffer;

        private int m_stride;

        public AbstractBase(final int stride) {
            super();
            this.m_stride = stride;
        }

        public int getNumberOfVertices() {
            // Uses capacity, which is the full array length; for example 12 values at 2 entries
            // per vertex give 6 vertices, and integer division drops any trailing partial vertex.
            return this.getBufferCapacity() / this.getEntriesPerVertex();
        }

        public int getStride() {
            return this.m_stride;
        }

        public Buffer getData() {
            return this.m_buffer;
        }

        private int getBufferCapacity() {
            return this.getData().capacity();
        }

        protected abstract int getEntriesPerVertex();

    }

    /**
     * Inside this interface the name Float means this nested class, not java.lang.Float.
     */
    public static abstract class Float extends AbstractBase {

        public Float(final float[] data, final int stride) {
            super(stride);
            this.m_buffer = this.constructBuffer(data);
        }

        public int getDataType() {
            return GL2.GL_FLOAT;
        }

        private Buffer constructBuffer(final float[] data) {
            final FloatBuffer buffer = Buffers.newDirectFloatBuffer(data.length);
            buffer.put(data);
            // flip leaves position 0 and limit at the array length, so readers see exactly the
            // copied values.
            return buffer.flip();
        }

    }

    public static abstract class Double extends AbstractBase {

        public Double(final double[] data, final int stride) {
            super(stride);
            this.m_buffer = this.constructBuffer(data);
        }

        public int getDataType() {
            return GL2.GL_DOUBLE;
        }

        private Buffer constructBuffer(final double[] data) {
            final DoubleBuffer buffer = Buffers.newDirectDoubleBuffer(data.length);
            buffer.put(data);
            return buffer.flip();
        }

    }

}
