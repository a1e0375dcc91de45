/*
 * Wraps a float array whose vertices use one of OpenGL's interleaved array layouts, and keeps the
 * layout constant with it. Renderers and render strategies find the right setup through double
 * dispatch: the buffer passes itself to their overloaded setup methods. The layout also sets how
 * many floats make up one vertex.
 */
package org.cyvalia.vis.gl.render.buffer;

import javax.media.opengl.GL2;

import org.cyvalia.vis.gl.render.GLBufferRenderStrategy;
import org.cyvalia.vis.gl.render.GLBufferRenderer;

public interface GLInterleavedRenderBuffer extends GLRenderBuffer {

    int getVertexFormat();

    public static class Float extends GLRenderBuffer.Float implements
            GLInterleavedRenderBuffer {

        /**
         * Holds a GL interleaved format constant such as GL_C3F_V3F. The constructor accepts any
         * int without checking it.
         */
        private int m_vertexformat;

        public Float(final float[] data, final int vertexFormat) {
            // Uses a stride of 0 when the caller gives none.
            this(data, vertexFormat, 0);
        }

        public Float(final float[] data, final int vertexFormat,
                final int stride) {
            super(data, stride);
            this.m_vertexformat = vertexFormat;
        }

        public int getVertexFormat() {
            return this.m_vertexformat;
        }

        public void acceptRenderer(final GLBufferRenderer renderer, final GL2 gl) {
            // Passing this with the static type Float makes Java pick the renderer's setup
            // overload for interleaved float buffers.
            renderer.setup(this, gl);
        }

        public void setupRenderStrategy(final GLBufferRenderStrategy strategy,
                final GL2 gl) {
            strategy.setup(this, gl);
        }

        @Override
        protected int getEntriesPerVertex() {
            // Sums the components the format packs into each vertex. For example, GL_C4F_N3F_V3F
            // holds 4 colour, 3 normal and 3 position floats, which gives 10.
            switch (this.getVertexFormat()) {
            case GL2.GL_V2F: return 2;
            case GL2.GL_V3F: return 3;
            case GL2.GL_C3F_V3F: return 6;
            case GL2.GL_N3F_V3F: return 6;
            case GL2.GL_C4F_N3F_V3F: return 10;
            case GL2.GL_T2F_V3F: return 5;
            case GL2.GL_T4F_V4F: return 8;
            case GL2.GL_T2F_C3F_V3F: return 8;
            case GL2.GL_T2F_N3F_V3F: return 8;
            case GL2.GL_T2F_C4F_N3F_V3F: return 12;
            case GL2.GL_T4F_C4F_N3F_V4F: return 15;
            // A format not listed here fails only when the entries per vertex are asked for, not
            // when the buffer is built.
            default: throw new RuntimeException("Unsupported vertex format.");
            }
        }
    }

}
